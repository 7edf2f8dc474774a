/*
 * Service contract for document types as TipoDocumentoDTO: list the active ones or all, find,
 * register and update by id, with no delete.
 */
package com.lordedor.service;

import com.lordedor.dto.TipoDocumentoDTO;

import java.util.List;

public interface TipoDocumentoService {
    List<TipoDocumentoDTO> listarActivos();
    List<TipoDocumentoDTO> listarTodos();
    TipoDocumentoDTO buscarPorId(Integer id);
    TipoDocumentoDTO registrar(TipoDocumentoDTO dto);
    TipoDocumentoDTO actualizar(Integer id, TipoDocumentoDTO dto);
}
