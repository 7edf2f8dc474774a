/*
 * Declares the user operations: listing and lookup by id, registration, updates of general data,
 * profile and credentials, and listings narrowed by admin role, empresa, sucursal, roles or
 * estado.
 */
package com.lordedor.service;

import com.lordedor.dto.UsuarioDTO;
import com.lordedor.entity.LoginResponse;

import java.util.List;

public interface UsuarioService {

    List<UsuarioDTO> listar();

    UsuarioDTO buscarPorId(Integer id);

    UsuarioDTO registrar(UsuarioDTO dto);

    UsuarioDTO actualizar(Integer id, UsuarioDTO dto);

    /**
     * Unlike the other updates, the profile update returns a LoginResponse instead of a
     * UsuarioDTO.
     */
    LoginResponse actualizarPerfil(Integer id, UsuarioDTO dto);

    UsuarioDTO actualizarCredenciales(Integer id, String nuevoUsuario, String nuevaClave);

    List<UsuarioDTO> listarAdmins();

    List<UsuarioDTO> listarPorSucursalYRoles(Integer sucursalId, List<String> roles);

    List<UsuarioDTO> listarPorEmpresa(Integer empresaId);

    List<UsuarioDTO> listarPorEmpresaYEstado(Integer empresaId, Boolean estado);

    List<UsuarioDTO> listarPorSucursal(Integer sucursalId);

    List<UsuarioDTO> listarPorSucursalYEstado(Integer sucursalId, Boolean estado);
}
