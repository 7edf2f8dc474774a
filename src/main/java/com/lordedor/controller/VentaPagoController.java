/*
 * Payment records for sales are served under /api/venta-pagos. Every handler wraps the
 * VentaPagoService result in a 200 ResponseEntity, except delete, which answers 204. Reading and
 * registering payments accept CAJERO, GERENTE or ADMINISTRADOR, while deleting leaves out CAJERO.
 * Payments can be fetched one at a time, all together or per sale, and two endpoints work out the
 * amount paid on a sale and check it against a given sale total.
 */
package com.lordedor.controller;

import com.lordedor.dto.VentaPagoDTO;
import com.lordedor.service.VentaPagoService;

import java.math.BigDecimal;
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
@RequestMapping("/api/venta-pagos")
@CrossOrigin(origins = "*")
public class VentaPagoController {

    /**
     * Spring sets this field after construction, so it is not final.
     */
    @Autowired
    private VentaPagoService ventaPagoService;

    @GetMapping
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<List<VentaPagoDTO>> listar() {
        return ResponseEntity.ok(ventaPagoService.listar());
    }

    @GetMapping("/{id}")
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<VentaPagoDTO> buscarPorId(@PathVariable Integer id) {
        return ResponseEntity.ok(ventaPagoService.buscarPorId(id));
    }

    @GetMapping("/venta/{ventaId}")
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<List<VentaPagoDTO>> buscarPorVentaId(@PathVariable Integer ventaId) {
        return ResponseEntity.ok(ventaPagoService.buscarPorVentaId(ventaId));
    }

    @PostMapping
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<VentaPagoDTO> registrar(@RequestBody VentaPagoDTO dto) {
        return ResponseEntity.ok(ventaPagoService.registrar(dto));
    }

    @DeleteMapping("/{id}")
    @PreAuthorize("hasAnyRole('GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<Void> eliminar(@PathVariable Integer id) {
        ventaPagoService.eliminar(id);
        // noContent builds a 204 response with no body, and it is reached only if the service call
        // returns without throwing.
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/venta/{ventaId}/total-pagado")
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<BigDecimal> calcularTotalPagado(@PathVariable Integer ventaId) {
        return ResponseEntity.ok(ventaPagoService.calcularTotalPagado(ventaId));
    }

    /**
     * The sale total arrives as a path segment and is parsed into a BigDecimal, so
     * /venta/7/validar/150 gives ventaId 7 and totalVenta 150. The service does the comparison,
     * and its Boolean becomes the response body.
     */
    @GetMapping("/venta/{ventaId}/validar/{totalVenta}")
    @PreAuthorize("hasAnyRole('CAJERO', 'GERENTE', 'ADMINISTRADOR')")
    public ResponseEntity<Boolean> validarTotalPagos(
            @PathVariable Integer ventaId,
            @PathVariable BigDecimal totalVenta) {
        return ResponseEntity.ok(ventaPagoService.validarTotalPagos(ventaId, totalVenta));
    }
}
