/*
 * Turns a link between a company and a payment method into a DTO that carries both ids, the
 * method's name and the active flag. There is no reverse mapping here.
 */
package com.lordedor.mapper;

import com.lordedor.dto.EmpresaMetodoPagoDTO;
import com.lordedor.entity.EmpresaMetodoPago;

public class EmpresaMetodoPagoMapper {

    public static EmpresaMetodoPagoDTO toDto(EmpresaMetodoPago entity) {
        EmpresaMetodoPagoDTO dto = new EmpresaMetodoPagoDTO();
        dto.setId(entity.getId());
        dto.setEmpresaId(entity.getEmpresa() != null ? entity.getEmpresa().getId() : null);
        dto.setMetodoPagoId(entity.getMetodoPago() != null ? entity.getMetodoPago().getId() : null);
        dto.setNombreMetodoPago(entity.getMetodoPago() != null ? entity.getMetodoPago().getNombre() : null);
        // The entity's activo value is exposed under the DTO's modoActivo property.
        dto.setModoActivo(entity.getActivo());
        return dto;
    }
}
