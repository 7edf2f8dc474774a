/*
 * Manages caja definitions under /api/config-cajas by delegating to CrearCajaService. It offers
 * listing, lookup, and filters by active flag, branch and company, plus create, update and delete
 * for ADMINISTRADOR only. Reads carry no role check. Creation turns an IllegalArgumentException
 * from the service into a 400; update returns the service result and delete answers 204.
 */
package com.lordedor.controller;

import com.lordedor.dto.CrearCajaDTO;
import com.lordedor.service.CrearCajaService;

import java.util.List;

import org.springframework.http.HttpStatus;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/config-cajas")
@CrossOrigin(origins = "*")
public class CrearCajaController {

    private final CrearCajaService crearCajaService;

    public CrearCajaController(CrearCajaService crearCajaService) {
        this.crearCajaService = crearCajaService;
    }

    @GetMapping
    public List<CrearCajaDTO> listar() {
        return crearCajaService.listar();
    }

    @GetMapping("/{id}")
    public CrearCajaDTO buscar(@PathVariable Integer id) {
        return crearCajaService.buscarPorId(id);
    }

    @GetMapping("/estado/{estado}")
    public List<CrearCajaDTO> listarPorEstado(@PathVariable Boolean estado) {
        return crearCajaService.buscarPorEstado(estado);
    }

    @GetMapping("/sucursal/{id}")
    public List<CrearCajaDTO> listarPorSucursal(@PathVariable Integer id) {
        return crearCajaService.buscarPorSucursal(id);
    }

    @GetMapping("/sucursal/{id}/activas")
    public List<CrearCajaDTO> listarActivasPorSucursal(@PathVariable Integer id) {
        // Fixed to the active flag true; this is the branch filter with estado set to true.
        return crearCajaService.buscarPorSucursalYEstado(id, true);
    }

    @PreAuthorize("hasRole('ADMINISTRADOR')")
    @PostMapping
    public ResponseEntity<?> registrar(@RequestBody CrearCajaDTO dto) {
        // Only IllegalArgumentException is mapped, and its message becomes the plain-text body of
        // the 400. Other exceptions propagate.
        try {
            CrearCajaDTO resultado = crearCajaService.registrar(dto);
            return ResponseEntity.status(HttpStatus.CREATED).body(resultado);
        } catch (IllegalArgumentException e) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getMessage());
        }
    }

    @PreAuthorize("hasRole('ADMINISTRADOR')")
    @PutMapping("/{id}")
    public CrearCajaDTO actualizar(@PathVariable Integer id, @RequestBody CrearCajaDTO dto) {
        // The path id overwrites any id in the body.
        dto.setId(id);
        return crearCajaService.actualizar(dto);
    }

    @PreAuthorize("hasRole('ADMINISTRADOR')")
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminar(@PathVariable Integer id) {
        crearCajaService.eliminar(id);
        // Answers 204 with no body once the service call completes.
        return ResponseEntity.noContent().build();
    }

    /**
     * Lista cajas de una empresa. Si se pasa `estado`, filtra por activo.
     */
    @GetMapping(params = "empresaId")
    public List<CrearCajaDTO> listarPorEmpresa(@RequestParam Integer empresaId,
                                               @RequestParam(required = false) Boolean estado) {
        // Chosen over the plain GET when empresaId is present. Without estado every caja of the
        // company is returned; with it, only those whose active flag matches.
        if (estado != null) {
            return crearCajaService.listarPorEmpresaYEstado(empresaId, estado);
        }
        return crearCajaService.listarPorEmpresa(empresaId);
    }
}
