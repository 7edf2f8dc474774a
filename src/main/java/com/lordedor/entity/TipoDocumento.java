/*
 * A document type with a name, an optional two-character code and an activo flag.
 */
package com.lordedor.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "tipos_documento")
@Data
@NoArgsConstructor
public class TipoDocumento {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(nullable = false, length = 50)
    private String nombre;

    /**
     * At most two characters; the column length refuses longer values.
     */
    @Column(length = 2)
    private String codigoSunat;

    /**
     * No default, so activo is null until it is set.
     */
    private Boolean activo;
}
