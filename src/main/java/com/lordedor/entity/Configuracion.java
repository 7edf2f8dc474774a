/*
 * Maps key-value settings to the configuraciones table, one row per clave.
 */
package com.lordedor.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "configuraciones")
@Data
@NoArgsConstructor
public class Configuracion {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Unique and non-null, so a second setting with the same clave fails on insert wherever the
     * schema enforces the constraint.
     */
    @Column(nullable = false, unique = true, length = 100)
    private String clave;

    private String valor;
    private String descripcion;
    /**
     * Nothing here stamps updatedAt; it changes only when a caller sets it.
     */
    private LocalDateTime updatedAt;
}
