/*
 * Service contract for caja definitions as CrearCajaDTO: CRUD plus listings by sucursal, by
 * empresa and by estado, alone or combined.
 */
package com.lordedor.service;

import com.lordedor.dto.CrearCajaDTO;

import java.util.List;

public interface CrearCajaService {

    List<CrearCajaDTO> listar();

    CrearCajaDTO buscarPorId(Integer id);

    CrearCajaDTO registrar(CrearCajaDTO dto);

    CrearCajaDTO actualizar(CrearCajaDTO dto);

    void eliminar(Integer id);

    List<CrearCajaDTO> buscarPorSucursal(Integer sucursalId);

    /**
     * Unlike CajaService, estado here is a Boolean rather than a String.
     */
    List<CrearCajaDTO> buscarPorSucursalYEstado(Integer sucursalId, Boolean estado);

    List<CrearCajaDTO> buscarPorEstado(Boolean estado);

    List<CrearCajaDTO> listarPorEmpresa(Integer empresaId);

    List<CrearCajaDTO> listarPorEmpresaYEstado(Integer empresaId, Boolean estado);
}
