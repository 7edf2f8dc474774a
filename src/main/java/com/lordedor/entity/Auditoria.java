/*
 * Maps one row of the auditorias table that records an event. Each row holds when it happened, the
 * user id, the event type, the table and record affected, a description, and the caller's IP and
 * user agent.
 */
package com.lordedor.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "auditorias")
@Data
@NoArgsConstructor
public class Auditoria {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private LocalDateTime fechaHora;
    private Integer usuarioId;
    private String tipoEvento;
    private String tablaAfectada;
    /**
     * Kept as a string, so keys of any form fit.
     */
    private String idRegistroAfectado;
    private String descripcion;
    private String ipOrigen;
    private String userAgent;
}
