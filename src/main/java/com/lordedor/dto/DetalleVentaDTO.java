/*
 * Carries one charged line, with its venta and its pedido line as ids. It holds the charged
 * importe alongside the product name, quantity and unit price.
 */
package com.lordedor.dto;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class DetalleVentaDTO {
    private Integer id;
    private Integer ventaId;
    private Integer detallePedidoId;
    private BigDecimal importe;
    private String nombreProducto;
    private Integer cantidad;
    private BigDecimal precioUnitario;
}
