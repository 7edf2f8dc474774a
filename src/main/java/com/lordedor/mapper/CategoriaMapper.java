package com.lordedor.mapper;

import com.lordedor.dto.CategoriaDTO;
import com.lordedor.entity.Categoria;
import com.lordedor.entity.Empresa;

public class CategoriaMapper {

    public static CategoriaDTO toDto(Categoria c) {
        CategoriaDTO dto = new CategoriaDTO();
        dto.setId(c.getId());
        dto.setNombre(c.getNombre());
        dto.setEmpresaId(c.getEmpresa() != null ? c.getEmpresa().getId() : null);
        dto.setEstado(c.getEstado());
        return dto;
    }

    /**
     * The caller passes in the empresa already resolved. A category with no estado is created as
     * active.
     */
    public static Categoria toEntity(CategoriaDTO dto, Empresa empresa) {
        Categoria c = new Categoria();
        c.setId(dto.getId());
        c.setNombre(dto.getNombre());
        c.setEmpresa(empresa);
        c.setEstado(dto.getEstado() != null ? dto.getEstado() : true);
        return c;
    }
}
