/*
 * Looks up a Configuracion setting by its clave key. It returns an empty Optional when no row has
 * that key.
 */
package com.lordedor.repository;

import com.lordedor.entity.Configuracion;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConfiguracionRepository extends JpaRepository<Configuracion, Integer> {
    Optional<Configuracion> findByClave(String clave);
}
