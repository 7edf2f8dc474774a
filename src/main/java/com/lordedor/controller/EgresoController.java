/*
 * Exposes expense records over REST under /api/egresos, and each handler passes straight through
 * to EgresoService and returns its result as the response body. Reads carry no role check here,
 * while create, update and delete require the CAJERO or ADMINISTRADOR role through method
 * security.
 */
package com.lordedor.controller;

import com.lordedor.dto.EgresoDTO;
import com.lordedor.service.EgresoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/egresos")
@CrossOrigin(origins = "*")
public class EgresoController {

    @Autowired
    private EgresoService egresoService;

    @GetMapping
    public List<EgresoDTO> listar() {
        return egresoService.listar();
    }

    @GetMapping("/{id}")
    public EgresoDTO buscar(@PathVariable Integer id) {
        return egresoService.buscarPorId(id);
    }
    @PreAuthorize("hasAnyRole('CAJERO', 'ADMINISTRADOR')")
    @PostMapping
    public EgresoDTO registrar(@RequestBody EgresoDTO dto) {
        return egresoService.registrar(dto);
    }
    @PreAuthorize("hasAnyRole('CAJERO', 'ADMINISTRADOR')")
    @PutMapping("/{id}")
    public EgresoDTO actualizar(@PathVariable Integer id, @RequestBody EgresoDTO dto) {
        // The id from the URL overwrites any id sent in the body, so PUT /api/egresos/7 with a
        // body id of 3 updates record 7.
        dto.setId(id);
        return egresoService.actualizar(dto);
    }
    @PreAuthorize("hasAnyRole('CAJERO', 'ADMINISTRADOR')")
    @DeleteMapping("/{id}")
    public void eliminar(@PathVariable Integer id) {
        // With a void return, a delete that completes without an exception answers with an empty
        // body.
        egresoService.eliminar(id);
    }
}
