/*
 * Routes /api/clientes calls to ClienteService, and a listing can be filtered by company. Reads
 * carry no role check, while create, update and delete need CAJERO, GERENTE or ADMINISTRADOR.
 * Updates first pass a guard that turns away any body naming identity fields, so only the other
 * fields reach clienteService.actualizar.
 */
package com.lordedor.controller;

import com.lordedor.dto.ClienteDTO;
import com.lordedor.service.ClienteService;

import java.util.List;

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
@RequestMapping("/api/clientes")
@CrossOrigin(origins = "*")
public class ClienteController {

    private final ClienteService clienteService;

    public ClienteController(ClienteService clienteService) {
        this.clienteService = clienteService;
    }

    @GetMapping
    public List<ClienteDTO> listar(@RequestParam(required = false) Integer empresaId) {
        // Without empresaId every client is listed.
        if (empresaId != null) {
            return clienteService.listarPorEmpresa(empresaId);
        }
        return clienteService.listar();
    }

    @GetMapping("/{id}")
    public ClienteDTO buscar(@PathVariable Integer id) {
        return clienteService.buscarPorId(id);
    }

    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    @PostMapping
    public ClienteDTO registrar(@RequestBody ClienteDTO dto) {
        return clienteService.registrar(dto);
    }

    // Solo se aceptan cambios de teléfono y dirección; los datos de
    // identificación del cliente son inmutables.
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    @PutMapping("/{id}")
    public ResponseEntity<?> actualizar(@PathVariable Integer id, @RequestBody ClienteDTO dto) {
        // Any of the six fields being non-null triggers the 400, even when it equals the stored
        // value; a body that leaves all six null passes.
        if (dto.getTipo() != null || dto.getDni() != null || dto.getRuc() != null
                || dto.getNombres() != null || dto.getApellidos() != null
                || dto.getRazonSocial() != null) {
            return ResponseEntity.badRequest()
                    .body("Solo se permite modificar el teléfono y la dirección. "
                        + "Los campos tipo, DNI, RUC, nombres, apellidos y razón social "
                        + "son inmutables para preservar la trazabilidad de facturas emitidas.");
        }
        // The id comes from the path, not the body, and a successful update wraps the service
        // result in 200.
        return ResponseEntity.ok(clienteService.actualizar(id, dto));
    }

    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    @DeleteMapping("/{id}")
    public void eliminar(@PathVariable Integer id) {
        // Answers 200 with an empty body; an exception from the service is left to Spring's error
        // handling.
        clienteService.eliminar(id);
    }
}
