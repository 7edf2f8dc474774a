/*
 * Service contract for roles that returns Rol entities, plus a RolDTO list from listarNombres.
 */
package com.lordedor.service;

import com.lordedor.dto.RolDTO;
import com.lordedor.entity.Rol;

import java.util.List;

public interface RolService {

	List<Rol> listar();

	Rol buscarPorId(Integer id);

	Rol registrar(Rol rol);

	List<RolDTO> listarNombres();
}
