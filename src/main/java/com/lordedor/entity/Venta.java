/*
 * A sale issued from a register for one pedido, with its document type, series and number, money
 * totals, and the payments and lines that point back to it. The sale owns its own foreign keys,
 * while the two lists are loaded from the other side.
 */
package com.lordedor.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Entity
// A serie and correlativo name one document, so two sales never share them.
@Table(name = "ventas", uniqueConstraints = @UniqueConstraint(columnNames = {"serie", "correlativo"}))
@Data
@NoArgsConstructor
public class Venta {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_sucursal", nullable = false)
    private Sucursal sucursal;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_caja", nullable = false)
    private Caja caja;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_pedido", nullable = false)
    private Pedido pedido;

    // The only optional relation, so a sale can be issued with no client.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_cliente")
    private Cliente cliente;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_tipo_documento", nullable = false)
    private TipoDocumento tipoDocumento;

    // Four characters for the series and six for the correlativo, and the pair falls under the
    // unique constraint above.
    @Column(length = 4)
    private String serie;

    @Column(length = 6)
    private String correlativo;

    private LocalDateTime fechaEmision;

    // Every money column keeps two decimals within ten digits, so a total tops out at 99999999.99.
    @Column(precision = 10, scale = 2)
    private BigDecimal subtotal;

    @Column(precision = 10, scale = 2)
    private BigDecimal igv;

    @Column(precision = 10, scale = 2)
    private BigDecimal total;

    @Column(precision = 10, scale = 2)
    private BigDecimal montoPagado;

    @Column(precision = 10, scale = 2)
    private BigDecimal vuelto;

    // A primitive, so it is false on a new instance and never null.
    private boolean estado;

    // There is no cascade, so saving a Venta does not save its pagos and each VentaPago is saved
    // on its own. The list is not initialized, so it is null on a new instance.
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @OneToMany(mappedBy = "venta")
    private List<VentaPago> pagos;

    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @OneToMany(mappedBy = "venta")
    private List<DetalleVenta> detalles;
}
