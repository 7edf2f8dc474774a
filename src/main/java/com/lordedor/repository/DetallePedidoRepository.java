/*
 * Repository for order lines. countByPedidoId returns how many lines an order has, or zero when it
 * has none.
 */
package com.lordedor.repository;

import com.lordedor.entity.DetallePedido;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DetallePedidoRepository extends JpaRepository<DetallePedido, Integer> {
    Long countByPedidoId(Integer pedidoId);
}
