/*
 * Exposes roles under /api/roles through RolService. Listing and lookup return full Rol entities,
 * /nombres returns a lighter id-and-name list, and creation is limited to the MASTER role.
 */
package com.lordedor.controller;

import com.lordedor.dto.RolDTO;
import com.lordedor.entity.Rol;
import com.lordedor.service.RolService;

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
@RequestMapping("/api/roles")
@CrossOrigin(origins = "*")
public class RolController {

    @Autowired
    private RolService rolService;

    /**
     * Returns the Rol entities themselves, so every mapped field of Rol is serialized into the
     * response.
     */
    @GetMapping
    public List<Rol> listar() {
        return rolService.listar();
    }

    @GetMapping("/nombres")
    public List<RolDTO> listarNombres() {
        return rolService.listarNombres();
    }

    @GetMapping("/{id}")
    public Rol buscar(@PathVariable Integer id) {
        return rolService.buscarPorId(id);
    }

    /**
     * Only MASTER may create roles, and the request body is bound directly to the entity.
     */
    @PreAuthorize("hasRole('MASTER')")
    @PostMapping
    public Rol registrar(@RequestBody Rol rol) {
        return rolService.registrar(rol);
    }
}
