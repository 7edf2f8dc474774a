/*
 * Links between an empresa and its payment methods. Both queries use JOIN FETCH on metodoPago, so
 * each link's method loads in the same query instead of lazily.
 */
package com.lordedor.repository;

import com.lordedor.entity.EmpresaMetodoPago;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface EmpresaMetodoPagoRepository extends JpaRepository<EmpresaMetodoPago, Integer> {

    @Query("SELECT e FROM EmpresaMetodoPago e JOIN FETCH e.metodoPago WHERE e.empresa.id = :empresaId")
    List<EmpresaMetodoPago> findByEmpresaId(@Param("empresaId") Integer empresaId);

    /**
     * A link counts as active only when the link itself and its MetodoPago are both flagged
     * activo.
     */
    @Query("SELECT e FROM EmpresaMetodoPago e JOIN FETCH e.metodoPago WHERE e.empresa.id = :empresaId AND e.activo = true AND e.metodoPago.activo = true")
    List<EmpresaMetodoPago> findActivosByEmpresaId(@Param("empresaId") Integer empresaId);
}
