/*
 * Drives password recovery in three calls under /api/recover. A POST with an email starts
 * recovery, GET /validate checks an email and token pair, and POST /reset sets a new password when
 * the service accepts the pair. None of the handlers carries a role check, and any state between
 * steps lives in RecuperacionCuentaService, reached here only by email and token. Lombok generates
 * the constructor for the final service field and the accessors for both request bodies.
 */
package com.lordedor.controller;

import com.lordedor.service.jpa.RecuperacionCuentaService;

import lombok.Data;
import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/recover")
@CrossOrigin(origins = "*")
@RequiredArgsConstructor
public class RecuperacionCuentaController {

    private final RecuperacionCuentaService service;

    // Paso 1: Solicitar recuperación
    @PostMapping
    public ResponseEntity<Void> solicitarRecuperacion(@RequestBody RecuperarRequest req) {
        service.iniciarRecuperacion(req.getCorreo());  // Usa solo el campo correo
        // The answer is 200 with an empty body as soon as the service call returns, since nothing
        // from the service is inspected.
        return ResponseEntity.ok().build();
    }

    // Paso 2: Validar token
    @GetMapping("/validate")
    public ResponseEntity<Void> validarToken(
            @RequestParam String correo,
            @RequestParam String token) {
        // True from the service becomes 200 and false becomes 404, and neither response carries a
        // body.
        return service.validarToken(correo, token)
                ? ResponseEntity.ok().build()
                : ResponseEntity.notFound().build();
    }

    // Paso 3: Cambiar clave
    @PostMapping("/reset")
    public ResponseEntity<Void> resetearClave(@RequestBody ResetRequest req) {
        boolean ok = service.cambiarClave(
                req.getCorreo(), req.getToken(), req.getNuevaClave()
        );
        // A rejected email, token and password combination returns 400 with no body, so the caller
        // cannot tell which part failed.
        return ok ? ResponseEntity.ok().build() : ResponseEntity.badRequest().build();
    }

    @Data
    private static class RecuperarRequest {
        private String usuario;
        private String correo;  // usamos este campo
    }

    @Data
    private static class ResetRequest {
        private String correo;
        private String token;
        private String nuevaClave;
    }
}
