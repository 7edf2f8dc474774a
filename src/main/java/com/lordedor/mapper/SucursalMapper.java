/*
 * Maps branches between entity and DTO and carries the tax regime across as the name of its enum
 * constant. Both directions fall back to GENERAL when no regime is set, so a missing regime
 * reaches neither side as null.
 */
package com.lordedor.mapper;

import com.lordedor.dto.SucursalDTO;
import com.lordedor.entity.Empresa;
import com.lordedor.entity.Sucursal;

public class SucursalMapper {

    /**
     * The owning company is read without checks for its id, razon social and RUC, so the branch
     * must have a company.
     */
    public static SucursalDTO toDto(Sucursal s) {
        SucursalDTO dto = new SucursalDTO();

        dto.setId(s.getId());
        dto.setEmpresaId(s.getEmpresa().getId());
        dto.setNombre(s.getNombre());
        dto.setDireccion(s.getDireccion());
        dto.setEstado(s.getEstado());
        dto.setEsPrincipal(s.getEsPrincipal());
        dto.setRegimenTributario(s.getRegimenTributario() != null ? s.getRegimenTributario().name() : "GENERAL");

        dto.setRazonSocialEmpresa(s.getEmpresa().getRazon_social());
        dto.setRucEmpresa(s.getEmpresa().getRuc());

        return dto;
    }

    public static Sucursal toEntity(SucursalDTO dto, Empresa empresa) {
        Sucursal s = new Sucursal();

        s.setId(dto.getId());
        s.setEmpresa(empresa);
        s.setNombre(dto.getNombre());
        s.setDireccion(dto.getDireccion());
        s.setEstado(dto.getEstado() != null ? dto.getEstado() : true);
        s.setEsPrincipal(dto.getEsPrincipal() != null ? dto.getEsPrincipal() : false);

        // valueOf needs the exact constant name, including case, and any other text throws
        // IllegalArgumentException. For example, "GENERAL" maps but "general" does not.
        if (dto.getRegimenTributario() != null) {
            s.setRegimenTributario(Sucursal.RegimenTributario.valueOf(dto.getRegimenTributario()));
        } else {
            s.setRegimenTributario(Sucursal.RegimenTributario.GENERAL);
        }

        return s;
    }
}
