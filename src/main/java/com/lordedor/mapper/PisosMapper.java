/*
 * Maps the floors of a branch between entity and DTO. toDto adds the branch and company names, and
 * toEntity links the branch supplied by the caller.
 */
package com.lordedor.mapper;

import com.lordedor.dto.PisosDTO;
import com.lordedor.entity.Pisos;
import com.lordedor.entity.Sucursal;

public class PisosMapper {

    /**
     * The branch id is read without a check, so the floor must have a branch. The company fields
     * are null when the branch has no company.
     */
    public static PisosDTO toDto(Pisos piso) {
        PisosDTO dto = new PisosDTO();
        dto.setId(piso.getId());
        dto.setNombre(piso.getNombre());
        dto.setSucursalId(piso.getSucursal().getId());
        dto.setNombreSucursal(piso.getSucursal() != null ? piso.getSucursal().getNombre() : null);
        dto.setEstado(piso.getEstado());
        dto.setEmpresaId(piso.getSucursal() != null && piso.getSucursal().getEmpresa() != null
                ? piso.getSucursal().getEmpresa().getId() : null);
        dto.setNombreEmpresa(piso.getSucursal() != null && piso.getSucursal().getEmpresa() != null
                ? piso.getSucursal().getEmpresa().getRazon_social() : null);


        return dto;
    }

    public static Pisos toEntity(PisosDTO dto, Sucursal sucursal) {
        Pisos piso = new Pisos();
        piso.setId(dto.getId());
        piso.setNombre(dto.getNombre());
        piso.setSucursal(sucursal);
        // A floor saved with no estado given is active by default.
        piso.setEstado(dto.getEstado() != null ? dto.getEstado() : true);
        return piso;
    }
}
