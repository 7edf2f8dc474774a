/*
 * Service contract that links an empresa to payment methods: list all links or only the active
 * ones, switch the estado of a link by its id, and subscribe an empresa to a metodo de pago.
 */
package com.lordedor.service;

import com.lordedor.dto.EmpresaMetodoPagoDTO;

import java.util.List;

public interface EmpresaMetodoPagoService {
    List<EmpresaMetodoPagoDTO> listarPorEmpresa(Integer empresaId);
    List<EmpresaMetodoPagoDTO> listarActivosPorEmpresa(Integer empresaId);
    EmpresaMetodoPagoDTO actualizarEstado(Integer id, Boolean estado);
    EmpresaMetodoPagoDTO suscribir(Integer empresaId, Integer metodoPagoId);
}
