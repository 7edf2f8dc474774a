/*
 * Maps a company to the empresas table, identified by a unique 11-character ruc. It holds a
 * required razon_social, an address, an estado flag and a count of sucursalesAdicionales.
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
@Table(name = "empresas")
@Data
@NoArgsConstructor
public class Empresa {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(nullable = false, unique = true, length = 11)
    private String ruc;

    @Column(nullable = false)
    private String razon_social;

    private String direccion;

    @Column(nullable = false)
    private Boolean estado = true;

    /**
     * An Integer with no default, so it stays null until set.
     */
    private Integer sucursalesAdicionales;
}
