package com.lordedor.controller;

import com.lordedor.entity.Auditoria;
import com.lordedor.service.jpa.AuditoriaService;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/auditoria")
@RequiredArgsConstructor
public class AuditoriaController {

    @Autowired
    private AuditoriaService service;

    @PreAuthorize("hasAnyRole('MASTER', 'ADMINISTRADOR')")
    @GetMapping
    public List<Auditoria> verUltimos50() {
        return service.obtenerUltimos50();
    }
}
