/*
 * Converts single payment records between VentaPago and VentaPagoDTO. VentaMapper.toDto calls it
 * once for each payment of a sale.
 */
package com.lordedor.mapper;

import com.lordedor.dto.VentaPagoDTO;
import com.lordedor.entity.MetodoPago;
import com.lordedor.entity.Venta;
import com.lordedor.entity.VentaPago;

public class VentaPagoMapper {

    // Del Entity al DTO
    public static VentaPagoDTO toDto(VentaPago entity) {
        if (entity == null)
            return null;

        VentaPagoDTO dto = new VentaPagoDTO();
        dto.setId(entity.getId());
        // Calls getVenta() and getMetodoPago() without checks, so a payment missing either one
        // throws NullPointerException.
        dto.setVentaId(entity.getVenta().getId());
        dto.setMetodoPagoId(entity.getMetodoPago().getId());
        dto.setMonto(entity.getMonto());
        dto.setReferencia(entity.getReferencia());

        dto.setNombreMetodoPago(entity.getMetodoPago().getNombre());
        return dto;
    }

    // Del DTO a la entidad
    public static VentaPago toEntity(VentaPagoDTO dto, Venta venta, MetodoPago metodoPago) {
        // Returns null for a null dto. The venta and metodoPago come from the caller, and the
        // dto's ventaId and metodoPagoId are not read.
        if (dto == null)
            return null;

        VentaPago entity = new VentaPago();
        entity.setId(dto.getId());
        entity.setVenta(venta);
        entity.setMetodoPago(metodoPago);
        entity.setMonto(dto.getMonto());
        entity.setReferencia(dto.getReferencia());
        return entity;
    }
}
