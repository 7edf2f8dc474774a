/*
 * Service contract for ingresos as IngresoDTO: CRUD with the id carried inside the DTO on update,
 * plus a listing per sucursal.
 */
package com.lordedor.service;

import com.lordedor.dto.IngresoDTO;

import java.util.List;

public interface IngresoService {

	List<IngresoDTO> listar();

	IngresoDTO buscarPorId(Integer id);

	IngresoDTO registrar(IngresoDTO dto);

	IngresoDTO actualizar(IngresoDTO dto);

	void eliminar(Integer id);

	List<IngresoDTO> listarPorSucursal(Integer sucursalId);
}
