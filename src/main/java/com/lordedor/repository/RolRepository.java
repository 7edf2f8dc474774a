/*
 * CRUD repository for Rol keyed by Integer, using only inherited JpaRepository methods.
 */
package com.lordedor.repository;

import com.lordedor.entity.Rol;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RolRepository extends JpaRepository<Rol, Integer> {
}
