package com.lordedor.controller;

import com.lordedor.dto.TipoDocumentoDTO;
import com.lordedor.service.TipoDocumentoService;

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
@RequestMapping("/api/tipos-documento")
@CrossOrigin(origins = "*")
public class TipoDocumentoController {

    /**
     * Spring sets this field after construction, so it is not final and stays null if the class is
     * built by hand.
     */
    @Autowired
    private TipoDocumentoService tipoDocumentoService;

    // Listar solo activos
    @GetMapping
    public List<TipoDocumentoDTO> listarActivos() {
        return tipoDocumentoService.listarActivos();
    }

    // Listar todos (activos e inactivos)
    @GetMapping("/todos")
    public List<TipoDocumentoDTO> listarTodos() {
        return tipoDocumentoService.listarTodos();
    }

    // Buscar por ID
    @GetMapping("/{id}")
    public TipoDocumentoDTO buscarPorId(@PathVariable Integer id) {
        return tipoDocumentoService.buscarPorId(id);
    }

    // Registrar nuevo
    @PreAuthorize("hasRole('MASTER')")
    @PostMapping
    public TipoDocumentoDTO registrar(@RequestBody TipoDocumentoDTO dto) {
        return tipoDocumentoService.registrar(dto);
    }

    // Actualizar existente
    @PreAuthorize("hasRole('MASTER')")
    @PutMapping("/{id}")
    public TipoDocumentoDTO actualizar(@PathVariable Integer id, @RequestBody TipoDocumentoDTO dto) {
        return tipoDocumentoService.actualizar(id, dto);
    }
}
