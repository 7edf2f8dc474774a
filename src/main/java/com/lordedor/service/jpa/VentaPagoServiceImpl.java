/*
 * Manages payments attached to sales. It lists payments, fetches one, adds a payment after
 * checking that its sale and payment method exist, and deletes one. registrar and
 * validarTotalPagos both rely on calcularTotalPagado, which turns the repository's sum for a sale
 * into zero when that sale has no payments. registrar rejects any payment that would push the paid
 * sum above the sale total, while validarTotalPagos checks that the sum matches a given total
 * within one cent.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.VentaPagoDTO;
import com.lordedor.entity.MetodoPago;
import com.lordedor.entity.Venta;
import com.lordedor.entity.VentaPago;
import com.lordedor.mapper.VentaPagoMapper;
import com.lordedor.repository.MetodoPagoRepository;
import com.lordedor.repository.VentaPagoRepository;
import com.lordedor.repository.VentaRepository;
import com.lordedor.service.VentaPagoService;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VentaPagoServiceImpl implements VentaPagoService {

    @Autowired
    private VentaPagoRepository ventaPagoRepository;

    @Autowired
    private VentaRepository ventaRepository;

    @Autowired
    private MetodoPagoRepository metodoPagoRepository;

    @Override
    public List<VentaPagoDTO> listar() {
        return ventaPagoRepository.findAll()
                .stream()
                .map(VentaPagoMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public VentaPagoDTO buscarPorId(Integer id) {
        // A missing payment ends in a plain RuntimeException, whereas registrar reports missing
        // references with IllegalArgumentException.
        VentaPago entity = ventaPagoRepository.findById(id)
                .orElseThrow(() -> new RuntimeException("Pago no encontrado con ID: " + id));
        return VentaPagoMapper.toDto(entity);
    }

    @Override
    public List<VentaPagoDTO> buscarPorVentaId(Integer ventaId) {
        return ventaPagoRepository.findByVentaId(ventaId)
                .stream()
                .map(VentaPagoMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public VentaPagoDTO registrar(VentaPagoDTO dto) {
        // Validar que la venta existe
        Venta venta = ventaRepository.findById(dto.getVentaId())
                .orElseThrow(() -> new IllegalArgumentException("Venta no encontrada con ID: " + dto.getVentaId()));
        
        // Validar que el método de pago existe
        MetodoPago metodoPago = metodoPagoRepository.findById(dto.getMetodoPagoId())
                .orElseThrow(() -> new IllegalArgumentException("Método de pago no encontrado con ID: " + dto.getMetodoPagoId()));
        
        // Validar monto mayor a cero
        if (dto.getMonto() == null || dto.getMonto().compareTo(BigDecimal.ZERO) <= 0) {
            throw new IllegalArgumentException("El monto debe ser mayor a cero.");
        }
        
        // Validar que el total de pagos no exceda el total de la venta
        BigDecimal totalActual = calcularTotalPagado(dto.getVentaId());
        // The new payment is added to what the sale already has: a 100.00 sale with 60.00 paid
        // accepts a 40.00 payment (sum 100.00) but rejects 40.01.
        BigDecimal nuevoTotal = totalActual.add(dto.getMonto());
        
        if (nuevoTotal.compareTo(venta.getTotal()) > 0) {
            throw new IllegalStateException(
                    String.format("El monto total de pagos (S/ %.2f) excede el total de la venta (S/ %.2f).",
                            nuevoTotal, venta.getTotal()));
        }
        
        // The entity is built from the DTO with the loaded sale and method only after every check
        // has passed, and the returned DTO is mapped from what save returned.
        VentaPago entity = VentaPagoMapper.toEntity(dto, venta, metodoPago);
        entity = ventaPagoRepository.save(entity);
        return VentaPagoMapper.toDto(entity);
    }

    @Override
    public void eliminar(Integer id) {
        VentaPago entity = ventaPagoRepository.findById(id)
                .orElseThrow(() -> new RuntimeException("Pago no encontrado con ID: " + id));
        
        ventaPagoRepository.delete(entity);
    }

    @Override
    public BigDecimal calcularTotalPagado(Integer ventaId) {
        BigDecimal total = ventaPagoRepository.sumMontoByVentaId(ventaId);
        // The repository sum is null when the sale has no payments, so it is replaced by zero to
        // keep callers' add and subtract calls working.
        return total != null ? total : BigDecimal.ZERO;
    }

    @Override
    public boolean validarTotalPagos(Integer ventaId, BigDecimal totalVenta) {
        BigDecimal totalPagado = calcularTotalPagado(ventaId);
        // The absolute difference makes the check symmetric: with a total of 50.00, paid sums of
        // 49.99 and 50.01 both pass, but 49.98 does not.
        BigDecimal diferencia = totalPagado.subtract(totalVenta).abs();
        
        // Permitir una diferencia de hasta 0.01 por redondeos
        return diferencia.compareTo(new BigDecimal("0.01")) <= 0;
    }
}
