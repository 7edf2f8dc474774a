/*
 * Copies a client to and from ClienteDTO field by field, and keeps only the empresa id on the way
 * out.
 */
package com.lordedor.mapper;

import com.lordedor.dto.ClienteDTO;
import com.lordedor.entity.Cliente;

public class ClienteMapper {

    public static ClienteDTO toDto(Cliente c) {
        ClienteDTO dto = new ClienteDTO();
        dto.setId(c.getId());
        dto.setTipo(c.getTipo());
        dto.setDni(c.getDni());
        dto.setRuc(c.getRuc());
        dto.setNombres(c.getNombres());
        dto.setApellidos(c.getApellidos());
        dto.setRazonSocial(c.getRazonSocial());
        dto.setTelefono(c.getTelefono());
        dto.setDireccion(c.getDireccion());
        // isEstado is a primitive getter, so the DTO always gets true or false here.
        dto.setEstado(c.isEstado());
        // A client with no empresa gives a null empresaId instead of failing.
        dto.setEmpresaId(c.getEmpresa() != null ? c.getEmpresa().getId() : null);
        return dto;
    }

    /**
     * The empresa and the estado are left to the caller.
     */
    public static Cliente toEntity(ClienteDTO dto) {
        Cliente c = new Cliente();
        // The id is copied, so a DTO that carries an id gives an entity that a repository save
        // treats as an existing row.
        c.setId(dto.getId());
        c.setTipo(dto.getTipo());
        c.setDni(dto.getDni());
        c.setRuc(dto.getRuc());
        c.setNombres(dto.getNombres());
        c.setApellidos(dto.getApellidos());
        c.setRazonSocial(dto.getRazonSocial());
        c.setTelefono(dto.getTelefono());
        c.setDireccion(dto.getDireccion());
        return c;
    }
}
