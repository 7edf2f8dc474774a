/*
 * Maps one order line to detalle_pedidos. Each line holds its Pedido, product, quantity, unit
 * price, note and stored subtotal, plus kitchen tracking fields. Every line must belong to exactly
 * one pedido and one producto.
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
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Entity
@Table(name = "detalle_pedidos")
@Data
@NoArgsConstructor
public class DetallePedido {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Left out of toString, equals and hashCode, so printing or comparing a line never loads the
     * lazy pedido or walks back into it.
     */
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_pedido", nullable = false)
    private Pedido pedido;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_producto", nullable = false)
    private Producto producto;

    @Column(nullable = false)
    private Integer cantidad;

    @Column(precision = 10, scale = 2)
    private BigDecimal precioUnitario;

    private String observacionPlato;

    /**
     * Stored as given. Nothing in this class ties it to cantidad times precioUnitario; 2 times
     * 12.50 appears as 25.00 only if a caller sets that value.
     */
    @Column(precision = 10, scale = 2)
    private BigDecimal subtotal;

    // KDS
    private Boolean preparado = false;
    /**
     * The sent and prepared timestamps and the preparation minutes are nullable and filled in by
     * callers; the class derives none of them.
     */
    private LocalDateTime enviadoCocinaAt;
    private LocalDateTime preparadoAt;
    private Integer tiempoPreparacionMin;
}
