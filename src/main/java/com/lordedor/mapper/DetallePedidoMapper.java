/*
 * Maps order lines between entity and DTO, including the kitchen display timing fields. toDto
 * copies the stored values. toEntity recomputes the price and subtotal from the product instead of
 * taking them from the DTO.
 */
package com.lordedor.mapper;

import com.lordedor.dto.DetallePedidoDTO;
import com.lordedor.entity.DetallePedido;
import com.lordedor.entity.Pedido;
import com.lordedor.entity.Producto;

import java.math.BigDecimal;

public class DetallePedidoMapper {

    /**
     * Returns null for a null line. The product id and name are null when no product is attached,
     * and a null preparado flag is reported as false.
     */
    public static DetallePedidoDTO toDto(DetallePedido d) {
        if (d == null) return null;

        DetallePedidoDTO dto = new DetallePedidoDTO();
        dto.setId(d.getId());

        dto.setProductoId(d.getProducto() != null ? d.getProducto().getId() : null);
        dto.setNombreProducto(d.getProducto() != null ? d.getProducto().getNombre() : null);
        dto.setCantidad(d.getCantidad());
        dto.setPrecioUnitario(d.getPrecioUnitario());
        dto.setObservacionPlato(d.getObservacionPlato());
        dto.setSubtotal(d.getSubtotal());

        // KDS
        dto.setPreparado(d.getPreparado() != null ? d.getPreparado() : false);
        dto.setEnviadoCocinaAt(d.getEnviadoCocinaAt());
        dto.setPreparadoAt(d.getPreparadoAt());
        dto.setTiempoPreparacionMin(d.getTiempoPreparacionMin());

        return dto;
    }

    /**
     * Ignores any price or subtotal in the DTO. The unit price comes from producto, which must be
     * non-null, and cantidad must be non-null for the multiplication.
     */
    public static DetallePedido toEntity(DetallePedidoDTO dto, Pedido pedido, Producto producto) {
        if (dto == null) return null;

        DetallePedido d = new DetallePedido();
        d.setId(dto.getId());
        d.setPedido(pedido);
        d.setProducto(producto);
        d.setCantidad(dto.getCantidad());

        BigDecimal precioUnitario = producto.getPrecio();
        d.setPrecioUnitario(precioUnitario);
        d.setObservacionPlato(dto.getObservacionPlato());

        // Example: a price of 12.50 and a quantity of 3 give a subtotal of 37.50.
        BigDecimal subtotal = precioUnitario.multiply(BigDecimal.valueOf(dto.getCantidad()));
        d.setSubtotal(subtotal);

        return d;
    }
}
