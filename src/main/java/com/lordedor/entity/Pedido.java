/*
 * An order taken at a branch by a user, with its state, sale type, optional table, its lines and
 * the kitchen timing fields. PedidoMapper turns it into a PedidoDTO by reading every relation
 * here. Going back, it builds a Pedido with no lines and no kitchen times, and the caller adds
 * those.
 */
package com.lordedor.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Entity
@Table(name = "pedidos")
@Data
@NoArgsConstructor
public class Pedido {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_sucursal", nullable = false)
    private Sucursal sucursal;

    /**
     * The only relation here whose column is not marked nullable = false, so an order may have no
     * table, and the mapper then leaves the mesa id and number null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_mesa")
    private Mesa mesa;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_usuario", nullable = false)
    private Usuario usuario;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_estado_pedido", nullable = false)
    private EstadoPedido estado;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_tipo_venta", nullable = false)
    private TipoVenta tipoVenta;

    /**
     * A date with no time of day; the kitchen timestamps below carry the time.
     */
    private LocalDate fechaCreacion;
    private String observaciones;

    // The services add lines here and save the pedido, so the lines are saved with it.
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @OneToMany(mappedBy = "pedido", cascade = CascadeType.ALL)
    private List<DetallePedido> detalles = new ArrayList<>();

    // KDS
    private LocalDateTime enviadoCocinaAt;
    private LocalDateTime todosPreparadosAt;
    /**
     * A whole number of minutes kept apart from the two timestamps; nothing in this class derives
     * it from them.
     */
    private Integer tiempoPreparacionMin;
}
