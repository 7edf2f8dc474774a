/*
 * Service contract over the Registros entity itself, with list, save, modify and delete by id; the
 * lookup returns an Optional instead of the object.
 */
package com.lordedor.service;

import com.lordedor.entity.Registros;

import java.util.List;
import java.util.Optional;

public interface RegistrosService {

	List<Registros> buscarTodos();

	void guardar(Registros registro);

	void modificar(Registros registro);

	Optional<Registros> buscarId(Integer id);

	void eliminar(Integer id);
}
