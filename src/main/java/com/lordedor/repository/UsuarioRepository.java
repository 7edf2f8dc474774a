/*
 * Spring Data JPA repository for Usuario that mixes derived queries by login name, email, branch,
 * role names and estado with two JPQL existence checks on a role within an empresa.
 */
package com.lordedor.repository;

import com.lordedor.entity.Usuario;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UsuarioRepository extends JpaRepository<Usuario, Integer> {
    Optional<Usuario> findByUsuario(String usuario);
    boolean existsByUsuario(String usuario);
    Optional<Usuario> findByUsuarioAndClave(String usuario, String clave);
    /**
     * Three filters apply: the branch id, a role name in the given list, and estado equal to true,
     * which is fixed by the method name rather than passed in.
     */
    List<Usuario> findBySucursalIdAndRolNombreInAndEstadoTrue(Integer sucursalId, List<String> rolNombres);
    List<Usuario> findByRolNombreIn(List<String> rolNombres);
    
    /**
     * UPPER on both sides makes the role match case-insensitive, and COUNT(u) > 0 turns the count
     * into the boolean result: a role argument of admin matches a stored ADMIN.
     */
    @Query("SELECT COUNT(u) > 0 " +
           "FROM Usuario u " +
           "WHERE UPPER(u.rol.nombre) = UPPER(:rolNombre) " +
           "  AND u.empresa.id = :empresaId")
    boolean existsByRolNombreAndEmpresaId(@Param("rolNombre") String rolNombre, 
                                           @Param("empresaId") Integer empresaId);
    
    /**
     * This is the same check as above but skips the user with usuarioId, so updating that user
     * does not find the user itself as the existing holder of the role.
     */
    @Query("SELECT COUNT(u) > 0 " +
           "FROM Usuario u " +
           "WHERE UPPER(u.rol.nombre) = UPPER(:rolNombre) " +
           "  AND u.empresa.id = :empresaId " +
           "  AND u.id <> :usuarioId")
    boolean existsByRolNombreAndEmpresaIdAndIdNot(@Param("rolNombre") String rolNombre, 
                                                   @Param("empresaId") Integer empresaId, 
                                                   @Param("usuarioId") Integer usuarioId);
    
    List<Usuario> findBySucursalId(Integer sucursalId);
    List<Usuario> findBySucursalIdAndEstado(Integer sucursalId, Boolean estado);
    /**
     * Counts users in any of the listed branches with the given estado; the underscore makes
     * Sucursal_Id an explicit path into the sucursal association.
     */
    Long countBySucursal_IdInAndEstado(List<Integer> sucursalIds, Boolean estado);
    Optional<Usuario> findByCorreo(String correo);
    /**
     * A user is returned only when both the email and the stored token value match exactly.
     */
    Optional<Usuario> findByCorreoAndTokenclave(String correo, String tokenclave);
}
