/*
 * Data access for API clients.
 */
package com.lordedor.repository;

import com.lordedor.entity.Registros;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RegistrosRepository extends JpaRepository<Registros, Integer> {
    /**
     * A derived query on the accessToken column; an unknown token gives an empty Optional.
     */
    Optional<Registros> findByAccessToken(String accessToken);
}
