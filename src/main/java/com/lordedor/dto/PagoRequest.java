/*
 * Carries one payment in a request: a method id, an amount and a reference string.
 */
package com.lordedor.dto;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PagoRequest {
    private Integer idMetodoPago;
    private BigDecimal monto;
    private String referencia;
}
