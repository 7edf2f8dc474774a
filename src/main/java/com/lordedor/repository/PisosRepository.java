/*
 * Floor repository per branch, listing all floors or only those with a given estado through the
 * sucursal id path.
 */
package com.lordedor.repository;

import com.lordedor.entity.Pisos;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PisosRepository extends JpaRepository<Pisos, Integer> {
    List<Pisos> findBySucursal_Id(Integer sucursalId);

    // Filter pisos by estado for a specific branch
    List<Pisos> findBySucursal_IdAndEstado(Integer sucursalId, Boolean estado);
}
