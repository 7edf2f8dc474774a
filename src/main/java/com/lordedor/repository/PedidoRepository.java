/*
 * Order queries for one branch that filter by the state's nombre text. The kitchen list and the
 * unpaid count return different results because each excludes a different set of state names.
 */
package com.lordedor.repository;

import com.lordedor.entity.Pedido;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PedidoRepository extends JpaRepository<Pedido, Integer> {

    /**
     * Leaves out orders whose state is 'Entregado', 'Pagado' or 'Cancelado' and returns the rest
     * oldest first. The names must match exactly, so renaming a state row changes the result.
     */
    @Query("SELECT p FROM Pedido p WHERE p.sucursal.id = :sucursalId AND p.estado.nombre NOT IN ('Entregado', 'Pagado', 'Cancelado') ORDER BY p.fechaCreacion ASC")
    List<Pedido> findPedidosCocina(@Param("sucursalId") Integer sucursalId);

    // Counts pedidos that are still pending collection
    @Query("SELECT COUNT(p) FROM Pedido p WHERE p.sucursal.id = :sucursalId AND p.estado.nombre NOT IN ('Pagado', 'Cancelado')")
    long countPedidosSinCobrar(@Param("sucursalId") Integer sucursalId);
}
