/*
 * Repository for Ingreso records. The underscore in findBySucursal_Id makes the query go through
 * the sucursal property to its id.
 */
package com.lordedor.repository;

import com.lordedor.entity.Ingreso;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IngresoRepository extends JpaRepository<Ingreso, Integer> {
    List<Ingreso> findBySucursal_Id(Integer sucursalId);
}
