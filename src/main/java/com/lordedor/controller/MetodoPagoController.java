package com.lordedor.controller;

import com.lordedor.dto.MetodoPagoDTO;
import com.lordedor.service.MetodoPagoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/metodos-pago")
@CrossOrigin(origins = "*")
public class MetodoPagoController {

    @Autowired
    private MetodoPagoService metodoPagoService;

    // GET todos los métodos activos
    @GetMapping
    public List<MetodoPagoDTO> listarActivos() {
        return metodoPagoService.listarActivos();
    }

    // GET todos los métodos (activos e inactivos)
    @GetMapping("/todos")
    public List<MetodoPagoDTO> listarTodos() {
        return metodoPagoService.listarTodos();
    }

    // GET por ID
    @GetMapping("/{id}")
    public MetodoPagoDTO buscarPorId(@PathVariable Integer id) {
        return metodoPagoService.buscarPorId(id);
    }

    // POST - registrar nuevo método
    @PreAuthorize("hasRole('MASTER')")
    @PostMapping
    public MetodoPagoDTO registrar(@RequestBody MetodoPagoDTO dto) {
        return metodoPagoService.registrar(dto);
    }

    // PUT - actualizar método
    @PreAuthorize("hasRole('MASTER')")
    @PutMapping("/{id}")
    public MetodoPagoDTO actualizar(@PathVariable Integer id, @RequestBody MetodoPagoDTO dto) {
        // The id travels beside the DTO instead of being set on it, so the service decides which
        // record the body applies to.
        return metodoPagoService.actualizar(id, dto);
    }
}
