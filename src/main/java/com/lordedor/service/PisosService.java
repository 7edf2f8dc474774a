/*
 * Service contract for pisos as PisosDTO: CRUD with the update taking the id separately, and
 * listings per sucursal, optionally filtered by a Boolean estado.
 */
package com.lordedor.service;

import com.lordedor.dto.PisosDTO;

import java.util.List;

public interface PisosService {

    List<PisosDTO> listar();

    PisosDTO buscarPorId(Integer id);

    PisosDTO registrar(PisosDTO dto);

    PisosDTO actualizar(Integer id, PisosDTO dto);

    void eliminar(Integer id);

    List<PisosDTO> listarPorSucursal(Integer sucursalId);

    List<PisosDTO> listarPorSucursalYEstado(Integer sucursalId, Boolean estado);
}
