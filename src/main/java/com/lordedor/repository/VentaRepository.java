/*
 * Spring Data JPA repository for Venta; its one query returns the venta with the highest
 * correlativo in a serie, or empty if the serie has none.
 */
package com.lordedor.repository;

import com.lordedor.entity.Venta;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VentaRepository extends JpaRepository<Venta, Integer> {
    Optional<Venta> findTopBySerieOrderByCorrelativoDesc(String serie);
}
