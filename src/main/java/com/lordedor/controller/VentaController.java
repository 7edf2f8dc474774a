/*
 * Lists, fetches and registers sales under /api/ventas by delegating to VentaService. All three
 * endpoints carry the same role rule: CAJERO, GERENTE or ADMINISTRADOR. Reading a sale therefore
 * requires the same role as registering one.
 */
package com.lordedor.controller;

import com.lordedor.dto.VentaDTO;
import com.lordedor.service.VentaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/ventas")
@CrossOrigin(origins = "*")
public class VentaController {

    @Autowired
    private VentaService ventaService;

    @GetMapping
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public List<VentaDTO> listar() {
        return ventaService.listar();
    }

    @GetMapping("/{id}")
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public VentaDTO buscar(@PathVariable Integer id) {
        return ventaService.buscarPorId(id);
    }

    /**
     * The posted VentaDTO goes to the service unchanged, and whatever the service returns is sent
     * back to the caller.
     */
    @PostMapping
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public VentaDTO registrar(@RequestBody VentaDTO dto) {
        return ventaService.registrar(dto);
    }
}
