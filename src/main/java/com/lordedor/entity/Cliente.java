/*
 * Maps a customer to the clientes table. Each customer is either a Persona or an Empresa by tipo,
 * with identity documents, name fields, contact data, an estado flag and an optional owning
 * company.
 */
package com.lordedor.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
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
@Table(name = "clientes")
@Data
@NoArgsConstructor
public class Cliente {

    public static enum TipoCliente {
        Persona,
        Empresa
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private TipoCliente tipo;

    /**
     * The column lengths cap dni at 8 characters and ruc at 11.
     */
    @Column(length = 8)
    private String dni;

    @Column(length = 11)
    private String ruc;

    private String nombres;
    private String apellidos;
    private String razonSocial;
    private String telefono;
    private String direccion;

    /**
     * A primitive boolean, so it can never be null and starts false on a new instance, unlike the
     * Boolean estado fields that default to true in other entities.
     */
    private boolean estado;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_empresa")
    private Empresa empresa;
}
