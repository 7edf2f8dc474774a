/*
 * Manages floors under /api/pisos through a PisosService that is injected through the constructor.
 * Reads, including the sucursalId query, carry no role check here, while create, update and delete
 * need GERENTE or ADMINISTRADOR. The branch query can be narrowed by an optional Boolean estado,
 * which chooses between two service methods.
 */
package com.lordedor.controller;

import com.lordedor.dto.PisosDTO;
import com.lordedor.service.PisosService;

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
@RequestMapping("/api/pisos")
@CrossOrigin(origins = "*")
public class PisosController {

    private final PisosService pisosService;

    public PisosController(PisosService pisosService) {
        this.pisosService = pisosService;
    }

    @GetMapping
    public List<PisosDTO> listar() {
        return pisosService.listar();
    }

    @GetMapping("/{id}")
    public PisosDTO buscar(@PathVariable Integer id) {
        return pisosService.buscarPorId(id);
    }
    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @PostMapping
    public PisosDTO registrar(@RequestBody PisosDTO dto) {
        return pisosService.registrar(dto);
    }
    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @PutMapping("/{id}")
    public PisosDTO actualizar(@PathVariable Integer id, @RequestBody PisosDTO dto) {
        // The path id is passed separately from the DTO, so the body's own id is not what selects
        // the floor here.
        return pisosService.actualizar(id, dto);
    }
    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @DeleteMapping("/{id}")
    public void eliminar(@PathVariable Integer id) {
        // Returns no body; the response status depends only on whether the service throws.
        pisosService.eliminar(id);
    }
    
    /**
     * Chosen over the bare GET when sucursalId is present: ?sucursalId=2&estado=false calls
     * listarPorSucursalYEstado(2, false), while ?sucursalId=2 alone calls listarPorSucursal(2).
     */
    @GetMapping(params = "sucursalId")
    public List<PisosDTO> listarPorSucursal(
        @RequestParam Integer sucursalId,
        @RequestParam(required = false) Boolean estado) {
        if (estado != null) {
            return pisosService.listarPorSucursalYEstado(sucursalId, estado);
        }
        return pisosService.listarPorSucursal(sucursalId);
    }
}
