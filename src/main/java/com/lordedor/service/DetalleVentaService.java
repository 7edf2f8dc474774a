package com.lordedor.service;

import com.lordedor.dto.DetalleVentaDTO;

import java.util.List;

public interface DetalleVentaService {

	List<DetalleVentaDTO> listar();

	DetalleVentaDTO buscarPorId(Integer id);

	List<DetalleVentaDTO> buscarPorVentaId(Integer ventaId);

	/**
	 * Looks up details by pedido, not by venta.
	 */
	List<DetalleVentaDTO> buscarPorPedidoId(Integer pedidoId);

	DetalleVentaDTO registrar(DetalleVentaDTO dto);

	void eliminar(Integer id);

	/**
	 * yaFueCobrado takes a detalle de pedido id and pedidoCompletamentePagado a pedido id; neither
	 * takes a venta id.
	 */
	boolean yaFueCobrado(Integer detallePedidoId);

	boolean pedidoCompletamentePagado(Integer pedidoId);

}
