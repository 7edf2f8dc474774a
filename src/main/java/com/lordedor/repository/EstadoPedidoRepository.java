/*
 * Finds an order state by exact name. It returns an empty Optional when no state has that nombre.
 */
package com.lordedor.repository;

import com.lordedor.entity.EstadoPedido;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EstadoPedidoRepository extends JpaRepository<EstadoPedido, Integer> {
    Optional<EstadoPedido> findByNombre(String nombre);
}
