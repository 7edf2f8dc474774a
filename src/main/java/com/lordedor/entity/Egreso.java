/*
 * Maps a cash outflow to the egresos table. Each row names the caja session and sucursal it
 * belongs to, a type among Compra, Gasto, Retiro and Otro, a date, a reason, a required amount and
 * an estado flag.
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

@Entity
@Table(name = "egresos")
@Data
@NoArgsConstructor
public class Egreso {

    public static enum TipoEgreso {
        Compra,
        Gasto,
        Retiro,
        Otro
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_caja", nullable = false)
    private Caja caja;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_sucursal", nullable = false)
    private Sucursal sucursal;

    /**
     * Stored by constant name, and since the column has no nullable=false it may be left null.
     */
    @Enumerated(EnumType.STRING)
    private TipoEgreso tipoEgreso;

    private LocalDateTime fecha;
    private String motivo;

    @Column(nullable = false, precision = 10, scale = 2)
    private BigDecimal importe;

    /**
     * Starts true on a new instance, but the column itself accepts null.
     */
    private Boolean estado = true;
}
