package com.lordedor.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Failed login attempts of one IP, which is the id.
 */
@Entity
@Table(name = "lista_negra")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ListaNegra {

    @Id
    private String id;

    private Integer intentos;
    private LocalDateTime ultimaActualizacion;
}
