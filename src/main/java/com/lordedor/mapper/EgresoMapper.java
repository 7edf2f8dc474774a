/*
 * Converts cash outflows between entity and DTO. toDto adds display data from the register session
 * and from the branch's company. toEntity takes the session and branch already loaded by the
 * caller.
 */
package com.lordedor.mapper;

import com.lordedor.dto.EgresoDTO;
import com.lordedor.entity.Caja;
import com.lordedor.entity.Egreso;
import com.lordedor.entity.Sucursal;

public class EgresoMapper {

    /**
     * The session and branch ids are read without checks, so both must be set. The name and
     * company fields fall back to null when their chain of relations is incomplete.
     */
    public static EgresoDTO toDto(Egreso e) {
        EgresoDTO dto = new EgresoDTO();
        dto.setId(e.getId());
        dto.setCajaId(e.getCaja().getId());
        dto.setSucursalId(e.getSucursal().getId());
        // The register name is the physical register's number as text, e.g. number 3 becomes "3".
        dto.setNombreCaja(e.getCaja() != null && e.getCaja().getCrearCaja() != null
                ? String.valueOf(e.getCaja().getCrearCaja().getNumeroCaja()) : null);
        dto.setNombreSucursal(e.getSucursal() != null ? e.getSucursal().getNombre() : null);
        dto.setEmpresaId(e.getSucursal() != null && e.getSucursal().getEmpresa() != null
                ? e.getSucursal().getEmpresa().getId() : null);
        dto.setNombreEmpresa(e.getSucursal() != null && e.getSucursal().getEmpresa() != null
                ? e.getSucursal().getEmpresa().getRazon_social() : null);


        dto.setTipoEgreso(e.getTipoEgreso());
        dto.setFecha(e.getFecha());
        dto.setMotivo(e.getMotivo());
        dto.setImporte(e.getImporte());
        dto.setEstado(e.getEstado());
        return dto;
    }

    /**
     * fecha is not copied from the DTO. estado defaults to true when absent, so a new outflow
     * starts active.
     */
    public static Egreso toEntity(EgresoDTO dto, Caja caja, Sucursal sucursal) {
        Egreso e = new Egreso();
        e.setId(dto.getId());
        e.setCaja(caja);
        e.setSucursal(sucursal);
        e.setTipoEgreso(dto.getTipoEgreso());
        e.setMotivo(dto.getMotivo());
        e.setImporte(dto.getImporte());
        e.setEstado(dto.getEstado() != null ? dto.getEstado() : true);
        return e;
    }
}
