/*
 * Copies a user to UsuarioDTO with the role, branch and company flattened to ids and names. It
 * also builds a Usuario from a DTO plus relations that the caller has loaded.
 */
package com.lordedor.mapper;

import com.lordedor.dto.UsuarioDTO;
import com.lordedor.entity.Empresa;
import com.lordedor.entity.Rol;
import com.lordedor.entity.Sucursal;
import com.lordedor.entity.Usuario;

public class UsuarioMapper {

    /**
     * The clave is never copied out.
     */
    public static UsuarioDTO toDto(Usuario u) {
        UsuarioDTO dto = new UsuarioDTO();
        dto.setId(u.getId());
        // Each relation is checked for null, so a user with no branch or company maps to null ids
        // and names.
        dto.setRolId(u.getRol() != null ? u.getRol().getId() : null);
        dto.setNombreRol(u.getRol() != null ? u.getRol().getNombre() : null);
        dto.setSucursalId(u.getSucursal() != null ? u.getSucursal().getId() : null);
        dto.setNombreSucursal(u.getSucursal() != null ? u.getSucursal().getNombre() : null);
        dto.setEmpresaId(u.getEmpresa() != null ? u.getEmpresa().getId() : null);
        dto.setEstado(u.getEstado());
        dto.setDni(u.getDni());
        dto.setNombre(u.getNombre());
        dto.setApellido(u.getApellido());
        dto.setCorreo(u.getCorreo());
        // tokenclave is not copied either.
        dto.setUsuario(u.getUsuario());
        return dto;
    }

    /**
     * The caller passes in the relations already resolved and encodes the clave itself. A user
     * with no estado is created as active.
     */
    public static Usuario toEntity(UsuarioDTO dto, Rol rol, Sucursal sucursal, Empresa empresa) {
        // clave and tokenclave stay null; since the clave column refuses null, saving this entity
        // fails until the caller sets it.
        Usuario u = new Usuario();
        u.setId(dto.getId());
        u.setRol(rol);
        u.setSucursal(sucursal);
        u.setEmpresa(empresa);
        u.setDni(dto.getDni());
        u.setNombre(dto.getNombre());
        u.setApellido(dto.getApellido());
        u.setCorreo(dto.getCorreo());
        u.setUsuario(dto.getUsuario());
        u.setEstado(dto.getEstado() != null ? dto.getEstado() : true);
        return u;
    }
}
