/*
 * Password recovery by email. iniciarRecuperacion stores a random UUID in the user's tokenclave
 * and emails it, validarToken checks a correo and token pair, and cambiarClave, given a matching
 * pair, stores the encoded new password and clears the token so it cannot be reused. The three
 * methods communicate only through the tokenclave column.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.EmailValuesDTO;
import com.lordedor.entity.Usuario;
import com.lordedor.repository.UsuarioRepository;

import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

// Logica de recuperacion de cuenta via correo electronico
@Service
@RequiredArgsConstructor
public class RecuperacionCuentaService {

    private final UsuarioRepository usuarioRepo;
    private final EmailService emailService;
    private final PasswordEncoder passwordEncoder;

    @Transactional
    public void iniciarRecuperacion(String correo) {
        // An unknown correo only logs and returns normally, so the caller sees the same outcome
        // whether or not the address is registered.
        usuarioRepo.findByCorreo(correo).ifPresentOrElse(usuario -> {
            System.out.println("Usuario Recuperando --> " + usuario.getUsuario());
            // Each call replaces any earlier token, so only the token from the most recent email
            // matches.
            String token = UUID.randomUUID().toString();
            usuario.setTokenclave(token);
            usuarioRepo.save(usuario);

            EmailValuesDTO dto = EmailValuesDTO.builder()
                    .mailTo(correo)
                    .userName(usuario.getUsuario())
                    .jwt(token)
                    .build();
            // Sending happens inside the transaction after save; if it throws an unchecked
            // exception, the transaction rolls back and the token is not stored.
            emailService.sendEmailTemplate(dto);

        }, () -> {
            System.out.println("No se encontró usuario para el correo: " + correo);
        });
    }

    public boolean validarToken(String correo, String token) {
        // Un token nulo coincidiria con usuarios sin recuperacion pendiente
        if (token == null) return false;
        Optional<Usuario> userOpt = usuarioRepo.findByCorreoAndTokenclave(correo, token);
        return userOpt.isPresent();
    }

    @Transactional
    public boolean cambiarClave(String correo, String token, String nuevaClave) {
        if (token == null) return false;
        Optional<Usuario> userOpt = usuarioRepo.findByCorreoAndTokenclave(correo, token);
        if (userOpt.isEmpty()) return false;

        Usuario u = userOpt.get();
        // Only the PasswordEncoder hash of the new password is stored.
        u.setClave(passwordEncoder.encode(nuevaClave));
        u.setTokenclave(null);
        usuarioRepo.save(u);
        return true;
    }
}
