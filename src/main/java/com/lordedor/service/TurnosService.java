/*
 * Service contract for turnos as TurnosDTO: CRUD with the update taking the id separately, and a
 * listing per sucursal.
 */
package com.lordedor.service;

import com.lordedor.dto.TurnosDTO;

import java.util.List;

public interface TurnosService {

	List<TurnosDTO> listar();
	
	TurnosDTO buscarPorId(Integer id);
	
	TurnosDTO registrar(TurnosDTO dto);

	TurnosDTO actualizar(Integer id, TurnosDTO dto);

	void eliminar(Integer id);

	List<TurnosDTO> buscarPorSucursal(Integer sucursalId);

}
