/*
 * CRUD repository for Egreso records keyed by Integer, using only inherited JpaRepository methods.
 */
package com.lordedor.repository;

import com.lordedor.entity.Egreso;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EgresoRepository extends JpaRepository<Egreso, Integer> {
}
