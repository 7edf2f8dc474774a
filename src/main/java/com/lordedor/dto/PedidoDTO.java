/*
 * Holds an order for transfer, with its related ids, line items as DetallePedidoDTO objects and
 * kitchen timestamps; Lombok's @Data generates getters, setters, equals, hashCode and toString.
 */
package com.lordedor.dto;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
public class PedidoDTO {
    private Integer             id;
    private Integer             sucursalId;
    private Integer             mesaId;
    private Integer             mesaNumero;
    private Integer             usuarioId;
    private Integer             estadoId;
    private String              estadoNombre;
    private Integer             tipoVentaId;
    /**
     * Defaults to today's date in the JVM default time zone when the object is constructed.
     */
    private LocalDate           fechaCreacion = LocalDate.now();
    private String              observaciones;
    private List<DetallePedidoDTO> detalles;
    private LocalDateTime       enviadoCocinaAt;
    private LocalDateTime       todosPreparadosAt;
    private Integer             tiempoPreparacionMin;
}
