/*
 * Links one Empresa to one MetodoPago in empresa_metodo_pagos, with an activo flag per pair; both
 * links are required.
 */
package com.lordedor.entity;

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
@Table(name = "empresa_metodo_pagos")
@Data
@NoArgsConstructor
public class EmpresaMetodoPago {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_empresa", nullable = false)
    private Empresa empresa;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_metodo_pago", nullable = false)
    private MetodoPago metodoPago;

    /**
     * Has no default, so activo is null on a new instance until set; no unique constraint stops
     * the same pair from being stored twice.
     */
    private Boolean activo;
}
