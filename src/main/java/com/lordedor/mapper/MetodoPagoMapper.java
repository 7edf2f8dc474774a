/*
 * Copies a payment method to and from MetodoPagoDTO field by field.
 */
package com.lordedor.mapper;

import com.lordedor.dto.MetodoPagoDTO;
import com.lordedor.entity.MetodoPago;

public class MetodoPagoMapper {

    public static MetodoPagoDTO toDto(MetodoPago mp) {
        MetodoPagoDTO dto = new MetodoPagoDTO();
        dto.setId(mp.getId());
        dto.setNombre(mp.getNombre());
        // Copied as it is, so a null activo on the entity reaches the DTO as null.
        dto.setActivo(mp.getActivo());
        return dto;
    }

    /**
     * A payment method with no activo flag is created as active.
     */
    public static MetodoPago toEntity(MetodoPagoDTO dto) {
        MetodoPago mp = new MetodoPago();
        // A null id leaves the entity new for a save, and a set id points it at an existing row.
        mp.setId(dto.getId());
        mp.setNombre(dto.getNombre());
        mp.setActivo(dto.getActivo() != null ? dto.getActivo() : true);
        return mp;
    }
}
