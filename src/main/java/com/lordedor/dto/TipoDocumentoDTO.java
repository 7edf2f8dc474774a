/*
 * Carries a document type's id, name, codigoSunat and activo flag.
 */
package com.lordedor.dto;

import lombok.Data;

@Data
public class TipoDocumentoDTO {
    private Integer id;
    private String nombre;
    private String codigoSunat;
    private Boolean activo;
}
