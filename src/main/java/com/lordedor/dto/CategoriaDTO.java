/*
 * Carries a category, with its company given only as empresaId, plus its estado flag.
 */
package com.lordedor.dto;

import lombok.Data;

@Data
public class CategoriaDTO {
    private Integer id;
    private String nombre;
    private Integer empresaId;
    private Boolean estado;
}
