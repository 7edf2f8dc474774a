/*
 * RegistrosRepository looks rows up by accessToken, and RegistrosServiceImpl fills in the token
 * when a row is created.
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

/**
 * An API client; its accessToken is the X-Api-Token that JwtFilter checks.
 */
@Entity
@Table(name = "registros")
@Data
@NoArgsConstructor
public class Registros {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String nombre;

    /**
     * Unique, so findByAccessToken can match at most one client.
     */
    @Column(unique = true)
    private String accessToken;
}
