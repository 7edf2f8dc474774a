/*
 * Converts sales between the Venta entity and VentaDTO in both directions through static methods
 * that share no state. toDto flattens each related entity into an id plus display text (client
 * name and document number, branch and company data, cashier name). It hands payments to
 * VentaPagoMapper and sale lines to DetalleVentaMapper, and builds the order-line DTOs inline from
 * the linked Pedido. toEntity goes the other way but takes the related entities as ready-made
 * arguments, so callers must load them first, and it copies neither payments nor lines.
 */
package com.lordedor.mapper;

import com.lordedor.dto.DetallePedidoDTO;
import com.lordedor.dto.VentaDTO;
import com.lordedor.entity.Caja;
import com.lordedor.entity.Cliente;
import com.lordedor.entity.Pedido;
import com.lordedor.entity.Sucursal;
import com.lordedor.entity.TipoDocumento;
import com.lordedor.entity.Venta;

import java.util.stream.Collectors;

public class VentaMapper {

    /**
     * The venta argument itself is not null-checked, so a null input throws NullPointerException
     * at the first getter. Each relation is checked, and a missing one leaves its id and display
     * fields null or unset.
     */
    public static VentaDTO toDto(Venta venta) {
        VentaDTO dto = new VentaDTO();
        dto.setId(venta.getId());

        // Map all entity objects to their IDs
        dto.setPedidoId(venta.getPedido() != null ? venta.getPedido().getId() : null);
        dto.setClienteId(venta.getCliente() != null ? venta.getCliente().getId() : null);
        dto.setTipoDocumentoId(venta.getTipoDocumento() != null ? venta.getTipoDocumento().getId() : null);
        dto.setCajaId(venta.getCaja() != null ? venta.getCaja().getId() : null);
        dto.setSucursalId(venta.getSucursal() != null ? venta.getSucursal().getId() : null);

        // Fill nombreCliente from Cliente entity.
        dto.setNombreCliente(venta.getCliente() != null ? buildNombreCliente(venta.getCliente()) : null);
        // Exactly one of rucCliente and dniCliente gets a value and the other is set to null. Any
        // tipo other than Empresa, including a null tipo, takes the DNI branch. When there is no
        // cliente, neither field is touched.
        if (venta.getCliente() != null) {
            Cliente cliente = venta.getCliente();
            if (cliente.getTipo() == Cliente.TipoCliente.Empresa) {
                dto.setRucCliente(cliente.getRuc());
                dto.setDniCliente(null);
            } else {
                dto.setDniCliente(cliente.getDni());
                dto.setRucCliente(null);
            }
        }
        dto.setTipoDocumento(venta.getTipoDocumento() != null ? venta.getTipoDocumento().getNombre() : null);

        // Map the pago list
        if (venta.getPagos() != null) {
            // When getPagos is null, the DTO keeps its default pagos value. VentaPagoMapper.toDto
            // reads each pago's venta and metodoPago, so every pago needs both.
            dto.setPagos(venta.getPagos().stream().map(VentaPagoMapper::toDto).collect(Collectors.toList()));
        }

        // Map the detalles de venta
        if (venta.getDetalles() != null) {
            // detallesVenta comes from the sale's own lines, while detalles further down comes
            // from the linked pedido's lines, so the two lists can differ.
            dto.setDetallesVenta(
                    venta.getDetalles().stream().map(DetalleVentaMapper::toDto).collect(Collectors.toList()));
        }

        // Map scalar fields
        dto.setSerie(venta.getSerie());
        dto.setCorrelativo(venta.getCorrelativo());
        dto.setSubtotal(venta.getSubtotal());
        dto.setIgv(venta.getIgv());
        dto.setTotal(venta.getTotal());
        dto.setMontoPagado(venta.getMontoPagado());
        dto.setVuelto(venta.getVuelto());
        dto.setFechaEmision(venta.getFechaEmision());
        dto.setEstado(venta.isEstado());

        // Map sucursal and empresa information
        if (venta.getSucursal() != null) {
            dto.setSucursalNombre(venta.getSucursal().getNombre());
            dto.setSucursalDireccion(venta.getSucursal().getDireccion());
            if (venta.getSucursal().getEmpresa() != null) {
                dto.setEmpresaNombre(venta.getSucursal().getEmpresa().getRazon_social());
                dto.setEmpresaRuc(venta.getSucursal().getEmpresa().getRuc());
                dto.setEmpresaDireccion(venta.getSucursal().getEmpresa().getDireccion());
            }
        }

        // Map cajero (usuario name) - we get it from the caja's usuario
        if (venta.getCaja() != null && venta.getCaja().getUsuario() != null) {
            // Joins the names with a space and trims the result, so nombre "Ana" with an empty
            // apellido gives "Ana " and then "Ana".
            String nombreCompleto = venta.getCaja().getUsuario().getNombre() + " " +
                    venta.getCaja().getUsuario().getApellido();
            dto.setUsuarioCajero(nombreCompleto.trim());
        }

        // Map detalles (line items from pedido)
        if (venta.getPedido() != null && venta.getPedido().getDetalles() != null) {
            dto.setDetalles(venta.getPedido().getDetalles().stream().map(detalle -> {
                DetallePedidoDTO detalleDTO = new DetallePedidoDTO();
                detalleDTO.setId(detalle.getId());
                detalleDTO.setProductoId(detalle.getProducto() != null ? detalle.getProducto().getId() : null);
                detalleDTO.setNombreProducto(
                        detalle.getProducto() != null ? detalle.getProducto().getNombre() : "Producto desconocido");
                detalleDTO.setCantidad(detalle.getCantidad());
                detalleDTO.setPrecioUnitario(detalle.getPrecioUnitario());
                detalleDTO.setObservacionPlato(detalle.getObservacionPlato());
                detalleDTO.setSubtotal(detalle.getSubtotal());
                return detalleDTO;
            }).collect(Collectors.toList()));
        }

        return dto;
    }

