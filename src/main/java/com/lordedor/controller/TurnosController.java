/*
 * Shift endpoints under /api/turnos map each request onto one TurnosService call and return
 * TurnosDTO values. Reads have no method-level role check, while creating, updating and deleting
 * are limited to the GERENTE role. A GET with sucursalId narrows the listing to that branch.
 */
package com.lordedor.controller;

import com.lordedor.dto.TurnosDTO;
import com.lordedor.service.TurnosService;

import java.util.List;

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

@RestController
@RequestMapping("/api/turnos")
@CrossOrigin(origins = "*")
public class TurnosController {

    private final TurnosService turnosService ;

    public TurnosController(TurnosService turnosService) {
        this.turnosService = turnosService;
    }

    /**
     * Spring chooses this mapping over the parameterless GET whenever sucursalId is in the query,
     * so /api/turnos?sucursalId=4 returns only the shifts of branch 4.
     */
    @GetMapping(params = "sucursalId")
    public List<TurnosDTO> listarPorSucursal(@RequestParam Integer sucursalId) {
        return turnosService.buscarPorSucursal(sucursalId);
    }

    @GetMapping
    public List<TurnosDTO> listar() {
        return turnosService.listar();
    }

    @GetMapping("/{id}")
    public TurnosDTO buscar(@PathVariable Integer id) {
        return turnosService.buscarPorId(id);
    }

    @PreAuthorize("hasRole('GERENTE')")
    @PostMapping
    public TurnosDTO registrar(@RequestBody TurnosDTO dto) {
        return turnosService.registrar(dto);
    }

    @PreAuthorize("hasRole('GERENTE')")
    @PutMapping("/{id}")
    public TurnosDTO actualizar(@PathVariable Integer id, @RequestBody TurnosDTO dto) {
        return turnosService.actualizar(id, dto);
    }

    @PreAuthorize("hasRole('GERENTE')")
    @DeleteMapping("/{id}")
    public void eliminar(@PathVariable Integer id) {
        turnosService.eliminar(id);
    }

}
