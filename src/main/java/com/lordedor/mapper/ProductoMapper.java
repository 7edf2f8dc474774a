package com.lordedor.mapper;

import com.lordedor.dto.ProductoDTO;
import com.lordedor.entity.Categoria;
import com.lordedor.entity.Empresa;
import com.lordedor.entity.Producto;

public class ProductoMapper {

    /**
     * A missing categoria or empresa leaves its id and name null.
     */
    public static ProductoDTO toDto(Producto p) {
        ProductoDTO dto = new ProductoDTO();
        dto.setId(p.getId());
        dto.setNombre(p.getNombre());
        dto.setCategoriaId(p.getCategoria() != null ? p.getCategoria().getId() : null);
        dto.setCategoriaNombre(p.getCategoria() != null ? p.getCategoria().getNombre() : null);
        dto.setPrecio(p.getPrecio());
        dto.setDescripcion(p.getDescripcion());
        dto.setEstado(p.getEstado());
        dto.setEmpresaId(p.getEmpresa() != null ? p.getEmpresa().getId() : null);
        dto.setEmpresaNombre(p.getEmpresa() != null ? p.getEmpresa().getRazon_social() : null);
        return dto;
    }

    /**
     * The caller passes in categoria and empresa already resolved. A product with no estado is
     * created as active.
     */
    public static Producto toEntity(ProductoDTO dto, Categoria categoria, Empresa empresa) {
        Producto p = new Producto();
        p.setId(dto.getId());
        p.setNombre(dto.getNombre());
        p.setCategoria(categoria);
        p.setPrecio(dto.getPrecio());
        p.setDescripcion(dto.getDescripcion());
        p.setEstado(dto.getEstado() != null ? dto.getEstado() : true);
        p.setEmpresa(empresa);
        return p;
    }
}
