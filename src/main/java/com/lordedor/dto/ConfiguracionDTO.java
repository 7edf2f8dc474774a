/*
 * Carries one setting's clave, valor, descripcion and last update time.
 */
package com.lordedor.dto;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ConfiguracionDTO {
    private Integer id;
    private String clave;
    private String valor;
    private String descripcion;
    private LocalDateTime updatedAt;
}
