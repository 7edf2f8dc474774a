/*
 * Service contract for pedidos as PedidoDTO: registering, adding items to an existing order,
 * changing state, marking a single detail ready, and kitchen listings and statistics per sucursal.
 */
package com.lordedor.service;

import com.lordedor.dto.DetallePedidoDTO;
import com.lordedor.dto.PedidoDTO;

import java.util.List;
import java.util.Map;

public interface PedidoService {

    List<PedidoDTO> listar();

    /**
     * Both date bounds arrive as Strings, so their format is whatever the implementation parses.
     */
    List<PedidoDTO> listar(String fechaInicio, String fechaFin);

    PedidoDTO buscarPorId(Integer id);

    PedidoDTO registrar(PedidoDTO dto);

    PedidoDTO agregarItems(Integer pedidoId, List<DetallePedidoDTO> items);

    List<PedidoDTO> listarPedidosCocina(Integer sucursalId);

    PedidoDTO cambiarEstado(Integer pedidoId, String nuevoEstado);

    PedidoDTO marcarItemListo(Integer detalleId);

    /**
     * Kitchen statistics come back as an untyped Map of named values rather than a DTO.
     */
    Map<String, Object> obtenerEstadisticasCocina(Integer sucursalId, String fechaInicio, String fechaFin);
}
