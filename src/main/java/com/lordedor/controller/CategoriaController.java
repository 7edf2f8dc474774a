/*
 * Exposes category CRUD over HTTP under /api/categorias by passing each request straight to
 * CategoriaService; its only logic is choosing between two listing calls. Listing and lookup by id
 * carry no role annotation. Registering, updating and deleting are annotated to require the
 * GERENTE or ADMINISTRADOR role.
 */
package com.lordedor.controller;

import com.lordedor.dto.CategoriaDTO;
import com.lordedor.service.CategoriaService;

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
 * The wildcard origin lets browser pages served from any origin call these endpoints cross-origin.
 */
@RestController
@RequestMapping("/api/categorias")
@CrossOrigin(origins = "*")
public class CategoriaController {

    @Autowired
    private CategoriaService categoriaService;

    @GetMapping
    public List<CategoriaDTO> listar() {
        return categoriaService.listar();
    }

    /**
     * Spring sends a GET that carries an empresaId query parameter here and one without it to
     * listar(), so the plain list and the per-company list share one path.
     */
    @GetMapping(params = "empresaId")
    public List<CategoriaDTO> listarPorEmpresa(@RequestParam Integer empresaId,
                                               @RequestParam(required = false) Boolean estado) {
        // An absent estado arrives as null and means no filter, so the whole company list is
        // returned; estado=true or estado=false narrows the list to rows whose flag matches.
        if (estado != null) {
            return categoriaService.listarPorEmpresaYEstado(empresaId, estado);
        }
        return categoriaService.listarPorEmpresa(empresaId);
    }

    @GetMapping("/{id}")
    public CategoriaDTO buscar(@PathVariable Integer id) {
        return categoriaService.buscarPorId(id);
    }

    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @PostMapping
    public CategoriaDTO registrar(@RequestBody CategoriaDTO dto) {
        return categoriaService.registrar(dto);
    }

    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @PutMapping("/{id}")
    public CategoriaDTO actualizar(@PathVariable Integer id, @RequestBody CategoriaDTO dto) {
        return categoriaService.actualizar(id, dto);
    }

    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @DeleteMapping("/{id}")
    public void eliminar(@PathVariable Integer id) {
        categoriaService.eliminar(id);
    }
}
