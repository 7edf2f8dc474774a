/*
 * Carries a payment method's id, name and activo flag.
 */
package com.lordedor.dto;

import lombok.Data;

@Data
public class MetodoPagoDTO {
    private Integer id;
    private String nombre;
    private Boolean activo;
}
