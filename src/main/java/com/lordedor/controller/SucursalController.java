/*
 * REST endpoints under /api/sucursales expose branch records as SucursalDTO, and each handler
 * passes its input straight to SucursalService and returns the result as the response body. Reads
 * have no method-level role check, creating needs MASTER, and updating accepts MASTER or
 * ADMINISTRADOR. A GET that carries empresaId goes to the company filter instead of the full
 * listing.
 */
package com.lordedor.controller;

import com.lordedor.dto.SucursalDTO;
import com.lordedor.service.SucursalService;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/sucursales")
@CrossOrigin(origins = "*")
public class SucursalController {

    /**
     * Set once through the constructor, which lets the field stay final.
     */
    private final SucursalService sucursalService ;

    public SucursalController(SucursalService sucursalService) {
        this.sucursalService = sucursalService;
    }

    @GetMapping
    public List<SucursalDTO> listar() {
        return sucursalService.listar();
    }

    @GetMapping("/{id}")
    public SucursalDTO buscar(@PathVariable Integer id) {
        return sucursalService.buscarPorId(id);
    }

    @PreAuthorize("hasRole('MASTER')")
    @PostMapping
    public SucursalDTO registrar(@RequestBody SucursalDTO dto){
        return sucursalService.registrar(dto);
    }

 //Solo los MASTER y ADMIN pueden actualizar sucursales.
    @PreAuthorize("hasRole('MASTER') or hasRole('ADMINISTRADOR')")
    @PutMapping("/{id}")
    public SucursalDTO actualizar(
            @PathVariable Integer id,
            @RequestBody SucursalDTO dto
    ) {
        return sucursalService.actualizar(id, dto);
    }

    /**
     * Spring picks this mapping over the plain GET only when the query has empresaId. With estado
     * also present, as in ?empresaId=3&estado=true, the combined filter runs; without estado,
     * every branch of company 3 is returned.
     */
    @GetMapping(params = "empresaId")
    public List<SucursalDTO> listarPorEmpresa(
            @RequestParam Integer empresaId,
            @RequestParam(required = false) Boolean estado
    ) {
        if (estado != null) {
            return sucursalService.listarPorEmpresaYEstado(empresaId, estado);
        }
        return sucursalService.listarPorEmpresa(empresaId);
    }

}
