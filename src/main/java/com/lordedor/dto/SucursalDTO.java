/*
 * Carries one Sucursal's fields plus its company's razonSocialEmpresa and rucEmpresa in a flat
 * object; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.lordedor.dto;

import lombok.Data;

@Data
public class SucursalDTO {
    private Integer id;
    private Integer empresaId;
    private String nombre;
    private String direccion;
    private Boolean estado;
    private Boolean esPrincipal;
    private String regimenTributario;
    private String razonSocialEmpresa;
    private String rucEmpresa;
    
}
