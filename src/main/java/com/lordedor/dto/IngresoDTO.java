/*
 * Carries a cash inflow with its caja, sucursal and empresa each given as an id plus a name, along
 * with the date, amount, reason and estado.
 */
package com.lordedor.dto;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class IngresoDTO {
    private Integer id;
    private Integer cajaId;
    private String nombreCaja;
    private Integer sucursalId;
    private String nombreSucursal;
    private Integer empresaId;
    private String nombreEmpresa;
    private LocalDateTime fecha;
    private BigDecimal importe;
    private String motivo;
    private Boolean estado;
}
