/*
 * Manages Registros records under /api/registros. Creating one needs no role. Listing, reading,
 * renaming and deleting need the MASTER role. Single-record reads and updates answer 404 through
 * ResponseEntity.of when the service finds no row.
 */
package com.lordedor.controller;

import com.lordedor.entity.Registros;
import com.lordedor.service.RegistrosService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/registros")
@CrossOrigin(origins = "*")
public class RegistrosController {

    @Autowired
    private RegistrosService registrosService;

    // Abierto: un cliente nuevo obtiene aqui su X-Api-Token
    @PostMapping
    public Registros guardar(@RequestBody Registros registro) {
        // The posted object itself is returned after guardar, so the caller sees whatever fields
        // the save left set on that same instance.
        registrosService.guardar(registro);
        return registro;
    }

    @PreAuthorize("hasRole('MASTER')")
    @GetMapping
    public List<Registros> buscarTodos() {
        return registrosService.buscarTodos();
    }

    @PreAuthorize("hasRole('MASTER')")
    @GetMapping("/{id}")
    public ResponseEntity<Registros> buscar(@PathVariable Integer id) {
        // ResponseEntity.of answers 200 with the body for a present Optional and 404 for an empty
        // one.
        return ResponseEntity.of(registrosService.buscarId(id));
    }

    @PreAuthorize("hasRole('MASTER')")
    @PutMapping("/{id}")
    public ResponseEntity<Registros> modificar(@PathVariable Integer id, @RequestBody Registros datos) {
        // Only nombre is copied from the body onto the stored record, and every other field sent
        // is ignored. An unknown id yields 404 without modificar being called.
        return ResponseEntity.of(registrosService.buscarId(id).map(registro -> {
            registro.setNombre(datos.getNombre());
            registrosService.modificar(registro);
            return registro;
        }));
    }

    @PreAuthorize("hasRole('MASTER')")
    @DeleteMapping("/{id}")
    public void eliminar(@PathVariable Integer id) {
        registrosService.eliminar(id);
    }
}
