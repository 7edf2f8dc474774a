/*
 * Maps a cash box session to the cajas table. It links the user, sucursal, optional physical
 * register and turno, and holds opening, closing and difference amounts and an Abierta or Cerrada
 * state. All four relations are lazy, so they load on first access, which needs an open
 * persistence context.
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

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One user's session on a physical cash box (CrearCaja), from opening to closing.
 */
@Entity
@Table(name = "cajas")
@Data
@NoArgsConstructor
public class Caja {

    /**
     * Stored by constant name (see estado), so renaming Abierta or Cerrada would stop existing
     * rows from loading.
     */
    public static enum EstadoCaja {
        Abierta,
        Cerrada
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_usuario", nullable = false)
    private Usuario usuario;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_sucursal", nullable = false)
    private Sucursal sucursal;

    /**
     * Unlike the other relations, this join column may be null, so a session can exist without a
     * physical register.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_crear_caja")
    private CrearCaja crearCaja;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_turno", nullable = false)
    private Turnos turno;

    /**
     * Precision 10 with scale 2 allows amounts up to 99999999.99.
     */
    @Column(precision = 10, scale = 2)
    private BigDecimal montoApertura;

    @Column(precision = 10, scale = 2)
    private BigDecimal montoCierre;

    @Column(precision = 10, scale = 2)
    private BigDecimal montoDiferencia;

    private LocalDateTime fechaApertura;
    private LocalDateTime fechaCierre;

    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private EstadoCaja estado;

    private String observaciones;
}
