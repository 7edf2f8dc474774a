/*
 * Records and queries the lines of a sale, each tying a Venta to one DetallePedido order item.
 * Registration lets an order item be charged in at most one sale. yaFueCobrado exposes that rule
 * as a query, and pedidoCompletamentePagado turns it into an order-level check by comparing paid
 * and total item counts.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.DetalleVentaDTO;
import com.lordedor.entity.DetallePedido;
import com.lordedor.entity.DetalleVenta;
import com.lordedor.entity.Venta;
import com.lordedor.mapper.DetalleVentaMapper;
import com.lordedor.repository.DetallePedidoRepository;
import com.lordedor.repository.DetalleVentaRepository;
import com.lordedor.repository.VentaRepository;
import com.lordedor.service.DetalleVentaService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DetalleVentaServiceImpl implements DetalleVentaService {

	@Autowired
	private DetalleVentaRepository detalleVentaRepository;

	@Autowired
	private VentaRepository ventaRepository;

	@Autowired
	private DetallePedidoRepository detallePedidoRepository;

	@Override
	public List<DetalleVentaDTO> listar() {
		return detalleVentaRepository.findAll()
				.stream()
				.map(DetalleVentaMapper::toDto)
				.collect(Collectors.toList());
	}

	@Override
	public DetalleVentaDTO buscarPorId(Integer id) {
		DetalleVenta entity = detalleVentaRepository.findById(id)
				.orElseThrow(() -> new RuntimeException("Detalle de venta no encontrado con ID: " + id));
		return DetalleVentaMapper.toDto(entity);
	}

	@Override
	public List<DetalleVentaDTO> buscarPorVentaId(Integer ventaId) {
		return detalleVentaRepository.findByVentaId(ventaId)
				.stream()
				.map(DetalleVentaMapper::toDto)
				.collect(Collectors.toList());
	}

	@Override
	public List<DetalleVentaDTO> buscarPorPedidoId(Integer pedidoId) {
		return detalleVentaRepository.findByPedidoId(pedidoId)
				.stream()
				.map(DetalleVentaMapper::toDto)
				.collect(Collectors.toList());
	}

	/**
	 * The checks run in this order: the sale exists, the order item exists, the item is not
	 * already charged, and the importe is not negative. The first failure throws and nothing is
	 * saved. signum treats zero as valid, so an importe of 0.00 is accepted.
	 */
	@Override
	public DetalleVentaDTO registrar(DetalleVentaDTO dto) {
		// Validar existencia de Venta
		Venta venta = ventaRepository.findById(dto.getVentaId())
				.orElseThrow(() -> new IllegalArgumentException("Venta no encontrada con ID: " + dto.getVentaId()));

		// Validar existencia de DetallePedido
		DetallePedido detallePedido = detallePedidoRepository.findById(dto.getDetallePedidoId())
				.orElseThrow(() -> new IllegalArgumentException("Detalle de pedido no encontrado con ID: " + dto.getDetallePedidoId()));

		// Verificar que el item no haya sido cobrado ya en otra venta
		if (detalleVentaRepository.existsByDetallePedidoId(dto.getDetallePedidoId())) {
			throw new IllegalStateException(
				"Este ítem ya fue cobrado en otra venta. No se puede incluir el mismo plato en dos facturas diferentes."
			);
		}

		// Validar importe
		if (dto.getImporte().signum() < 0) {
			throw new IllegalArgumentException("El importe no puede ser negativo.");
		}

		DetalleVenta entity = DetalleVentaMapper.toEntity(dto, venta, detallePedido);
		entity = detalleVentaRepository.save(entity);
		return DetalleVentaMapper.toDto(entity);
	}

	@Override
	public void eliminar(Integer id) {
		DetalleVenta entity = detalleVentaRepository.findById(id)
				.orElseThrow(() -> new RuntimeException("Detalle de venta no encontrado con ID: " + id));
		// This is a hard delete. Once the line is removed, yaFueCobrado no longer finds a sale
		// line for its order item, so that item can be charged again.
		detalleVentaRepository.delete(entity);
	}

	@Override
	public boolean yaFueCobrado(Integer detallePedidoId) {
		return detalleVentaRepository.existsByDetallePedidoId(detallePedidoId);
	}

	@Override
	public boolean pedidoCompletamentePagado(Integer pedidoId) {
		Long itemsPagados = detalleVentaRepository.countPaidItemsByPedidoId(pedidoId);
		Long itemsTotales = detallePedidoRepository.countByPedidoId(pedidoId);
		// Long.equals compares values, so 3 paid of 3 items gives true and 2 of 3 gives false. An
		// order with no items and no paid lines also gives true, since both counts are zero.
		return itemsPagados.equals(itemsTotales);
	}

}
