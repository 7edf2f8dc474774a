/*
 * The sale-type catalogue under /api/tipo-venta passes TipoVenta entities, not DTOs, directly to
 * and from TipoVentaService, so the JSON shape follows the entity's fields. Listing and lookup by
 * id have no method-level role check, and creating a sale type needs MASTER. This controller has
 * no update or delete endpoint.
 */
package com.lordedor.controller;

import com.lordedor.entity.TipoVenta;
import com.lordedor.service.TipoVentaService;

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
@RequestMapping("/api/tipo-venta")
@CrossOrigin(origins = "*")
public class TipoVentaController {

    @Autowired
    private TipoVentaService tipoVentaService;

    @GetMapping
    public List<TipoVenta> listar() {
        return tipoVentaService.listar();
    }

    @GetMapping("/{id}")
    public TipoVenta buscar(@PathVariable Integer id) {
        return tipoVentaService.buscarPorId(id);
    }

    @PreAuthorize("hasRole('MASTER')")
    @PostMapping
    public TipoVenta registrar(@RequestBody TipoVenta tipoVenta) {
        return tipoVentaService.registrar(tipoVenta);
    }

}
