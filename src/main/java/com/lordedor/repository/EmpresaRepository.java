/*
 * Company repository. existsByRuc returns a boxed Boolean telling whether a company with that RUC
 * is already stored.
 */
package com.lordedor.repository;

import com.lordedor.entity.Empresa;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EmpresaRepository extends JpaRepository<Empresa,Integer>{
    Boolean existsByRuc(String ruc);
}
