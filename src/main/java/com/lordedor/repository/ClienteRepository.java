/*
 * Client lookups and duplicate checks in two families. The derived exists methods check DNI, RUC
 * or RUC plus razonSocial across all clients. The JPQL versions limit the check to a single
 * empresa through c.empresa.id. In both families, the IdNot variants leave out the client being
 * updated.
 */
package com.lordedor.repository;

import com.lordedor.entity.Cliente;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ClienteRepository extends JpaRepository<Cliente, Integer> {
    boolean existsByDni(String dni);

    boolean existsByRuc(String ruc);

    /**
     * True only when a single client matches both the RUC and the razonSocial exactly.
     */
    boolean existsByRucAndRazonSocial(String ruc, String razonSocial);

    boolean existsByDniAndIdNot(String dni, Integer id);

    boolean existsByRucAndIdNot(String ruc, Integer id);

    boolean existsByRucAndRazonSocialAndIdNot(String ruc, String razonSocial, Integer id);

    // Uniqueness per empresa_id
    @Query(
        "SELECT CASE WHEN COUNT(c) > 0 THEN true ELSE false END FROM Cliente c " +
        "WHERE c.dni = :dni AND c.empresa.id = :empresaId")
    boolean existsByDniAndEmpresaId(
        @Param("dni") String dni,
        @Param("empresaId") Integer empresaId);

    /**
     * COUNT with CASE yields true as soon as one client in that empresa has the RUC.
     */
    @Query(
        "SELECT CASE WHEN COUNT(c) > 0 THEN true ELSE false END FROM Cliente c " +
        "WHERE c.ruc = :ruc AND c.empresa.id = :empresaId")
    boolean existsByRucAndEmpresaId(
        @Param("ruc") String ruc,
        @Param("empresaId") Integer empresaId);

    /**
     * The c.id <> :id filter skips the record being edited, so a client keeping its own DNI is not
     * reported as a duplicate.
     */
    @Query(
        "SELECT CASE WHEN COUNT(c) > 0 THEN true ELSE false END FROM Cliente c " +
        "WHERE c.dni = :dni AND c.empresa.id = :empresaId AND c.id <> :id")
    boolean existsByDniAndEmpresaIdAndIdNot(
        @Param("dni") String dni,
        @Param("empresaId") Integer empresaId,
        @Param("id") Integer id);

    /**
     * Same exclusion as the DNI variant, applied to RUC within one empresa.
     */
    @Query(
        "SELECT CASE WHEN COUNT(c) > 0 THEN true ELSE false END FROM Cliente c " +
        "WHERE c.ruc = :ruc AND c.empresa.id = :empresaId AND c.id <> :id")
    boolean existsByRucAndEmpresaIdAndIdNot(
        @Param("ruc") String ruc,
        @Param("empresaId") Integer empresaId,
        @Param("id") Integer id);

    /**
     * Returns only clients whose empresa id equals the argument. Under SQL null comparison, a null
     * argument matches no rows.
     */
    @Query(
        "SELECT c FROM Cliente c WHERE c.empresa.id = :empresaId")
    List<Cliente> findByEmpresaIdOrNull(@Param("empresaId") Integer empresaId);

    // Lookup by dni + empresa_id
    @Query(
        "SELECT c FROM Cliente c WHERE c.dni = :dni AND c.empresa.id = :empresaId")
    Optional<Cliente> findByDniAndEmpresaId(
        @Param("dni") String dni,
        @Param("empresaId") Integer empresaId);
}
