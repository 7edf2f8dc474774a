/*
 * Maps sale lines between entity and DTO, where each sale line points at an order line. toDto
 * pulls the product name, quantity and unit price from that order line so the client needs no
 * second lookup. toEntity only links the given sale and order line and copies importe.
 */
package com.lordedor.mapper;

import com.lordedor.dto.DetalleVentaDTO;
import com.lordedor.entity.DetallePedido;
import com.lordedor.entity.DetalleVenta;
import com.lordedor.entity.Venta;

public class DetalleVentaMapper {

    /**
     * Returns null for a null line. Otherwise the sale, the order line and its product must all be
     * present, because they are dereferenced without checks.
     */
    public static DetalleVentaDTO toDto(DetalleVenta entity) {
        if (entity == null) return null;

        DetalleVentaDTO dto = new DetalleVentaDTO();
        dto.setId(entity.getId());
        dto.setVentaId(entity.getVenta().getId());
        dto.setDetallePedidoId(entity.getDetallePedido().getId());
        dto.setImporte(entity.getImporte());

        // Datos del DetallePedido
        DetallePedido detallePedido = entity.getDetallePedido();
        dto.setNombreProducto(detallePedido.getProducto().getNombre());
        dto.setCantidad(detallePedido.getCantidad());
        dto.setPrecioUnitario(detallePedido.getPrecioUnitario());

        return dto;
    }

    /**
     * The name, quantity and price in the DTO are not copied back, since they live on the order
     * line passed in.
     */
    public static DetalleVenta toEntity(DetalleVentaDTO dto, Venta venta, DetallePedido detallePedido) {
        if (dto == null) return null;

        DetalleVenta entity = new DetalleVenta();
        entity.setId(dto.getId());
        entity.setVenta(venta);
        entity.setDetallePedido(detallePedido);
        entity.setImporte(dto.getImporte());
        return entity;
    }
}
