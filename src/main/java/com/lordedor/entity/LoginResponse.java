/*
 * Holds a user's identity, role, branch, company, token and permitted action names as one response
 * object, with accessors and an all-fields constructor generated by Lombok.
 */
package com.lordedor.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class LoginResponse {
    /**
     * The generated constructor takes every field in this declaration order, so moving or adding a
     * field changes the argument list for every caller.
     */
    private Integer id;
    private String dni;
    private String usuario;
    private String nombre;
    private String apellido;
    private String correo;
    private String rol;
    private Integer rolId;
    private Integer sucursalId;
    private String sucursalNombre;
    private Integer empresaId;
    private String empresaNombre;
    private String token;
    private List<String> acciones;
}
