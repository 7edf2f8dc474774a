package com.lordedor.dto;

import lombok.Data;

/**
 * One pedido line chosen for a split bill.
 */
@Data
public class DetalleVentaRequest {
    private Integer idDetallePedido;
}
