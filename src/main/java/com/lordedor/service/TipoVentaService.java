/*
 * Service contract for TipoVenta entities with only a list, a lookup by id and registration.
 */
package com.lordedor.service;

import com.lordedor.entity.TipoVenta;

import java.util.List;

public interface TipoVentaService {

    List<TipoVenta> listar();

    TipoVenta buscarPorId(Integer id);

    TipoVenta registrar(TipoVenta tipoVenta);
}
