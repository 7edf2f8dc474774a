/*
 * Carries a physical register, with its sucursal reduced to sucursalId.
 */
package com.lordedor.dto;

import lombok.Data;

@Data
public class CrearCajaDTO {
    private Integer id;
    private Integer sucursalId;
    private Integer numeroCaja;
    private String descripcion;
    private Boolean estado;
}
