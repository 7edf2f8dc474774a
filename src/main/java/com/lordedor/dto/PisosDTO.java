/*
 * Holds a floor record with its branch and company ids and names; Lombok generates accessors.
 */
package com.lordedor.dto;

import lombok.Data;

@Data
public class PisosDTO {
    private Integer id;
    private String  nombre;
    private Integer sucursalId;
    private String  nombreSucursal;
    private Boolean estado;
    private Integer empresaId;
    private String  nombreEmpresa;
}
