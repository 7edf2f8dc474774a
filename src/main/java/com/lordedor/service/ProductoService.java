/*
 * Service contract for productos as ProductoDTO: CRUD with the update taking the id separately,
 * and listings per empresa, optionally filtered by a Boolean estado.
 */
package com.lordedor.service;

import com.lordedor.dto.ProductoDTO;

import java.util.List;

public interface ProductoService {

    List<ProductoDTO> listar();

    ProductoDTO buscarPorId(Integer id);

    ProductoDTO registrar(ProductoDTO dto);

    ProductoDTO actualizar(Integer id, ProductoDTO dto);

    void eliminar(Integer id);

    List<ProductoDTO> listarPorEmpresa(Integer empresaId);

    List<ProductoDTO> listarPorEmpresaYEstado(Integer empresaId, Boolean estado);
}
