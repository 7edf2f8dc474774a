/*
 * Manages companies under /api/empresas and delegates to EmpresaService; reads carry no role check
 * here, while create, full update and the additional-branch patch require MASTER. The patch
 * handler loads the company, changes only its sucursalesAdicionales count and saves the whole
 * entity back through the same actualizar call that PUT uses, so both paths share the service's
 * update logic.
 */
package com.lordedor.controller;

import com.lordedor.entity.Empresa;
import com.lordedor.service.EmpresaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/empresas")
@CrossOrigin(origins = "*")
public class EmpresaController {

    @Autowired
    private EmpresaService empresaService;

    @GetMapping
    public List<Empresa> listar() {
        return empresaService.listar();
    }

    @GetMapping("/{id}")
    public Empresa buscar(@PathVariable Integer id) {
        return empresaService.buscarPorId(id);
    }

    @PreAuthorize("hasRole('MASTER')")
    @PostMapping
    public Empresa registrar(@RequestBody Empresa empresa) {
        return empresaService.registrar(empresa);
    }

    @PreAuthorize("hasRole('MASTER')")
    @PutMapping("/{id}")
    public ResponseEntity<Empresa> actualizarEmpresa(@PathVariable Integer id, @RequestBody Empresa empresa) {
        // The path id wins over any id in the body, so the update targets the company named in the
        // URL.
        empresa.setId(id);
        Empresa empresaActualizada = empresaService.actualizar(empresa);
        return ResponseEntity.ok(empresaActualizada);
    }

    @PreAuthorize("hasRole('MASTER')")
    @PatchMapping("/{id}/sucursales-adicionales")
    public ResponseEntity<Empresa> actualizarSucursalesAdicionales(
            @PathVariable Integer id,
            @RequestParam Integer cantidad) {

        // Negative counts are rejected with 400 before any lookup; zero passes, so ?cantidad=0
        // sets the extra-branch count back to nothing.
        if (cantidad < 0) {
            return ResponseEntity.badRequest().build();
        }

        Empresa empresa = empresaService.buscarPorId(id);
        // A null result is mapped to 404; this branch only applies when buscarPorId returns null
        // for an unknown id rather than throwing.
        if (empresa == null) {
            return ResponseEntity.notFound().build();
        }

        empresa.setSucursalesAdicionales(cantidad);
        Empresa empresaActualizada = empresaService.actualizar(empresa);
        return ResponseEntity.ok(empresaActualizada);
    }

}
