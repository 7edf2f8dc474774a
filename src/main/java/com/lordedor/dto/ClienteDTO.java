/*
 * Carries a customer for the API. The company is reduced to empresaId, tipo reuses the entity's
 * Persona or Empresa enum, and estado is a nullable Boolean.
 */
package com.lordedor.dto;

import com.lordedor.entity.Cliente;

import lombok.Data;

@Data
public class ClienteDTO {
    private Integer id;
    private Cliente.TipoCliente tipo;
    private String dni;
    private String ruc;
    private String nombres;
    private String apellidos;
    private String razonSocial;
    private String telefono;
    private String direccion;
    private Boolean estado;
    private Integer empresaId;
}
