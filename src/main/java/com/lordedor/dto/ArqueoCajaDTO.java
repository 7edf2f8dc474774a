/*
 * Holds the cash-count figures for one caja as BigDecimal amounts. Callers build it positionally,
 * so reordering these fields silently swaps amounts in every constructor call.
 */
package com.lordedor.dto;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Constructor parameters follow field order, as CajaServiceImpl passes them.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ArqueoCajaDTO {
    private Integer cajaId;
    private BigDecimal montoApertura;
    private BigDecimal ventasEfectivo;
    private BigDecimal ventasDigitales;
    private BigDecimal ventasTotales;
    private BigDecimal totalIngresos;
    private BigDecimal totalEgresos;
    private BigDecimal efectivoEsperado;
}
