package com.lordedor.service;

import com.lordedor.dto.VentaPagoDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * A sale can carry several payments, which is why buscarPorVentaId returns a list.
 */
public interface VentaPagoService {

    List<VentaPagoDTO> listar();

    VentaPagoDTO buscarPorId(Integer id);

    List<VentaPagoDTO> buscarPorVentaId(Integer ventaId);

    VentaPagoDTO registrar(VentaPagoDTO pagoDTO);

    void eliminar(Integer id);

    /**
     * Calcula el total pagado para una venta.
     *
     * @param ventaId ID de la venta
     * @return Total pagado
     */
    BigDecimal calcularTotalPagado(Integer ventaId);

    /**
     * Valida que el total de pagos coincida con el total de una venta.
     *
     * @param ventaId ID de la venta
     * @param totalVenta Total de la boleta
     * @return true si los pagos coinciden con el total de la boleta
     */
    boolean validarTotalPagos(Integer ventaId, BigDecimal totalVenta);
}
