/*
 * Spring Data JPA repository for TipoDocumento; besides the inherited CRUD methods it looks a type
 * up by name ignoring case, and returns empty when none matches.
 */
package com.lordedor.repository;

import com.lordedor.entity.TipoDocumento;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TipoDocumentoRepository extends JpaRepository<TipoDocumento, Integer> {
    Optional<TipoDocumento> findByNombreIgnoreCase(String nombre);
}
