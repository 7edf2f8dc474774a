/*
 * Carries one user's account fields with rol, sucursal and empresa references and their display
 * names, flattened into a single object.
 */
package com.lordedor.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class UsuarioDTO {

    private Integer id;
    private Integer rolId;
    private String nombreRol;
    private Integer sucursalId;
    private Integer empresaId;
    private String nombreSucursal;
    private Boolean estado;
    private String dni;
    private String nombre;
    private String apellido;
    private String correo;

    private String usuario;

    /**
     * Jackson reads clave from incoming JSON but leaves it out of serialized output.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String clave;
}
