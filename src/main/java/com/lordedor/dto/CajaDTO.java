/*
 * Flattened view of one cash box session. The user, sucursal, physical register and turno appear
 * as ids plus display names instead of entity references, and estado reuses the entity's enum.
 */
package com.lordedor.dto;

import com.lordedor.entity.Caja;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class CajaDTO {
    private Integer id;
    private Integer usuarioId;
    private String nombreCajero;
    private Integer sucursalId;
    private String nombreSucursal;
    /**
     * Id of the CrearCaja physical register used by this session.
     */
    private Integer crearCajaId;
    private Integer numeroCaja;
    private Integer numeroCajaFisica;
    private Integer turnoId;
    private String nombreTurno;
    private BigDecimal montoApertura;
    private BigDecimal montoCierre;
    private BigDecimal montoDiferencia;
    private LocalDateTime fechaApertura;
    private LocalDateTime fechaCierre;
    private Caja.EstadoCaja estado;
    private String observaciones;
}
