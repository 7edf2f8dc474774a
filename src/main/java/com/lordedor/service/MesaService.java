/*
 * Service contract for mesas as MesaDTO: CRUD, reactivating and releasing a mesa by id, and
 * listings by sucursal or empresa.
 */
package com.lordedor.service;

import com.lordedor.dto.MesaDTO;
import com.lordedor.entity.Mesa;

import java.util.List;

public interface MesaService {

    List<MesaDTO> listar();

    List<MesaDTO> listarPorSucursal(Integer sucursalId);

    MesaDTO buscarPorId(Integer id);

    MesaDTO registrar(MesaDTO dto);

    MesaDTO actualizar(Integer id, MesaDTO dto);

    void eliminar(Integer id);

    void reactivarMesa(Integer id);

    /**
     * This filters by the Mesa.EstadoMesa enum, while listarPorSucursalYActivo filters by a
     * separate Boolean activo.
     */
    List<MesaDTO> listarPorSucursalYEstado(Integer sucursalId, Mesa.EstadoMesa estado);

    void liberarMesa(Integer id);

    List<MesaDTO> listarPorEmpresa(Integer empresaId);

    List<MesaDTO> listarPorSucursalYActivo(Integer sucursalId, Boolean activo);
}
