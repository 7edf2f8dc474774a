/*
 * Serves income records under /api/ingresos through IngresoService, which is injected through the
 * constructor into a final field. A GET without parameters lists everything, and a GET that
 * carries sucursalId goes to the branch-filtered list; Spring picks the handler by whether that
 * parameter is present. Create, update and delete require CAJERO, GERENTE or ADMINISTRADOR.
 */
package com.lordedor.controller;

import com.lordedor.dto.IngresoDTO;
import com.lordedor.service.IngresoService;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/ingresos")
@CrossOrigin(origins = "*")
public class IngresoController {

    private final IngresoService ingresoService;

    public IngresoController(IngresoService ingresoService) {
        this.ingresoService = ingresoService;
    }

    @GetMapping
    public List<IngresoDTO> listar() {
        return ingresoService.listar();
    }

    /**
     * The params condition makes this mapping more specific than the bare GET, so
     * /api/ingresos?sucursalId=3 lands here and /api/ingresos lands on listar.
     */
    @GetMapping(params = "sucursalId")
    public List<IngresoDTO> listarPorSucursal(@RequestParam Integer sucursalId) {
        return ingresoService.listarPorSucursal(sucursalId);
    }

    @GetMapping("/{id}")
    public IngresoDTO buscar(@PathVariable Integer id) {
        return ingresoService.buscarPorId(id);
    }

    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    @PostMapping
    public IngresoDTO registrar(@RequestBody IngresoDTO dto) {
        return ingresoService.registrar(dto);
    }

    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    @PutMapping("/{id}")
    public IngresoDTO actualizar(@PathVariable Integer id, @RequestBody IngresoDTO dto) {
        // The path id replaces any id in the body, so the service updates the record named in the
        // URL.
        dto.setId(id);
        return ingresoService.actualizar(dto);
    }

    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    @DeleteMapping("/{id}")
    public void eliminar(@PathVariable Integer id) {
        ingresoService.eliminar(id);
    }
}
