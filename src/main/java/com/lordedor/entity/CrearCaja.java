/*
 * Maps a numbered register of one sucursal to the crear_cajas table; Caja sessions point to it
 * through id_crear_caja.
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

/**
 * A physical cash register of a sucursal.
 */
@Entity
@Table(name = "crear_cajas")
@Data
@NoArgsConstructor
public class CrearCaja {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_sucursal", nullable = false)
    private Sucursal sucursal;

    /**
     * Required, but no uniqueness is declared, either alone or per sucursal.
     */
    @Column(nullable = false)
    private Integer numeroCaja;

    private String descripcion;

    /**
     * Defaults to true on a new instance and may not be null in the column.
     */
    @Column(nullable = false)
    private Boolean estado = true;
}
