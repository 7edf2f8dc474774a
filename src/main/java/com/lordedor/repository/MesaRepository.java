/*
 * Table repository per branch, with a number-uniqueness check and listings with or without an
 * activo filter.
 */
package com.lordedor.repository;

import com.lordedor.entity.Mesa;
import com.lordedor.entity.Sucursal;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MesaRepository extends JpaRepository<Mesa, Integer> {
    /**
     * Takes the Sucursal entity rather than an id, so a table number may repeat across different
     * branches.
     */
    boolean existsByNumeroAndSucursal(Integer numero, Sucursal sucursal);

    List<Mesa> findBySucursalId(Integer sucursalId);

    // Filter tables by activo for a specific branch
    List<Mesa> findBySucursalIdAndActivo(Integer sucursalId, Boolean activo);
}
