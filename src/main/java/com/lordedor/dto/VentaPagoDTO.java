package com.lordedor.dto;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class VentaPagoDTO {
    private Integer id;
    private Integer ventaId;
    private Integer metodoPagoId;
    private String nombreMetodoPago;
    // A method name, used when no metodoPagoId is given.
    private String medioPago;
    private BigDecimal monto;
    private String referencia;
}
