/*
 * Declares listing, lookup by id and registration of VentaDTO records.
 */
package com.lordedor.service;

import com.lordedor.dto.VentaDTO;

import java.util.List;

public interface VentaService {
    List<VentaDTO> listar();
    VentaDTO buscarPorId(Integer id);
    VentaDTO registrar(VentaDTO dto);
}
