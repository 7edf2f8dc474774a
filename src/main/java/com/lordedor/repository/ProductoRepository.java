/*
 * Product repository scoped by empresa. It offers name-uniqueness checks, a check for use in open
 * orders, listings by category or estado, and a count by estado.
 */
package com.lordedor.repository;

import com.lordedor.entity.Producto;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductoRepository extends JpaRepository<Producto, Integer> {
    boolean existsByNombreAndEmpresaId(String nombre, Integer empresaId);

    boolean existsByNombreAndEmpresaIdAndIdNot(String nombre, Integer empresaId, Integer id);

    /**
     * True when any order line for the product belongs to an order whose state is exactly
     * 'Pendiente' or 'En preparación'. Orders in any other state are not counted.
     */
    @Query("SELECT CASE WHEN COUNT(dp) > 0 THEN true ELSE false END FROM DetallePedido dp JOIN dp.pedido p JOIN p.estado e WHERE dp.producto.id = :productoId AND e.nombre IN ('Pendiente', 'En preparación')")
    boolean existsInActivePedidos(@Param("productoId") Integer productoId);

    List<Producto> findByCategoriaId(Integer categoriaId);

    /**
     * Returns the number of the empresa's products with the given estado as a Long.
     */
    Long countByEmpresa_IdAndEstado(Integer empresaId, Boolean estado);

    // Filter products by estado for a specific empresa
    List<Producto> findByEmpresaIdAndEstado(Integer empresaId, Boolean estado);
}
