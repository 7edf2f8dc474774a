/*
 * A branch of one company, with an address, two flags and the tax regime it works under.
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

import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "sucursales")
@Data
@NoArgsConstructor
public class Sucursal {

    /**
     * Stored by constant name through EnumType.STRING, so renaming a constant leaves existing rows
     * unreadable.
     */
    public static enum RegimenTributario {
        GENERAL,
        AMAZONIA
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_empresa", nullable = false)
    private Empresa empresa;

    @Column(nullable = false, length = 100)
    private String nombre;

    private String direccion;
    /**
     * Boxed with no default, so both flags stay null unless set.
     */
    private Boolean estado;
    private Boolean esPrincipal;

    /**
     * Null when unset, since the field has no default.
     */
    @Enumerated(EnumType.STRING)
    private RegimenTributario regimenTributario;
}
