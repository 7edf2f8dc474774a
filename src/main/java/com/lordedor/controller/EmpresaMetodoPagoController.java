/*
 * Links payment methods to companies under /api/empresa-metodos-pago and hands each request to
 * EmpresaMetodoPagoService, returning its DTOs. Listing a company's links, all of them or only
 * active ones, carries no role check here, while toggling a link's active flag and subscribing a
 * company to a method require MASTER or ADMINISTRADOR. Every input for these changes arrives as a
 * path or query parameter, with no request body.
 */
package com.lordedor.controller;

import com.lordedor.dto.EmpresaMetodoPagoDTO;
import com.lordedor.service.EmpresaMetodoPagoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/empresa-metodos-pago")
@CrossOrigin(origins = "*")
public class EmpresaMetodoPagoController {

    @Autowired
    private EmpresaMetodoPagoService service;

    // Listar solo métodos activos por empresa
    @GetMapping("/empresa/{empresaId}/activos")
    public List<EmpresaMetodoPagoDTO> listarActivosPorEmpresa(@PathVariable Integer empresaId) {
        return service.listarActivosPorEmpresa(empresaId);
    }

    // Listar todos los métodos por empresa
    @GetMapping("/empresa/{empresaId}")
    public List<EmpresaMetodoPagoDTO> listarPorEmpresa(@PathVariable Integer empresaId) {
        return service.listarPorEmpresa(empresaId);
    }

    // Actualizar activo/inactivo
    @PreAuthorize("hasAnyRole('MASTER', 'ADMINISTRADOR')")
    @PutMapping("/{id}/estado")
    public EmpresaMetodoPagoDTO actualizarEstado(@PathVariable Integer id, @RequestParam Boolean activo) {
        // activo is a required query parameter, so Spring rejects a request that lacks it with 400
        // before the service runs; e.g. PUT /api/empresa-metodos-pago/5/estado?activo=false
        // deactivates link 5.
        return service.actualizarEstado(id, activo);
    }

    // Suscribir nuevo método a empresa
    @PreAuthorize("hasAnyRole('MASTER', 'ADMINISTRADOR')")
    @PostMapping("/suscribir")
    public EmpresaMetodoPagoDTO suscribir(@RequestParam Integer empresaId, @RequestParam Integer metodoPagoId) {
        // Both ids come from the query string, e.g. POST /suscribir?empresaId=2&metodoPagoId=4
        // calls suscribir(2, 4) in that order.
        return service.suscribir(empresaId, metodoPagoId);
    }
}
