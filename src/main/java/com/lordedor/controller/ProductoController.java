/*
 * Serves product CRUD under /api/productos, passing every request unchanged to ProductoService.
 * Listing and lookup by id have no role annotation. Creating, updating and deleting are limited to
 * the GERENTE and ADMINISTRADOR roles through PreAuthorize.
 */
package com.lordedor.controller;

import com.lordedor.dto.ProductoDTO;
import com.lordedor.service.ProductoService;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Allows cross-origin calls from any origin.
 */
@RestController
@RequestMapping("/api/productos")
@CrossOrigin(origins = "*")
public class ProductoController {

    @Autowired
    private ProductoService productoService;

    @GetMapping
    public List<ProductoDTO> listar() {
        return productoService.listar();
    }

    /**
     * Only requests that carry an empresaId query parameter reach this method; GET /api/productos
     * without it goes to listar() instead.
     */
    @GetMapping(params = "empresaId")
    public List<ProductoDTO> listarPorEmpresa(@RequestParam Integer empresaId,
                                              @RequestParam(required = false) Boolean estado) {
        // With estado omitted the whole company list comes back; with it given, for example
        // ?empresaId=3&estado=false, only products whose flag matches are returned.
        if (estado != null) {
            return productoService.listarPorEmpresaYEstado(empresaId, estado);
        }
        return productoService.listarPorEmpresa(empresaId);
    }

    @GetMapping("/{id}")
    public ProductoDTO buscar(@PathVariable Integer id) {
        return productoService.buscarPorId(id);
    }

    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @PostMapping
    public ProductoDTO registrar(@RequestBody ProductoDTO dto) {
        return productoService.registrar(dto);
    }

    /**
     * The id comes from the path and the body supplies the new values; which of the body's fields
     * are applied is decided by the service.
     */
    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @PutMapping("/{id}")
    public ProductoDTO actualizar(@PathVariable Integer id, @RequestBody ProductoDTO dto) {
        return productoService.actualizar(id, dto);
    }

    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @DeleteMapping("/{id}")
    public void eliminar(@PathVariable Integer id) {
        productoService.eliminar(id);
    }
}
