/*
 * Handles tables under /api/mesas through MesaService. Three GET handlers share the base path and
 * are told apart by query parameters: none lists all tables, sucursalId filters by branch and
 * optionally by activo, and empresaId filters by company. Creation, edits, deletion and
 * reactivation need GERENTE or ADMINISTRADOR. The liberar and reactivar handlers turn service
 * exceptions into status codes: IllegalArgumentException becomes 404 and IllegalStateException
 * becomes 400, each with the exception message as the body.
 */
package com.lordedor.controller;

import com.lordedor.dto.MesaDTO;
import com.lordedor.entity.Mesa;
import com.lordedor.service.MesaService;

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
@RequestMapping("/api/mesas")
@CrossOrigin(origins = "*")
public class MesaController {

    private final MesaService mesaService;

    public MesaController(MesaService mesaService) {
        this.mesaService = mesaService;
    }

    @GetMapping
    public List<MesaDTO> listar() {
        return mesaService.listar();
    }
    
    @GetMapping(params = "sucursalId")
    public List<MesaDTO> listarPorSucursalParam(
        @RequestParam Integer sucursalId,
        @RequestParam(required = false) Boolean activo) {
        // With ?sucursalId=3&activo=true only the tables of branch 3 with that flag are returned;
        // without activo, the whole branch is returned.
        if (activo != null) {
            return mesaService.listarPorSucursalYActivo(sucursalId, activo);
        }
        return mesaService.listarPorSucursal(sucursalId);
    }

    @GetMapping("/{id}")
    public MesaDTO buscar(@PathVariable Integer id) {
        return mesaService.buscarPorId(id);
    }

    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @PostMapping
    public MesaDTO registrar(@RequestBody MesaDTO dto) {
        return mesaService.registrar(dto);
    }

    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @PutMapping("/{id}")
    public MesaDTO actualizar(@PathVariable Integer id, @RequestBody MesaDTO dto) {
        // The path id goes to the service alongside the body rather than being written into the
        // DTO.
        return mesaService.actualizar(id, dto); 
    }
    
    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @DeleteMapping("/{id}")
    public void eliminar(@PathVariable Integer id) {
        mesaService.eliminar(id);
    }

    @GetMapping("/sucursal/{sucursalId}/estado/{estado}")
    public List<MesaDTO> listarPorSucursalYEstado(
            @PathVariable Integer sucursalId,
            @PathVariable String estado) {
        // valueOf is case-sensitive and needs an exact EstadoMesa constant name; an unknown value
        // throws IllegalArgumentException, which this handler does not catch.
        Mesa.EstadoMesa estadoEnum = Mesa.EstadoMesa.valueOf(estado);
        return mesaService.listarPorSucursalYEstado(sucursalId, estadoEnum);
    }

    @PutMapping("/{id}/liberar")
    public ResponseEntity<?> liberarMesa(@PathVariable Integer id) {
        try {
            // The catch blocks below depend on the service signalling a missing table with
            // IllegalArgumentException and a table in the wrong state with IllegalStateException.
            mesaService.liberarMesa(id);
            return ResponseEntity.ok("Mesa liberada exitosamente");
        } catch (IllegalArgumentException e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        } catch (IllegalStateException e) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getMessage());
        }
    }
    
    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    @PutMapping("/{id}/reactivar")
    public ResponseEntity<?> reactivarMesa(@PathVariable Integer id) {
        try {
            mesaService.reactivarMesa(id);
            return ResponseEntity.ok("Mesa reactivada exitosamente");
        } catch (IllegalArgumentException e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        } catch (IllegalStateException e) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getMessage());
        }
    }

    
    /**
     * Selected when empresaId is in the query string; it carries no role check.
     */
    @GetMapping(params = "empresaId")
    public List<MesaDTO> listarPorEmpresa(@RequestParam Integer empresaId) {
        return mesaService.listarPorEmpresa(empresaId);
    }

}
