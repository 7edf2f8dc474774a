package com.lordedor.repository;

import com.lordedor.entity.DetalleVenta;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Links between venta lines and the pedido lines they charge.
 */
@Repository
public interface DetalleVentaRepository extends JpaRepository<DetalleVenta, Integer> {
    List<DetalleVenta> findByVentaId(Integer ventaId);

    // Check if a DetallePedido was already paid in any Venta
    boolean existsByDetallePedidoId(Integer detallePedidoId);

    // Find all DetalleVenta records for a given Pedido (via DetallePedido join)
    @Query("SELECT dv FROM DetalleVenta dv JOIN dv.detallePedido dp WHERE dp.pedido.id = :pedidoId")
    List<DetalleVenta> findByPedidoId(
        @Param("pedidoId") Integer pedidoId);

    /**
     * Counts distinct pedido lines, so a line charged in two ventas counts once, e.g. two rows for
     * one line give 1.
     */
    @Query("SELECT COUNT(DISTINCT dv.detallePedido.id) FROM DetalleVenta dv JOIN dv.detallePedido dp WHERE dp.pedido.id = :pedidoId")
    Long countPaidItemsByPedidoId(@Param("pedidoId") Integer pedidoId);
}
