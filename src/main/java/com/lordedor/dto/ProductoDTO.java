/*
 * Holds a product with category and company references; Lombok generates accessors and equals.
 */
package com.lordedor.dto;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class ProductoDTO {
    private Integer    id;
    private String     nombre;
    private Integer    categoriaId;
    private String     categoriaNombre;
    /**
     * The generated equals compares BigDecimal scale too, so 5.0 and 5.00 differ.
     */
    private BigDecimal precio;
    private String     descripcion;
    private Boolean    estado;
    private Integer    empresaId;
    private String     empresaNombre;

}
