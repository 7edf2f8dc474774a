/*
 * Service contract for sucursales as SucursalDTO: list, find, register, update by id, and listings
 * per empresa with an optional Boolean estado; it has no delete.
 */
package com.lordedor.service;

import com.lordedor.dto.SucursalDTO;

import java.util.List;

public interface SucursalService {

    List<SucursalDTO> listar();

    SucursalDTO buscarPorId(Integer id);

    SucursalDTO registrar(SucursalDTO dto);

    SucursalDTO actualizar(Integer id, SucursalDTO dto);

    List<SucursalDTO> listarPorEmpresa(Integer empresaId);

    List<SucursalDTO> listarPorEmpresaYEstado(Integer empresaId, Boolean estado);
}
