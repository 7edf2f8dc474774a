/*
 * Maps restaurant tables between entity and DTO. toDto flattens the branch, floor and company into
 * ids and names. toEntity fills in defaults for a table created without state flags.
 */
package com.lordedor.mapper;

import com.lordedor.dto.MesaDTO;
import com.lordedor.entity.Mesa;
import com.lordedor.entity.Pisos;
import com.lordedor.entity.Sucursal;

public class MesaMapper {

    /**
     * The branch and floor ids are read without checks, so both must be set. In the DTO,
     * tipoEstado carries the occupancy state and estado carries the activo flag.
     */
    public static MesaDTO toDto(Mesa m) {
        MesaDTO dto = new MesaDTO();

            dto.setId(m.getId());
            dto.setSucursalId(m.getSucursal().getId());
            dto.setNombreSucursal(m.getSucursal() != null ? m.getSucursal().getNombre() : null);


            dto.setPisoId(m.getPisos().getId());
            dto.setNombrePiso(m.getPisos() != null ? m.getPisos().getNombre() : null);
            dto.setNumero(m.getNumero());
            dto.setTipoEstado(m.getEstadoMesa());
            dto.setEstado(m.getActivo());
            dto.setEmpresaId(m.getSucursal() != null && m.getSucursal().getEmpresa() != null
                    ? m.getSucursal().getEmpresa().getId() : null);
            dto.setNombreEmpresa(m.getSucursal() != null && m.getSucursal().getEmpresa() != null
                    ? m.getSucursal().getEmpresa().getRazon_social() : null);

        return dto;
    }

    public static Mesa toEntity(MesaDTO dto, Sucursal sucursal, Pisos piso) {
        Mesa m = new Mesa();
        m.setId(dto.getId());
        m.setSucursal(sucursal);
        m.setPisos(piso);
        m.setNumero(dto.getNumero());
        // A table with no occupancy state given starts as Disponible, and a missing activo flag
        // becomes true on the next line.
        m.setEstadoMesa(dto.getTipoEstado() != null ? dto.getTipoEstado() : Mesa.EstadoMesa.Disponible);

        m.setActivo(dto.getEstado() != null ? dto.getEstado() : true);
        return m;
    }
}
