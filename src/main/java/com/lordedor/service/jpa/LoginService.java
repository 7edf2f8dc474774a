/*
 * Authenticates a username and password while limiting repeated failures per client IP through
 * ListaNegraServiceImpl. The steps run in a fixed order: the IP block check comes first, then the
 * user lookup and the PasswordEncoder comparison, then either a recorded failure or a cleared
 * counter. A blocked IP therefore gets a 429 without its credentials being checked.
 */
package com.lordedor.service.jpa;

import com.lordedor.audit.Auditable;
import com.lordedor.audit.TipoEvento;
import com.lordedor.entity.LoginRequest;
import com.lordedor.entity.Usuario;
import com.lordedor.repository.UsuarioRepository;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class LoginService {

    @Autowired
    private UsuarioRepository usuarioRepository;
    @Autowired
    private ListaNegraServiceImpl listaNegraServiceImpl;
   @Autowired
   private PasswordEncoder passwordEncoder;
    private static final String BLOQUEADO = "Demasiados intentos fallidos. Intenta más tarde.";
    
    @Auditable(evento = TipoEvento.LOGIN,
            entidad = "usuario",
            descripcion = "usuario logueado correctamente")
    public Usuario login(LoginRequest request, HttpServletRequest servletRequest) {
        try {
                 String ip = extraerIpCliente(servletRequest);      
                 if (listaNegraServiceImpl.estaBloqueada(ip)) {
    		 System.out.println("Bloqueado por demaciados intento");
       
       throw new ResponseStatusException(HttpStatus.TOO_MANY_REQUESTS, BLOQUEADO);
   }
   Optional<Usuario> usuarioOpt = usuarioRepository.findByUsuario(request.getUsuario());
   // An unknown user and a wrong password take the same path: both count a failure and return the
   // same 401 message.
   if (usuarioOpt.isEmpty() || !passwordEncoder.matches(request.getClave(), usuarioOpt.get().getClave())) {
         System.out.println("Credenciaeles incorrecto aun se valida el request");
       listaNegraServiceImpl.registrarIntentoFallido(ip);
                   throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Credenciales inválidas");
   }
   // Success deletes the IP's failure row, so four failures followed by a success start the count
   // over.
   listaNegraServiceImpl.limpiarIntentos(ip);
   return usuarioOpt.get();

        } catch (AuthenticationException ex) {
            // Captura cualquier fallo de autenticación y lo transforma en una excepción de bad credentials
            String msg = "Login failed for user '" + request.getUsuario() + "': " + ex.getMessage();
            // The ResponseStatusExceptions thrown above are not AuthenticationExceptions and pass
            // this catch unchanged; only an AuthenticationException from the calls inside is
            // rewrapped with the username in its message.
            throw new BadCredentialsException(msg, ex);
        }    
    }
 // — Extraer la IP del cliente desde el request —
    private String extraerIpCliente(HttpServletRequest req) {
        // Uses the peer address of the connection and reads no forwarding headers.
        return req.getRemoteAddr();
    }

   
}
