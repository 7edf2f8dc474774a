/*
 * Maps a row of the mesas table to a JPA entity tied to one Sucursal and one Pisos row, both
 * loaded lazily; the JSON annotations keep Hibernate proxy internals out of serialized output. A
 * JPA delete runs the @SQLDelete update instead, so the row stays and only activo becomes 0. New
 * instances start Disponible and active.
 */
package com.lordedor.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.SQLDelete;

@Entity
@Table(name = "mesas")
@Data
@NoArgsConstructor
@AllArgsConstructor
@SQLDelete(sql = "UPDATE mesas SET activo=0 WHERE id=?")
public class Mesa {

    public static enum EstadoMesa{
        Disponible,
        Ocupada
    }

    /**
     * IDENTITY lets the database assign the id on insert, so it is null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    // Relación con Sucursal
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_sucursal", nullable = false)
    private Sucursal sucursal;

    // Relación con Piso
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_piso", nullable = false)
    private Pisos pisos;

    @Column(nullable = false)
    private Integer numero;

    /**
     * Stored by constant name, so renaming an EstadoMesa value breaks loading of existing rows.
     * It is null while the mesa is deactivated.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "estado_mesa")
    private EstadoMesa estadoMesa = EstadoMesa.Disponible;

    /**
     * The soft delete sets this to 0, while an instance built with the no-args constructor starts
     * as true.
     */
    @Column(nullable = false)
    private Boolean activo = true;
}
