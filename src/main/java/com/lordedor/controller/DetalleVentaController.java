/*
 * Serves sale-line records under /api/detalle-ventas through DetalleVentaService. It offers
 * listing, lookup by id, by sale and by order, recording a payment line, and two yes-or-no checks
 * on whether order lines have been charged. Every endpoint needs CAJERO, GERENTE or ADMINISTRADOR
 * except delete, which leaves out CAJERO. Results come back in 200 responses, and delete answers
 * 204.
 */
package com.lordedor.controller;

import com.lordedor.dto.DetalleVentaDTO;
import com.lordedor.service.DetalleVentaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/detalle-ventas")
@CrossOrigin(origins = "*")
public class DetalleVentaController {

    @Autowired
    private DetalleVentaService detalleVentaService;

    @GetMapping
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<List<DetalleVentaDTO>> listar() {
        return ResponseEntity.ok(detalleVentaService.listar());
    }

    @GetMapping("/{id}")
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<DetalleVentaDTO> buscarPorId(@PathVariable Integer id) {
        return ResponseEntity.ok(detalleVentaService.buscarPorId(id));
    }

    @GetMapping("/venta/{ventaId}")
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<List<DetalleVentaDTO>> buscarPorVentaId(@PathVariable Integer ventaId) {
        // Filters by the sale id; the next endpoint filters by the order id instead.
        return ResponseEntity.ok(detalleVentaService.buscarPorVentaId(ventaId));
    }

    @GetMapping("/pedido/{pedidoId}")
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<List<DetalleVentaDTO>> buscarPorPedidoId(@PathVariable Integer pedidoId) {
        return ResponseEntity.ok(detalleVentaService.buscarPorPedidoId(pedidoId));
    }

    // Registra el cobro de un detalle
    @PostMapping
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<DetalleVentaDTO> registrar(@RequestBody DetalleVentaDTO dto) {
        // The service result is returned in a 200; creation does not produce a 201 here.
        return ResponseEntity.ok(detalleVentaService.registrar(dto));
    }

    @DeleteMapping("/{id}")
    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<Void> eliminar(@PathVariable Integer id) {
        // Answers 204 with no body once the service returns; an exception it throws is left to
        // Spring's error handling.
        detalleVentaService.eliminar(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Verifica si un detalle de pedido ya fue cobrado.
     *
     * @param detallePedidoId ID del DetallePedido individual (no del plato)
     * @return true si ya fue cobrado, false si está libre
     */
    @GetMapping("/verificar-cobrado/{detallePedidoId}")
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<Boolean> verificarYaCobrado(@PathVariable Integer detallePedidoId) {
        // The service's Boolean is sent as a bare JSON true or false.
        return ResponseEntity.ok(detalleVentaService.yaFueCobrado(detallePedidoId));
    }

    /**
     * Verifica si todos los platos de un pedido ya están cubiertos por
     * detalles de venta.
     *
     * @param pedidoId ID del pedido
     * @return true si todos sus platos fueron cobrados
     */
    @GetMapping("/pedido-pagado/{pedidoId}")
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<Boolean> verificarPedidoPagado(@PathVariable Integer pedidoId) {
        // Also a bare boolean, and how completeness is worked out is left to
        // pedidoCompletamentePagado.
        return ResponseEntity.ok(detalleVentaService.pedidoCompletamentePagado(pedidoId));
    }
}
