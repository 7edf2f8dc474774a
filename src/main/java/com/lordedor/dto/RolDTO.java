/*
 * Carries a role's id and name; the all-args constructor takes id first, then nombre.
 */
package com.lordedor.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RolDTO {
    private Integer id;
    private String nombre;
}
