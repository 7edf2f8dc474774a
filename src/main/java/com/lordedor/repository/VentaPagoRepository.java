/*
 * Spring Data JPA repository for VentaPago: it lists the payments of a venta, totals them, and
 * selects payments of one method within a date range.
 */
package com.lordedor.repository;

import com.lordedor.entity.VentaPago;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface VentaPagoRepository extends JpaRepository<VentaPago, Integer> {

    List<VentaPago> findByVentaId(Integer ventaId);

    /**
     * In JPQL, SUM over no rows gives null, so a venta with no payments returns null rather than
     * zero.
     */
    @Query("SELECT SUM(vp.monto) FROM VentaPago vp WHERE vp.venta.id = :ventaId")
    BigDecimal sumMontoByVentaId(@Param("ventaId") Integer ventaId);

    /**
     * BETWEEN includes both ends, and the date tested is the parent venta's fechaEmision, not a
     * date on the payment.
     */
    @Query("SELECT vp FROM VentaPago vp " +
           "WHERE vp.metodoPago.id = :metodoPagoId " +
           "AND vp.venta.fechaEmision BETWEEN :fechaInicio AND :fechaFin")
    List<VentaPago> findByMetodoPagoAndFecha(
            @Param("metodoPagoId") Integer metodoPagoId,
            @Param("fechaInicio") LocalDateTime fechaInicio,
            @Param("fechaFin") LocalDateTime fechaFin);
}
