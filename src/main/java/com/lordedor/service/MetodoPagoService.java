/*
 * Service contract for payment methods as MetodoPagoDTO: list the active ones or all, find,
 * register and update by id; it has no delete.
 */
package com.lordedor.service;

import com.lordedor.dto.MetodoPagoDTO;

import java.util.List;

public interface MetodoPagoService {
    List<MetodoPagoDTO> listarActivos();
    List<MetodoPagoDTO> listarTodos();
    MetodoPagoDTO buscarPorId(Integer id);
    MetodoPagoDTO registrar(MetodoPagoDTO dto);
    MetodoPagoDTO actualizar(Integer id, MetodoPagoDTO dto);
}
