/*
 * Repository for register definitions (CrearCaja) per sucursal. It covers listing, register-number
 * uniqueness within a branch, and whether a Caja session in a given EstadoCaja exists for a
 * register.
 */
package com.lordedor.repository;

import com.lordedor.entity.Caja;
import com.lordedor.entity.CrearCaja;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CrearCajaRepository extends JpaRepository<CrearCaja, Integer> {
    /**
     * Lists all registers of a branch whatever their estado.
     */
    List<CrearCaja> findBySucursalId(Integer sucursalId);

    /**
     * Uniqueness is per sucursal, so the same numeroCaja may exist in another branch.
     */
    boolean existsBySucursalIdAndNumeroCaja(Integer sucursalId, Integer numeroCaja);

    // Filter registers by estado for a branch
    List<CrearCaja> findBySucursalIdAndEstado(Integer sucursalId, Boolean estado);

    // Check if a register has a caja session in the given estado
    @Query(
        "SELECT CASE WHEN COUNT(c) > 0 THEN true ELSE false END " +
        "FROM Caja c WHERE c.crearCaja.id = :crearCajaId AND c.estado = :estado")
    boolean existsActiveCajaSession(
        @Param("crearCajaId") Integer crearCajaId,
        @Param("estado") Caja.EstadoCaja estado);
}
