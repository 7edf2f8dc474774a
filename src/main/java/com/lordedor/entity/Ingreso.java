/*
 * Maps a cash inflow to the ingresos table. Each row is tied to a caja session and a sucursal,
 * with a date, a required amount, a reason and an estado flag.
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

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "ingresos")
@Data
@NoArgsConstructor
public class Ingreso {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_caja", nullable = false)
    private Caja caja;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_sucursal", nullable = false)
    private Sucursal sucursal;

    // Registration does not set it, so a new ingreso is stamped when built.
    private LocalDateTime fecha = LocalDateTime.now();

    /**
     * Required, with precision 10 and scale 2, so at most 99999999.99.
     */
    @Column(nullable = false, precision = 10, scale = 2)
    private BigDecimal importe;

    private String motivo;
    /**
     * Starts true on a new instance. When JPA loads a row through the no-argument constructor, the
     * stored values replace this default and the fecha stamp.
     */
    private Boolean estado = true;
}
