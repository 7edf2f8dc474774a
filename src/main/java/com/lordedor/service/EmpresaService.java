/*
 * Service contract that works on the Empresa entity directly rather than a DTO, with list, lookup,
 * register and update.
 */
package com.lordedor.service;

import com.lordedor.entity.Empresa;

import java.util.List;

public interface EmpresaService {

	List<Empresa> listar();

	Empresa buscarPorId(Integer id);

	Empresa registrar(Empresa empresa);

	Empresa actualizar(Empresa empresa);

}
