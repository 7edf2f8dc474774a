/*
 * Maps /api/pedidos requests for orders and their kitchen flow onto PedidoService, with one
 * service call per endpoint and no checks here. Orders are created, get more items, move between
 * states and have single lines marked done. The kitchen queue and the statistics are read per
 * sucursal. No method in this controller carries a role annotation.
 */
package com.lordedor.controller;

import com.lordedor.dto.DetallePedidoDTO;
import com.lordedor.dto.PedidoDTO;
import com.lordedor.service.PedidoService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/pedidos")
@CrossOrigin(origins = "*")
public class PedidoController {

    @Autowired
    private PedidoService pedidoService;

    /**
     * Both dates are optional and are passed on as raw strings; any parsing, and what an absent
     * bound means, is left to the service.
     */
    @GetMapping
    public List<PedidoDTO> listar(@RequestParam(required = false) String fechaInicio,
                                 @RequestParam(required = false) String fechaFin) {
        return pedidoService.listar(fechaInicio, fechaFin);
    }

    @GetMapping("/{id}")
    public PedidoDTO buscar(@PathVariable Integer id) {
        return pedidoService.buscarPorId(id);
    }

    @PostMapping
    public PedidoDTO registrar(@RequestBody PedidoDTO dto) {
        return pedidoService.registrar(dto);
    }

    /**
     * Appends the posted lines to the existing order with this id and returns the whole order as a
     * PedidoDTO, not only the new lines.
     */
    @PostMapping("/{id}/items")
    public PedidoDTO agregarItems(@PathVariable Integer id, @RequestBody List<DetallePedidoDTO> items) {
        return pedidoService.agregarItems(id, items);
    }

    // Cola de cocina (KDS)
    @GetMapping("/cocina")
    public List<PedidoDTO> listarPedidosCocina(@RequestParam Integer sucursalId) {
        return pedidoService.listarPedidosCocina(sucursalId);
    }

    /**
     * The target state arrives as a query string, for example PUT /api/pedidos/7/estado?estado=X,
     * and is not checked here.
     */
    @PutMapping("/{id}/estado")
    public PedidoDTO cambiarEstado(@PathVariable Integer id, @RequestParam String estado) {
        return pedidoService.cambiarEstado(id, estado);
    }

    /**
     * The path carries a detail line id rather than an order id, yet the response is a PedidoDTO
     * rather than the single line.
     */
    @PutMapping("/items/{detalleId}/listo")
    public PedidoDTO marcarItemListo(@PathVariable Integer detalleId) {
        return pedidoService.marcarItemListo(detalleId);
    }

    /**
     * All three parameters are required, so Spring rejects a call that lacks any of them with 400
     * before the service runs.
     */
    @GetMapping("/estadisticas")
    public Map<String, Object> obtenerEstadisticasCocina(@RequestParam Integer sucursalId,
                                                         @RequestParam String fechaInicio,
                                                         @RequestParam String fechaFin) {
        return pedidoService.obtenerEstadisticasCocina(sucursalId, fechaInicio, fechaFin);
    }
}
