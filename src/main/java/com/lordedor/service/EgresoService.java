/*
 * Service contract for egresos as EgresoDTO; the update carries the id inside the DTO rather than
 * as a separate argument.
 */
package com.lordedor.service;

import com.lordedor.dto.EgresoDTO;

import java.util.List;

public interface EgresoService {

	List<EgresoDTO> listar();

	EgresoDTO buscarPorId(Integer id);

	EgresoDTO registrar(EgresoDTO dto);

	EgresoDTO actualizar(EgresoDTO dto);

	void eliminar(Integer id);
}
