package com.lordedor.mapper;

import com.lordedor.dto.CrearCajaDTO;
import com.lordedor.entity.CrearCaja;
import com.lordedor.entity.Sucursal;

public class CrearCajaMapper {

    /**
     * Sucursal must be non-null because its id is read directly.
     */
    public static CrearCajaDTO toDto(CrearCaja c) {
        CrearCajaDTO dto = new CrearCajaDTO();
        dto.setId(c.getId());
        dto.setSucursalId(c.getSucursal().getId());
        dto.setNumeroCaja(c.getNumeroCaja());
        dto.setDescripcion(c.getDescripcion());
        dto.setEstado(c.getEstado());
        return dto;
    }

    /**
     * The caller passes in the sucursal already resolved. A register with no estado is created as
     * active.
     */
    public static CrearCaja toEntity(CrearCajaDTO dto, Sucursal sucursal) {
        CrearCaja c = new CrearCaja();
        c.setId(dto.getId());
        c.setSucursal(sucursal);
        c.setNumeroCaja(dto.getNumeroCaja());
        c.setDescripcion(dto.getDescripcion());
        c.setEstado(dto.getEstado() != null ? dto.getEstado() : true);
        return c;
    }
}
