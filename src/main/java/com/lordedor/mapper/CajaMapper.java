/*
 * Converts cash-register sessions between entity and DTO in both directions. toDto flattens the
 * user, branch, shift and physical register into ids and display names. toEntity does the reverse
 * but takes the related entities already loaded by the caller, so any lookup by id has to happen
 * before it is called. Neither method touches the database.
 */
package com.lordedor.mapper;

import com.lordedor.dto.CajaDTO;
import com.lordedor.entity.Caja;
import com.lordedor.entity.CrearCaja;
import com.lordedor.entity.Sucursal;
import com.lordedor.entity.Turnos;
import com.lordedor.entity.Usuario;

public class CajaMapper {

    /**
     * Reads the user, branch and shift ids without a null check, so those three relations must be
     * set. The physical register may be null, and then its id and number come back null.
     */
    public static CajaDTO toDto(Caja c) {
        CajaDTO dto = new CajaDTO();
        dto.setId(c.getId());
        dto.setUsuarioId(c.getUsuario().getId());
        dto.setSucursalId(c.getSucursal().getId());
        dto.setNombreSucursal(c.getSucursal() != null ? c.getSucursal().getNombre() : null);

        // Caja física

        dto.setCrearCajaId(c.getCrearCaja() != null ? c.getCrearCaja().getId() : null);
        // numeroCaja and numeroCajaFisica both receive the same physical register number.
        dto.setNumeroCaja(c.getCrearCaja() != null ? c.getCrearCaja().getNumeroCaja() : null);
        dto.setNumeroCajaFisica(c.getCrearCaja() != null ? c.getCrearCaja().getNumeroCaja() : null);
        dto.setTurnoId(c.getTurno().getId());
        dto.setNombreTurno(c.getTurno() != null ? c.getTurno().getNombre() : null);
        dto.setMontoApertura(c.getMontoApertura());
        dto.setMontoCierre(c.getMontoCierre());
        dto.setMontoDiferencia(c.getMontoDiferencia());
        dto.setFechaApertura(c.getFechaApertura());
        dto.setFechaCierre(c.getFechaCierre());
        dto.setEstado(c.getEstado());
        dto.setObservaciones(c.getObservaciones());
        dto.setNombreCajero(c.getUsuario() != null ? c.getUsuario().getNombre() : null);
        return dto;
    }

    /**
     * Copies the scalar fields from the DTO and attaches the given entities as they are. The DTO
     * id is copied as well, so a DTO that has an id produces an entity carrying that id.
     */
    public static Caja toEntity(CajaDTO dto, Usuario usuario, Sucursal sucursal,
                                Turnos turno, CrearCaja crearCaja) {
        Caja c = new Caja();
        c.setId(dto.getId());
        c.setUsuario(usuario);
        c.setSucursal(sucursal);
        c.setCrearCaja(crearCaja);
        c.setTurno(turno);
        c.setMontoApertura(dto.getMontoApertura());
        c.setMontoCierre(dto.getMontoCierre());
        c.setMontoDiferencia(dto.getMontoDiferencia());
        c.setFechaApertura(dto.getFechaApertura());
        c.setFechaCierre(dto.getFechaCierre());
        // A missing state defaults to Abierta, so a session DTO sent without estado yields an open
        // register.
        c.setEstado(dto.getEstado() != null ? dto.getEstado() : Caja.EstadoCaja.Abierta);
        c.setObservaciones(dto.getObservaciones());
        return c;
    }
}
