/*
 * CRUD repository for ListaNegra entries keyed by a String identifier.
 */
package com.lordedor.repository;

import com.lordedor.entity.ListaNegra;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ListaNegraRepository extends JpaRepository<ListaNegra, String> {
}
