package com.lordedor.audit;

import com.lordedor.entity.Usuario;
import com.lordedor.repository.UsuarioRepository;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
public class AuthenticationFacade {

    private final UsuarioRepository usuarioRepository;

    public AuthenticationFacade(UsuarioRepository usuarioRepository) {
        this.usuarioRepository = usuarioRepository;
    }

    /**
     * Devuelve el username (campo 'usuario') del principal, o null.
     */
    public String getUsername() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        return (auth != null && auth.isAuthenticated()) ? auth.getName() : null;
    }

    /**
     * Obtiene la entidad Usuario completa usando el username.
     */
    public Usuario getUsuarioActual() {
        String username = getUsername();
        if (username == null) {
            return null;
        }
        return usuarioRepository.findByUsuario(username).orElse(null);
    }

    /**
     * Obtiene la entidad Usuario completa usando el username indicado.
     */
    public Usuario getUsuarioActual(String username) {
        if (username == null) {
            return null;
        }
        return usuarioRepository.findByUsuario(username).orElse(null);
    }

    /**
     * Devuelve el ID del usuario. Se intenta parsear el username a Integer,
     * o bien se busca al Usuario en BD.
     */
    public Integer getUsuarioId() {
        String principal = getUsername();
        if (principal == null) {
            return null;
        }
        try {
            // Si tu token guarda directamente el ID como String:
            return Integer.parseInt(principal);
        } catch (NumberFormatException e) {
            // Si guardas el username pero quieres devolver el ID real:
            Usuario u = getUsuarioActual();
            return (u != null ? u.getId() : null);
        }
    }
    public Integer getUsuarioId(Usuario u){
        return (u != null ? u.getId() : null);
    }
    public Integer getIdbyusername(String username){
        Usuario user = getUsuarioActual(username);
        return getUsuarioId(user);
    }
}
