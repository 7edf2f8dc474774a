/*
 * Offers read-only audit log queries under /api/auditoria, each open only to MASTER or
 * ADMINISTRADOR and handed to AuditoriaService: the latest 50 entries, a free-text search and a
 * date range.
 */
package com.lordedor.controller;

import com.lordedor.entity.Auditoria;
import com.lordedor.service.jpa.AuditoriaService;

import java.time.LocalDate;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/auditoria")
@RequiredArgsConstructor
public class AuditoriaController {

    private final AuditoriaService service;

    @PreAuthorize("hasAnyRole('MASTER', 'ADMINISTRADOR')")
    @GetMapping
    public List<Auditoria> verUltimos50() {
        return service.obtenerUltimos50();
    }

    @PreAuthorize("hasAnyRole('MASTER', 'ADMINISTRADOR')")
    @GetMapping("/buscar")
    public List<Auditoria> buscar(@RequestParam String search) {
        // search is required, so a request without it is rejected with 400 before the service
        // runs.
        return service.buscador(search);
    }

    @PreAuthorize("hasAnyRole('MASTER', 'ADMINISTRADOR')")
    @GetMapping("/periodo")
    public List<Auditoria> buscarPorPeriodo(
            @RequestParam @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate inicio,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate fin) {
        // Both dates use ISO year-month-day form; fin may be omitted, and then null reaches
        // buscadorPeriodo.
        return service.buscadorPeriodo(inicio, fin);
    }
}
