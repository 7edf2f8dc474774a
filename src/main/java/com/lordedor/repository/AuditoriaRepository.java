/*
 * Spring Data JPA repository for Auditoria records keyed by Integer. It lists the latest 50, runs
 * a free-text search and lists by date range, always newest first.
 */
package com.lordedor.repository;

import com.lordedor.entity.Auditoria;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface AuditoriaRepository extends JpaRepository<Auditoria,Integer>{
    List<Auditoria> findTop50ByOrderByFechaHoraDesc();

    /**
     * usuarioId is cast to text and matched as a case-sensitive substring. The other three fields
     * are matched as substrings ignoring case.
     */
    @Query("SELECT a FROM Auditoria a " +
        "WHERE CAST(a.usuarioId AS string) LIKE %:search% " +
        "OR LOWER(a.tipoEvento) LIKE LOWER(CONCAT('%', :search, '%')) " +
        "OR LOWER(a.tablaAfectada) LIKE LOWER(CONCAT('%', :search, '%')) " +
        "OR LOWER(a.ipOrigen) LIKE LOWER(CONCAT('%', :search, '%')) " +
        "ORDER BY a.fechaHora DESC")
    List<Auditoria> buscarPorVariosCampos(@Param("search") String search);

    /**
     * Translates to a JPQL BETWEEN, so events exactly at inicio or fin are included.
     */
    List<Auditoria> findByFechaHoraBetweenOrderByFechaHoraDesc(LocalDateTime inicio,
            LocalDateTime fin);
}
