/*
 * Holds one sale as a mutable bean: IDs, customer and document data, line items, payments,
 * amounts, and company and branch text for display.
 */
package com.lordedor.dto;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from every field, so adding a
 * field changes equality.
 */
@Data
public class VentaDTO {
    private Integer id;
    private Integer pedidoId;
    private Integer clienteId;
    private Integer tipoDocumentoId;
    private Integer cajaId;
    private Integer sucursalId;

    private String nombreCliente;
    private String dniCliente;
    private String rucCliente;
    private String tipoDocumento;
    private String serie;
    private String correlativo;

    /**
     * The lists start as null, not empty, so callers must check before iterating.
     */
    private List<VentaPagoDTO> pagos;
    private List<DetalleVentaDTO> detallesVenta;
    private List<DetalleVentaRequest> platosAPagar;
    private List<PagoRequest> formasPago;

    /**
     * BigDecimal keeps amounts exact, but nothing here checks that subtotal, igv and total agree.
     */
    private BigDecimal subtotal;
    private BigDecimal igv;
    private BigDecimal total;
    private BigDecimal montoPagado;
    private BigDecimal vuelto;

    /**
     * Set when the object is constructed, not when the sale is stored; the setter can override it.
     */
    private LocalDateTime fechaEmision = LocalDateTime.now();
    private Boolean estado;

    private String empresaNombre;
    private String empresaRuc;
    private String empresaDireccion;
    private String sucursalNombre;
    private String sucursalDireccion;
    private String usuarioCajero;

    private List<DetallePedidoDTO> detalles;
}
