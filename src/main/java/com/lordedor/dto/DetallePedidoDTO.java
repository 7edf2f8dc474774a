/*
 * Carries one order line: the product as an id plus a name, quantity, unit price, subtotal and the
 * pagado flag. It also holds the kitchen fields that record when the line was sent and prepared
 * and how many minutes that took.
 */
package com.lordedor.dto;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class DetallePedidoDTO {
    private Integer id;
    private Integer productoId;
    private String nombreProducto;
    private Integer cantidad;
    private BigDecimal precioUnitario;
    private String observacionPlato;
    private BigDecimal subtotal;
    private Boolean pagado;

    // KDS
    private Boolean preparado;
    private LocalDateTime enviadoCocinaAt;
    private LocalDateTime preparadoAt;
    private Integer tiempoPreparacionMin;
}
