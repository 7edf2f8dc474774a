/*
 * An account that logs in with usuario and clave and holds one role, with an optional branch and
 * company. JwtUtil puts its id in the token subject, and UsuarioMapper copies it out without
 * secrets.
 */
package com.lordedor.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "usuarios")
@Data
@NoArgsConstructor
public class Usuario {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    // Eager: JwtFilter reads the role name outside any transaction.
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "id_rol", nullable = false)
    private Rol rol;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_sucursal")
    private Sucursal sucursal;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_empresa")
    private Empresa empresa;

    /**
     * Eight characters at most.
     */
    @Column(length = 8)
    private String dni;

    private String nombre;
    private String apellido;
    private String correo;

    /**
     * The login name, required and unique.
     */
    @Column(nullable = false, unique = true, length = 50)
    private String usuario;

    /**
     * Required, yet UsuarioMapper.toEntity leaves it unset, so the caller must set the clave
     * before saving.
     */
    @Column(nullable = false)
    private String clave;

    /**
     * Starts true, but the column allows null, so an explicit null is saved as it is.
     */
    private Boolean estado = true;

    // Account recovery token, cleared once used.
    private String tokenclave;
}
