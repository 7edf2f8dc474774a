/*
 * Spring Data JPA repository for Turnos with name-uniqueness checks per sucursal and a listing by
 * sucursal id.
 */
package com.lordedor.repository;

import com.lordedor.entity.Turnos;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TurnosRepository extends JpaRepository<Turnos, Integer> {
    boolean existsByNombreAndSucursalId(String nombre, Integer sucursalId);
    /**
     * The IdNot variant leaves out the turno being edited, so keeping a turno's own current name
     * does not count as a clash.
     */
    boolean existsByNombreAndSucursalIdAndIdNot(String nombre, Integer sucursalId, Integer id);
    List<Turnos> findBySucursal_Id(Integer sucursalId);
}
