package com.lordedor.dto;

import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO con la información de un turno
 * Los turnos son específicos por sucursal
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TurnosDTO {
    private Integer id;
    private String nombre;
    /**
     * Both times default to the moment of construction, even through the no-args constructor; the
     * all-args constructor overwrites them.
     */
    private LocalTime horainicio = LocalTime.now();
    private LocalTime horafin = LocalTime.now();
    private Boolean estado;
    private Integer sucursalId;
    private String nombreSucursal;
    private Integer empresaId;
    private String nombreEmpresa;
}
