/*
 * Service contract for categorias as CategoriaDTO: CRUD with the update taking the id apart from
 * the body, plus listings per empresa, optionally filtered by a Boolean estado.
 */
package com.lordedor.service;

import com.lordedor.dto.CategoriaDTO;

import java.util.List;

public interface CategoriaService {

	List<CategoriaDTO> listar();

	CategoriaDTO buscarPorId(Integer id);

	CategoriaDTO registrar(CategoriaDTO dto);

	CategoriaDTO actualizar(Integer id, CategoriaDTO dto);

	void eliminar(Integer id);

	List<CategoriaDTO> listarPorEmpresa(Integer empresaId);

	List<CategoriaDTO> listarPorEmpresaYEstado(Integer empresaId, Boolean estado);

}
