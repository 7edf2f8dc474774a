/*
 * Persists one payment toward a sale: each row ties a sale and a payment method to an amount and
 * an optional reference of up to 50 characters. Lombok generates the accessors, equals/hashCode
 * and both constructors, and the database assigns the key on insert.
 */
package com.lordedor.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "venta_pagos")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class VentaPago {

    /**
     * Null until the entity is first saved, because the IDENTITY strategy leaves the value to the
     * database.
     */
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    // Permite múltiples pagos por venta, sin unique constraint en id_venta
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_venta", nullable = false)
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
    private Venta venta;

    /**
     * Loaded lazily like the sale. The ignored Jackson properties keep Hibernate proxy internals
     * out of serialized JSON when a proxy is returned.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_metodo_pago", nullable = false)
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
    private MetodoPago metodoPago;

    /**
     * Stored as a decimal with 10 digits in all and 2 after the point, so the largest amount is
     * 99,999,999.99.
     */
    @Column(nullable = false, precision = 10, scale = 2)
    private BigDecimal monto;

    @Column(length = 50)
    private String referencia;

}
