package com.lordedor.repository;

import com.lordedor.entity.Caja;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * The two venta sums split payments by whether the method name contains EFECTIVO in any case, so
 * each payment of an active venta lands in exactly one. Every sum returns 0, never null, when no
 * rows match.
 */
@Repository
public interface CajaRepository extends JpaRepository<Caja, Integer> {
    /**
     * Returns every session of the branch, whatever its estado.
     */
    List<Caja> findBySucursalId(Integer sucursalId);

    List<Caja> findBySucursalIdAndEstado(Integer sucursalId, Caja.EstadoCaja estado);

    // Check if a User has a Caja in the given estado
    boolean existsByUsuarioIdAndEstado(Integer usuarioId, Caja.EstadoCaja estado);

    // Check if a specific CrearCaja register has a session in the given estado
    boolean existsByCrearCajaIdAndEstado(Integer crearCajaId, Caja.EstadoCaja estado);

    // Sum amounts of active ventas from payments identified as "EFECTIVO"
    @Query("SELECT COALESCE(SUM(vp.monto), 0) FROM VentaPago vp " +
           "JOIN vp.venta v " +
           "JOIN vp.metodoPago mp " +
           "WHERE v.caja.id = :cajaId AND v.estado = true AND UPPER(mp.nombre) LIKE '%EFECTIVO%'")
    BigDecimal calcularTotalVentasEfectivo(@Param("cajaId") Integer cajaId);

    // Sum amounts of active ventas from payments NOT identified as "EFECTIVO"
    @Query("SELECT COALESCE(SUM(vp.monto), 0) FROM VentaPago vp " +
           "JOIN vp.venta v " +
           "JOIN vp.metodoPago mp " +
           "WHERE v.caja.id = :cajaId AND v.estado = true AND UPPER(mp.nombre) NOT LIKE '%EFECTIVO%'")
    BigDecimal calcularTotalVentasDigitales(@Param("cajaId") Integer cajaId);

    // Sum all active "Ingresos"
    @Query("SELECT COALESCE(SUM(i.importe), 0) FROM Ingreso i WHERE i.caja.id = :cajaId AND i.estado = true")
    BigDecimal calcularTotalIngresos(@Param("cajaId") Integer cajaId);

    // Sum all active "Egresos"
    @Query("SELECT COALESCE(SUM(e.importe), 0) FROM Egreso e WHERE e.caja.id = :cajaId AND e.estado = true")
    BigDecimal calcularTotalEgresos(@Param("cajaId") Integer cajaId);
}
