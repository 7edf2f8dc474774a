/*
 * Body of a login call, carrying the user name and its clave.
 */
package com.lordedor.entity;

import lombok.Data;

@Data
public class LoginRequest {
    private String usuario;
    private String clave;
}
