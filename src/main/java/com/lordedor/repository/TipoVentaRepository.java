/*
 * Spring Data JPA repository for TipoVenta, keyed by Integer id, with only the inherited CRUD and
 * paging methods.
 */
package com.lordedor.repository;

import com.lordedor.entity.TipoVenta;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TipoVentaRepository extends JpaRepository<TipoVenta, Integer> {
}
