/*
 * Lets MASTER users list configuration entries, read one by key and change its value through
 * ConfiguracionService; every endpoint requires that role. An update reads a JSON object and uses
 * only its valor entry.
 */
package com.lordedor.controller;

import com.lordedor.dto.ConfiguracionDTO;
import com.lordedor.service.ConfiguracionService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/configuracion")
@CrossOrigin(origins = "*")
public class ConfiguracionController {

    @Autowired
    private ConfiguracionService configuracionService;

    @PreAuthorize("hasRole('MASTER')")
    @GetMapping
    public List<ConfiguracionDTO> listar() {
        return configuracionService.listar();
    }

    @PreAuthorize("hasRole('MASTER')")
    @GetMapping("/{clave}")
    public ConfiguracionDTO buscar(@PathVariable String clave) {
        return configuracionService.buscarPorClave(clave);
    }

    @PreAuthorize("hasRole('MASTER')")
    @PutMapping("/{clave}")
    public ResponseEntity<?> actualizar(@PathVariable String clave,
                                        @RequestBody Map<String, String> body) {
        // Any other keys in the body are ignored. A missing, empty or whitespace-only valor gets a
        // 400 with an error map, so a valor of only spaces is refused.
        String nuevoValor = body.get("valor");
        if (nuevoValor == null || nuevoValor.isBlank()) {
            return ResponseEntity.badRequest().body(Map.of("error", "El campo 'valor' es requerido."));
        }
        ConfiguracionDTO updated = configuracionService.actualizar(clave, nuevoValor);
        // Map.of rejects null values, so this response needs actualizar to return a non-null DTO.
        return ResponseEntity.ok(Map.of(
                "success", true,
                "mensaje", "Configuración actualizada.",
                "configuracion", updated
        ));
    }
}
