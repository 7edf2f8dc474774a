/*
 * Category repository scoped by empresa. It offers name-uniqueness checks for create and update,
 * listings with or without estado, and a check for active products in a category.
 */
package com.lordedor.repository;

import com.lordedor.entity.Categoria;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CategoriaRepository extends JpaRepository<Categoria, Integer> {
    boolean existsByNombreAndEmpresaId(String nombre, Integer empresaId);

    /**
     * Excludes the category being edited by id, so saving it with its current name does not count
     * as a duplicate.
     */
    boolean existsByNombreAndEmpresaIdAndIdNot(String nombre, Integer empresaId, Integer id);

    /**
     * Returns an empty list when the empresa has no categories.
     */
    List<Categoria> findByEmpresaId(Integer empresaId);

    // Filter categories by estado for a specific empresa
    List<Categoria> findByEmpresaIdAndEstado(Integer empresaId, Boolean estado);

    // Check if a category has active products linked to it
    @Query("SELECT CASE WHEN COUNT(p) > 0 THEN true ELSE false END FROM Producto p WHERE p.categoria.id = :categoriaId AND p.estado = true")
    boolean hasActiveProducts(@Param("categoriaId") Integer categoriaId);
}
