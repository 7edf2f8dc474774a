/*
 * Service contract for cajas exchanged as CajaDTO: CRUD, lookups by sucursal and by a String
 * estado, an arqueo summary, and closing a caja.
 */
package com.lordedor.service;

import com.lordedor.dto.ArqueoCajaDTO;
import com.lordedor.dto.CajaDTO;

import java.math.BigDecimal;
import java.util.List;

public interface CajaService {

    List<CajaDTO> listar();

    CajaDTO buscarPorId(Integer id);

    CajaDTO registrar(CajaDTO dto);

    CajaDTO actualizar(CajaDTO dto);

    void eliminar(Integer id);

    List<CajaDTO> buscarPorSucursal(Integer sucursalId);

    List<CajaDTO> buscarPorSucursalYEstado(Integer sucursalId, String estado);

    ArqueoCajaDTO obtenerArqueoDeCaja(Integer idCaja);

    /**
     * Closing takes the counted final amount and an observation, and returns the resulting caja.
     */
    CajaDTO cerrarCaja(Integer idCaja, BigDecimal montoFinal, String observacion);
}
