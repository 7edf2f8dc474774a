/*
 * Spring Data JPA repository for Sucursal rows keyed by Integer id, with derived queries that
 * filter branches by their Empresa and an estado flag.
 */
package com.lordedor.repository;

import com.lordedor.entity.Empresa;
import com.lordedor.entity.Sucursal;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SucursalRepository extends JpaRepository<Sucursal, Integer> {
    List<Sucursal> findByEmpresaId(Integer empresaId);
    List<Sucursal> findByEmpresaIdAndEstado(Integer empresaId, Boolean estado);
    /**
     * This compares the whole Empresa association, so the caller passes an entity rather than an
     * id.
     */
    boolean existsByNombreAndEmpresa(String nombre, Empresa empresa);
    Long countByEmpresaIdAndEstado(Integer empresaId, Boolean estado);
}
