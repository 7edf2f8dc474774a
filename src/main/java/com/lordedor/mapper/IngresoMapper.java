/*
 * Converts cash inflows between entity and DTO, in the same way as the outflow mapper but without
 * an outflow type. toDto adds labels for the branch, the company and the register number. toEntity
 * attaches the session and branch supplied by the caller.
 */
package com.lordedor.mapper;

import com.lordedor.dto.IngresoDTO;
import com.lordedor.entity.Caja;
import com.lordedor.entity.Ingreso;
import com.lordedor.entity.Sucursal;

public class IngresoMapper {

    /**
     * The session and branch ids are read without checks, so both relations must be set. The
     * company id and razon social come back null when the branch has no company.
     */
    public static IngresoDTO toDto(Ingreso i) {
        IngresoDTO dto = new IngresoDTO();
        dto.setId(i.getId());
        dto.setCajaId(i.getCaja().getId());
        dto.setSucursalId(i.getSucursal().getId());
        dto.setNombreSucursal(i.getSucursal() != null ? i.getSucursal().getNombre() : null);
        dto.setEmpresaId(i.getSucursal() != null && i.getSucursal().getEmpresa() != null
                ? i.getSucursal().getEmpresa().getId() : null);
        dto.setNombreEmpresa(i.getSucursal() != null && i.getSucursal().getEmpresa() != null
                ? i.getSucursal().getEmpresa().getRazon_social() : null);


        dto.setFecha(i.getFecha());
        dto.setImporte(i.getImporte());
        dto.setMotivo(i.getMotivo());
        dto.setEstado(i.getEstado());

        // Text form of the physical register number, or null when the session has no physical
        // register.
        dto.setNombreCaja(i.getCaja() != null && i.getCaja().getCrearCaja() != null
                ? String.valueOf(i.getCaja().getCrearCaja().getNumeroCaja()) : null);

        return dto;
    }

    /**
     * fecha is not taken from the DTO. A missing estado becomes true, so new inflows start active.
     */
    public static Ingreso toEntity(IngresoDTO dto, Caja caja, Sucursal sucursal) {
        Ingreso i = new Ingreso();

        i.setId(dto.getId());
        i.setCaja(caja);
        i.setSucursal(sucursal);
        i.setImporte(dto.getImporte());
        i.setMotivo(dto.getMotivo());
        i.setEstado(dto.getEstado() != null ? dto.getEstado() : true);

        return i;
    }
}