    /**
     * Company clients use razonSocial as it is. Other clients get nombres and apellidos joined by
     * a space, with a null part treated as empty, then trimmed, so "Luis" plus a null apellido
     * gives "Luis " and then "Luis".
     */
    private static String buildNombreCliente(Cliente cliente) {
        if (cliente == null)
            return null;
        if (cliente.getTipo() == Cliente.TipoCliente.Empresa)
            return cliente.getRazonSocial();
        return String.join(" ",
                cliente.getNombres() != null ? cliente.getNombres() : "",
                cliente.getApellidos() != null ? cliente.getApellidos() : "").trim();
    }

    /**
     * Returns null for a null dto. The related entities are set exactly as passed, even when null,
     * and the dto's id fields such as clienteId and cajaId are never read.
     */
    public static Venta toEntity(VentaDTO dto, Sucursal sucursal,
                                 Caja caja, Pedido pedido, Cliente cliente, TipoDocumento tipoDocumento) {
        if (dto == null) {
            return null;
        }
        Venta venta = new Venta();

        venta.setId(dto.getId());
        venta.setSucursal(sucursal);
        venta.setCaja(caja);
        venta.setPedido(pedido);
        venta.setCliente(cliente);
        venta.setTipoDocumento(tipoDocumento);
        venta.setSerie(dto.getSerie());
        venta.setCorrelativo(dto.getCorrelativo());
        venta.setFechaEmision(dto.getFechaEmision());
        venta.setSubtotal(dto.getSubtotal());
        venta.setIgv(dto.getIgv());
        venta.setTotal(dto.getTotal());
        venta.setMontoPagado(dto.getMontoPagado());
        venta.setVuelto(dto.getVuelto());
        // A missing estado in the dto defaults to true, so a new sale is active unless the caller
        // says otherwise.
        venta.setEstado(dto.getEstado() != null ? dto.getEstado() : true);

        return venta;
    }
}
