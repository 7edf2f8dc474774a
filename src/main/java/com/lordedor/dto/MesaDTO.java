/*
 * Carries a table with its sucursal, piso and empresa each as an id and a name. tipoEstado reuses
 * the entity's EstadoMesa enum and is separate from the estado flag.
 */
package com.lordedor.dto;

import com.lordedor.entity.Mesa;

import lombok.Data;

@Data
public class MesaDTO {
    private Integer id;
    private Integer sucursalId;
    private String nombreSucursal;
    private Integer pisoId;
    private String nombrePiso;
    private Integer numero;
    private Mesa.EstadoMesa tipoEstado;
    private Boolean estado;
    private Integer empresaId;
    private String nombreEmpresa;
}
