/*
 * Maps the work shifts of a branch between entity and DTO. The start and end times are copied as
 * they are, and toEntity links the branch the caller has loaded.
 */
package com.lordedor.mapper;

import com.lordedor.dto.TurnosDTO;
import com.lordedor.entity.Sucursal;
import com.lordedor.entity.Turnos;

public class TurnosMapper {

    /**
     * Unlike the company fields below, the branch id and name are read without a null check, so
     * the shift must have a branch.
     */
    public static TurnosDTO toDto(Turnos turno) {
        TurnosDTO dto = new TurnosDTO();
        dto.setId(turno.getId());
        dto.setNombre(turno.getNombre());
        dto.setHorainicio(turno.getHorainicio());
        dto.setHorafin(turno.getHorafin());
        dto.setEstado(turno.getEstado());
        dto.setSucursalId(turno.getSucursal().getId());
        dto.setNombreSucursal(turno.getSucursal().getNombre());

        dto.setEmpresaId(turno.getSucursal() != null && turno.getSucursal().getEmpresa() != null
                ? turno.getSucursal().getEmpresa().getId() : null);
        dto.setNombreEmpresa(turno.getSucursal() != null && turno.getSucursal().getEmpresa() != null
                ? turno.getSucursal().getEmpresa().getRazon_social() : null);

        return dto;
    }

    public static Turnos toEntity(TurnosDTO dto, Sucursal sucursal) {
        Turnos turno = new Turnos();
        turno.setId(dto.getId());
        turno.setNombre(dto.getNombre());
        turno.setHorainicio(dto.getHorainicio());
        turno.setHorafin(dto.getHorafin());
        turno.setSucursal(sucursal);
        // A shift saved without estado is active by default.
        turno.setEstado(dto.getEstado() != null ? dto.getEstado() : true);
        return turno;
    }
}
