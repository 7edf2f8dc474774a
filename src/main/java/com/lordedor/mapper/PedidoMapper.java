/*
 * Turns a Pedido into a PedidoDTO with its lines and kitchen times, and builds a Pedido from a DTO
 * plus related entities that the caller has already loaded. The two directions are not symmetric,
 * because toEntity carries neither the lines nor the kitchen times.
 */
package com.lordedor.mapper;

import com.lordedor.dto.PedidoDTO;
import com.lordedor.entity.EstadoPedido;
import com.lordedor.entity.Mesa;
import com.lordedor.entity.Pedido;
import com.lordedor.entity.Sucursal;
import com.lordedor.entity.TipoVenta;
import com.lordedor.entity.Usuario;

import java.util.stream.Collectors;

public class PedidoMapper {

    /**
     * Sucursal, usuario, estado and tipoVenta must be non-null; a pedido without a mesa leaves its
     * id and number null.
     */
    public static PedidoDTO toDto(Pedido p) {
        PedidoDTO dto = new PedidoDTO();
        dto.setId(p.getId());
        // Read with no null check; each of these relations is a required column, so a stored
        // pedido has them.
        dto.setSucursalId(p.getSucursal().getId());
        dto.setMesaId(p.getMesa() != null ? p.getMesa().getId() : null);
        dto.setMesaNumero(p.getMesa() != null ? p.getMesa().getNumero() : null);
        dto.setUsuarioId(p.getUsuario().getId());
        dto.setEstadoId(p.getEstado().getId());
        // Reading the estado name and the detalles touches lazy relations, so those relations must
        // be loadable when this runs.
        dto.setEstadoNombre(p.getEstado().getNombre());
        dto.setTipoVentaId(p.getTipoVenta().getId());
        dto.setFechaCreacion(p.getFechaCreacion());
        dto.setObservaciones(p.getObservaciones());
        // Each line goes through DetallePedidoMapper. detalles is never null on a Pedido built by
        // its constructor, so an order with no lines gives an empty list.
        dto.setDetalles(p.getDetalles().stream().map(DetallePedidoMapper::toDto).collect(Collectors.toList()));
        dto.setEnviadoCocinaAt(p.getEnviadoCocinaAt());
        dto.setTodosPreparadosAt(p.getTodosPreparadosAt());
        dto.setTiempoPreparacionMin(p.getTiempoPreparacionMin());
        return dto;
    }

    /**
     * The caller passes in the related entities already resolved, and maps the detalles itself.
     */
    public static Pedido toEntity(PedidoDTO dto, Sucursal sucursal, Mesa mesa, Usuario usuario,
                                  EstadoPedido estado, TipoVenta tipoVenta) {
        // The new Pedido keeps its empty detalles list and null kitchen fields. Lines added to it
        // later are stored through the cascade when the pedido is saved.
        Pedido p = new Pedido();
        p.setId(dto.getId());
        p.setSucursal(sucursal);
        p.setMesa(mesa);
        p.setUsuario(usuario);
        p.setEstado(estado);
        p.setTipoVenta(tipoVenta);
        p.setFechaCreacion(dto.getFechaCreacion());
        p.setObservaciones(dto.getObservaciones());
        return p;
    }
}
