/*
 * Registers a sale for an order (pedido). It loads and checks the branch, the open cash register,
 * the order, the client and the document type. It then totals either the selected order items or
 * every item not yet billed, splits IGV out of that total, numbers the document, and saves the
 * sale with its item rows and payments. The class is @Transactional, so an exception thrown late
 * in registrar, such as an insufficient payment, rolls back the sale, item and payment rows
 * already saved. The DetalleVenta rows are the record of what has been billed: the duplicate
 * checks, the pending total and the close-order check in verificarCierrePedido all read them.
 */
package com.lordedor.service.jpa;

import com.lordedor.audit.Auditable;
import com.lordedor.audit.TipoEvento;
import com.lordedor.dto.DetalleVentaRequest;
import com.lordedor.dto.VentaDTO;
import com.lordedor.dto.VentaPagoDTO;
import com.lordedor.entity.Caja;
import com.lordedor.entity.Cliente;
import com.lordedor.entity.DetallePedido;
import com.lordedor.entity.DetalleVenta;
import com.lordedor.entity.EstadoPedido;
import com.lordedor.entity.Mesa;
import com.lordedor.entity.MetodoPago;
import com.lordedor.entity.Pedido;
import com.lordedor.entity.Sucursal;
import com.lordedor.entity.TipoDocumento;
import com.lordedor.entity.Venta;
import com.lordedor.entity.VentaPago;
import com.lordedor.mapper.VentaMapper;
import com.lordedor.repository.CajaRepository;
import com.lordedor.repository.ClienteRepository;
import com.lordedor.repository.DetallePedidoRepository;
import com.lordedor.repository.DetalleVentaRepository;
import com.lordedor.repository.EstadoPedidoRepository;
import com.lordedor.repository.MesaRepository;
import com.lordedor.repository.MetodoPagoRepository;
import com.lordedor.repository.PedidoRepository;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.repository.TipoDocumentoRepository;
import com.lordedor.repository.UsuarioRepository;
import com.lordedor.repository.VentaPagoRepository;
import com.lordedor.repository.VentaRepository;
import com.lordedor.service.ConfiguracionService;
import com.lordedor.service.VentaService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VentaServiceImpl implements VentaService {

    @Autowired private VentaRepository ventaRepo;
    @Autowired private ClienteRepository clienteRepo;
    @Autowired private CajaRepository cajaRepo;
    @Autowired private SucursalRepository sucursalRepo;
    @Autowired private PedidoRepository pedidoRepo;
    @Autowired private MetodoPagoRepository metodoPagoRepo;
    @Autowired private TipoDocumentoRepository tipoDocumentoRepo;
    @Autowired private EstadoPedidoRepository estadoPedidoRepo;
    @Autowired private MesaRepository mesaRepo;
    @Autowired private VentaPagoRepository ventaPagoRepo;
    @Autowired private UsuarioRepository usuarioRepo;
    @Autowired private DetalleVentaRepository detalleVentaRepo;
    @Autowired private DetallePedidoRepository detallePedidoRepo;
    @Autowired private ConfiguracionService configuracionService;

    @Override
    @Transactional(readOnly = true)
    public List<VentaDTO> listar() {
        return ventaRepo.findAll().stream()
                .map(VentaMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    @Transactional(readOnly = true)
    public VentaDTO buscarPorId(Integer id) {
        // Returns null instead of throwing when no sale has the ID.
        return ventaRepo.findById(id)
                .map(VentaMapper::toDto)
                .orElse(null);
    }

    @Override
    @Auditable(evento = TipoEvento.REGISTRAR_VENTA, entidad = "ventas", descripcion = "Venta registrada")
    @Transactional
    public VentaDTO registrar(VentaDTO dto) {
        Sucursal sucursal = sucursalRepo.findById(dto.getSucursalId())
                .orElseThrow(() -> new IllegalArgumentException("Sucursal no encontrada"));

        Caja caja = cajaRepo.findById(dto.getCajaId())
                .orElseThrow(() -> new IllegalArgumentException("Caja no encontrada"));
        // Any register state other than Abierta is rejected before anything is written.
        if (caja.getEstado() != Caja.EstadoCaja.Abierta) {
            throw new IllegalStateException("La caja debe estar Abierta. Estado actual: " + caja.getEstado());
        }

        Pedido pedido = pedidoRepo.findById(dto.getPedidoId())
                .orElseThrow(() -> new IllegalArgumentException("Pedido no encontrado"));

        // --- CLIENTE (null → PÚBLICO GENERAL) ---
        Cliente cliente;
        // Without a client ID, the general-public client of the branch's company is looked up by a
        // fixed DNI; if that company has none, the sale fails.
        if (dto.getClienteId() != null) {
            cliente = clienteRepo.findById(dto.getClienteId())
                    .orElseThrow(() -> new IllegalArgumentException("Cliente no encontrado con ID: " + dto.getClienteId()));
        } else {
            Integer empresaId = sucursal.getEmpresa().getId();
            cliente = clienteRepo.findByDniAndEmpresaId("00000000", empresaId)
                    .orElseThrow(() -> new IllegalStateException(
                            "No se encontró el cliente 'Público en General' para esta empresa. Esto se crea automáticamente al registrar la empresa. Contacte al administrador del sistema."));
        }

        // --- TIPO DOCUMENTO ---
        TipoDocumento tipoDocumento;
        // An ID takes precedence over a name, the name is matched ignoring case, and a request
        // with neither is rejected.
        if (dto.getTipoDocumentoId() != null) {
            tipoDocumento = tipoDocumentoRepo.findById(dto.getTipoDocumentoId())
                    .orElseThrow(() -> new IllegalArgumentException("Tipo de documento no encontrado"));
        } else if (dto.getTipoDocumento() != null && !dto.getTipoDocumento().isBlank()) {
            tipoDocumento = tipoDocumentoRepo.findByNombreIgnoreCase(dto.getTipoDocumento())
                    .orElseThrow(() -> new IllegalArgumentException("Tipo de documento '" + dto.getTipoDocumento() + "' no encontrado en la BD"));
        } else {
            throw new IllegalArgumentException("Debe indicar el tipo de documento (ID o nombre).");
        }

        // Runs before any totals are computed, so a client and document mismatch fails with
        // nothing saved.
        validarTipoDocumentoCliente(cliente, tipoDocumento);

        // Validar que pedido y sucursal coincidan
        if (!pedido.getSucursal().getId().equals(sucursal.getId())) {
            throw new IllegalArgumentException("Pedido y venta deben ser de la misma sucursal");
        }

        BigDecimal totalConIgvIncluido = BigDecimal.ZERO;

        // Detección explícita: ¿pago parcial o completo?
        boolean esCuentaSeparada = dto.getPlatosAPagar() != null && !dto.getPlatosAPagar().isEmpty();

        if (esCuentaSeparada) {
            // =====================================================================
            // MODO PAGO PARCIAL: usar solo los ítems seleccionados
            // =====================================================================
            Set<Integer> seleccionados = new HashSet<>();
            // Each selected item must exist, belong to this order, have no sale row yet and appear
            // only once in the request; only then is its subtotal added, so items of 12.50 and
            // 8.00 give a total of 20.50.
            for (DetalleVentaRequest item : dto.getPlatosAPagar()) {
                DetallePedido dp = detallePedidoRepo.findById(item.getIdDetallePedido())
                        .orElseThrow(() -> new IllegalArgumentException(
                                "Detalle de pedido no existe: " + item.getIdDetallePedido()));

                if (!dp.getPedido().getId().equals(pedido.getId())) {
                    throw new IllegalArgumentException("El plato seleccionado no pertenece a este pedido.");
                }
                if (detalleVentaRepo.existsByDetallePedidoId(item.getIdDetallePedido())) {
                    throw new IllegalArgumentException("El ítem ya fue cobrado en otra venta: "
                            + dp.getProducto().getNombre());
                }
                // Set.add returns false for an ID already seen, which is how repeats within one
                // request are caught; the check above only sees items billed in other sales.
                if (!seleccionados.add(item.getIdDetallePedido())) {
                    throw new IllegalArgumentException("El ítem está repetido en la cuenta: "
                            + dp.getProducto().getNombre());
                }

                totalConIgvIncluido = totalConIgvIncluido.add(dp.getSubtotal());
            }
        } else {
            // =====================================================================
            // MODO CUENTA COMPLETA
            // Filtra los ítems que YA fueron pagados en ventas anteriores.
            // =====================================================================
            System.out.println("=== MODO CUENTA COMPLETA - FILTRANDO ITEMS PAGADOS ===");

            // Sums the subtotals of the order items that have no sale row yet: with items of 30.00
            // (already billed), 20.00 and 15.00, the total is 35.00. When nothing is pending, the
            // total is zero.
            totalConIgvIncluido = pedido.getDetalles().stream()
                    .filter(detalle -> {
                        // Verificar si el ítem ya fue cobrado antes
                        boolean yaPagado = detalleVentaRepo.existsByDetallePedidoId(detalle.getId());
                        System.out.println("  Item #" + detalle.getId()
                                + " (" + detalle.getProducto().getNombre() + ")"
                                + " → Pagado: " + yaPagado
                                + " | Subtotal: S/ " + detalle.getSubtotal());
                        return !yaPagado; // Solo cuenta los que NO han sido pagados
                    })
                    .map(DetallePedido::getSubtotal)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            System.out.println("  TOTAL PENDIENTE: S/ " + totalConIgvIncluido);
            System.out.println("=====================================================");
        }

        // ⚠️⚠️ RECÁLCULO FINAL DE IMPUESTOS ⚠️⚠️
        BigDecimal subtotal;
        BigDecimal igv;
        BigDecimal total;

        // Item subtotals are treated as IGV-inclusive. In the AMAZONIA regime no IGV is split out,
        // so the subtotal and the total are equal.
        if (sucursal.getRegimenTributario() == Sucursal.RegimenTributario.AMAZONIA) {
            subtotal = totalConIgvIncluido;
            igv = BigDecimal.ZERO;
            total = totalConIgvIncluido;
        } else {
            BigDecimal tasaIgv = configuracionService.getTasaIgv();
            BigDecimal divisor = BigDecimal.ONE.add(tasaIgv);
            total = totalConIgvIncluido;
            // The net amount is rounded to two decimals half-up and IGV is taken as the remainder,
            // so subtotal plus IGV equals the total; with a rate of 0.18, 118.00 gives 100.00 and
            // 18.00, and 10.00 gives 8.47 and 1.53.
            subtotal = total.divide(divisor, 2, RoundingMode.HALF_UP);
            igv = total.subtract(subtotal);
        }
        // ⚠️⚠️ FIN DEL RECÁLCULO ⚠️⚠️

        dto.setSubtotal(subtotal);
        dto.setIgv(igv);
        dto.setTotal(total);

        // Temporalmente total, luego nos aseguramos contra los pagos.
        dto.setMontoPagado(dto.getTotal());
        // These are placeholders so the entity can be saved; both are overwritten from the actual
        // payments further down.
        dto.setVuelto(BigDecimal.ZERO);

        // Series y correlativos
        if (dto.getSerie() == null || dto.getSerie().isEmpty()) {
            // A serie or correlativo supplied by the caller is kept and only blank ones are
            // generated; the correlativo follows whichever serie ends up in the DTO.
            dto.setSerie(generarSerie(tipoDocumento));
        }
        if (dto.getCorrelativo() == null || dto.getCorrelativo().isEmpty()) {
            dto.setCorrelativo(generarCorrelativo(dto.getSerie()));
        }

        Venta venta = VentaMapper.toEntity(dto, sucursal, caja, pedido, cliente, tipoDocumento);
        // The sale is saved first so that the item and payment rows can point at a persisted sale.
        venta = ventaRepo.save(venta);

        // GUARDAR LOS DETALLES DE VENTA y mantenerlos en memoria
        List<DetalleVenta> detallesGuardados = new ArrayList<>();

        if (esCuentaSeparada) {
            // Si hay platosAPagar, guardamos solo esos
            for (DetalleVentaRequest itemRequest : dto.getPlatosAPagar()) {
                DetalleVenta dv = new DetalleVenta();
                dv.setVenta(venta);
                // getReferenceById is enough here because the first loop already loaded and
                // validated every selected item.
                DetallePedido dp = detallePedidoRepo.getReferenceById(itemRequest.getIdDetallePedido());
                dv.setDetallePedido(dp);
                dv.setImporte(dp.getSubtotal());
                detallesGuardados.add(detalleVentaRepo.save(dv));
            }
        } else {
            // Si NO hay platosAPagar, guardamos automáticamente los platos que FALTABAN por cobrar según la lógica de arriba
            for (DetallePedido dp : pedido.getDetalles()) {
                // Uses the same not-yet-billed check as the total above, so the rows saved here
                // match the items that were summed. Each saved row belongs to a different item, so
                // saving one does not change the check for the next.
                if (!detalleVentaRepo.existsByDetallePedidoId(dp.getId())) {
                    DetalleVenta dv = new DetalleVenta();
                    dv.setVenta(venta);
                    dv.setDetallePedido(dp);
                    dv.setImporte(dp.getSubtotal());
                    detallesGuardados.add(detalleVentaRepo.save(dv));
                }
            }
        }

        // Keeps the just-saved rows on the in-memory sale, so the object passed to the mapper
        // below carries them.
        venta.setDetalles(detallesGuardados);

        // 🚩 FORMAS DE PAGO
        List<VentaPagoDTO> listaFormasPago;
        // formasPago takes precedence over pagos. Entries built from formasPago carry only a
        // method ID, so lookup by method name applies only to entries that come from pagos.
        if (dto.getFormasPago() != null && !dto.getFormasPago().isEmpty()) {
            listaFormasPago = dto.getFormasPago().stream().map(fp -> {
                VentaPagoDTO vpDto = new VentaPagoDTO();
                vpDto.setMetodoPagoId(fp.getIdMetodoPago());
                vpDto.setMonto(fp.getMonto());
                vpDto.setReferencia(fp.getReferencia());
                return vpDto;
            }).collect(Collectors.toList());
        } else {
            listaFormasPago = dto.getPagos();
        }

        if (listaFormasPago != null && !listaFormasPago.isEmpty()) {
            List<VentaPago> pagos = new ArrayList<>();
            BigDecimal totalPagadoAcumulado = BigDecimal.ZERO;

            for (VentaPagoDTO pagoDTO : listaFormasPago) {
                MetodoPago metodo;
                // An ID wins over a name, as with the document type, and an entry with neither
                // aborts the whole sale.
                if (pagoDTO.getMetodoPagoId() != null) {
                    metodo = metodoPagoRepo.findById(pagoDTO.getMetodoPagoId())
                            .orElseThrow(() -> new IllegalArgumentException("Método pago no existe: " + pagoDTO.getMetodoPagoId()));
                } else if (pagoDTO.getMedioPago() != null && !pagoDTO.getMedioPago().isBlank()) {
                    metodo = metodoPagoRepo.findByNombreIgnoreCase(pagoDTO.getMedioPago())
                            .orElseThrow(() -> new IllegalArgumentException("Método pago no encontrado: '" + pagoDTO.getMedioPago() + "'"));
                } else {
                    throw new IllegalArgumentException("Cada pago debe tener metodoPagoId o medioPago.");
                }

                VentaPago vp = new VentaPago();
                vp.setVenta(venta);
                vp.setMetodoPago(metodo);
                vp.setMonto(pagoDTO.getMonto());
                vp.setReferencia(pagoDTO.getReferencia());

                // AQUÍ SE GUARDA EL REGISTRO PRINCIPAL DEL PAGO
                pagos.add(ventaPagoRepo.save(vp));
                // Payments are saved as they are read and only then compared with the total; a
                // shortfall throws, and the transaction discards these rows along with the sale
                // and its items.
                totalPagadoAcumulado = totalPagadoAcumulado.add(pagoDTO.getMonto());
            }

            // MANTENER LA LISTA DE NUESTROS NUEVOS PAGOS VIVOS EN LA VENTA
            venta.setPagos(pagos);

            // VALIDACIÓN LOGICA DE PAGO SUFICIENTE
            if (totalPagadoAcumulado.compareTo(venta.getTotal()) < 0) {
                throw new IllegalStateException(
                        String.format("El dinero recibido (S/ %.2f) es menor al total de la cuenta (S/ %.2f)",
                                totalPagadoAcumulado, venta.getTotal()));
            }

            // CALCULOS FINALES
            venta.setMontoPagado(totalPagadoAcumulado);
            // Overpayment is allowed and becomes change: a 50.00 total paid with 30.00 and 40.00
            // gives montoPagado 70.00 and vuelto 20.00.
            venta.setVuelto(totalPagadoAcumulado.subtract(venta.getTotal()));
            // Saved again so the real paid amount and change replace the placeholders set before
            // the first save.
            ventaRepo.save(venta);

            // AÚN NO LIBERAMOS LA MESA, EVALUAREMOS SI SE PAGÓ EL 100%
            verificarCierrePedido(pedido);

            return VentaMapper.toDto(venta);
        } else {
            // A request with no payments in either list is rejected only here, after the sale and
            // its items were saved, so those rows are rolled back as well.
            throw new IllegalArgumentException("Debe indicar las formas de pago.");
        }
    }

    /**
     * Compares every item ID of the order with the item IDs that appear in any sale row for that
     * order. Only when all are covered is the order set to Pagado (or Entregado if Pagado is
     * absent) and its table, if any, set to Disponible. An order with no items counts as fully
     * paid, because any set contains the empty set.
     */
    private void verificarCierrePedido(Pedido pedido) {
        // Sacamos todos los IDs de los detalles del pedido
        Set<Integer> idsTotalesDelPedido = pedido.getDetalles().stream()
                .map(DetallePedido::getId)
                .collect(Collectors.toSet());

        // Buscamos todos los platos que ya se han cobrado en ESTE pedido hasta ahora
        List<DetalleVenta> ventasRelacionadas = detalleVentaRepo.findByPedidoId(pedido.getId());
        Set<Integer> idsPagados = ventasRelacionadas.stream()
                .map(dv -> dv.getDetallePedido().getId())
                .collect(Collectors.toSet());

        // Si todos los ítems del pedido han sido pagados
        if (idsPagados.containsAll(idsTotalesDelPedido)) {

            // Cambiar estado a PAGADO
            EstadoPedido estadoPagado = estadoPedidoRepo.findByNombre("Pagado")
                    .or(() -> estadoPedidoRepo.findByNombre("Entregado"))
                    .orElseThrow(() -> new RuntimeException("Estado 'Pagado' o 'Entregado' no encontrado en la BD"));
            pedido.setEstado(estadoPagado);
            pedidoRepo.save(pedido);

            // 🚩 AHORA SÍ LIBERAMOS LA MESA
            if (pedido.getMesa() != null) {
                Mesa mesa = pedido.getMesa();
                mesa.setEstadoMesa(Mesa.EstadoMesa.Disponible);
                mesaRepo.save(mesa);
            }
        }
    }

    /**
     * Maps the document name to a one-letter prefix by exact, case-insensitive match and appends
     * 001: Boleta gives B001, Factura gives F001, and any other name, such as Ticket, gives T001.
     */
    private String generarSerie(TipoDocumento tipoDocumento) {
        String prefijo = "T"; // Ticket
        if (tipoDocumento.getNombre().equalsIgnoreCase("Boleta")) {
            prefijo = "B";
        } else if (tipoDocumento.getNombre().equalsIgnoreCase("Factura")) {
            prefijo = "F";
        }
        return prefijo + "001";
    }

    private String generarCorrelativo(String serie) {
        // The last correlativo for the serie is the highest stored text, which matches numeric
        // order while every value has six digits. With no sale in that serie the count starts from
        // zero, so the first value is 000001, and 000042 follows 000041.
        String ultimoCorrelativo = ventaRepo.findTopBySerieOrderByCorrelativoDesc(serie)
                .map(Venta::getCorrelativo)
                .orElse("000000");

        // parseInt throws NumberFormatException if the stored value is not a plain number.
        int numero = Integer.parseInt(ultimoCorrelativo) + 1;
        return String.format("%06d", numero);
    }

    private void validarTipoDocumentoCliente(Cliente cliente, TipoDocumento tipoDocumento) {
        // Document types are matched by whether the upper-cased name contains FACTURA. A company
        // client, or any client with a RUC, must get a factura. Otherwise a person, or any client
        // with a DNI, must not get one. A client matching neither rule passes unchecked.
        String tipoDocNombre = tipoDocumento.getNombre().toUpperCase();
        
        // Validar según tipo de cliente
        if (cliente.getTipo() == Cliente.TipoCliente.Empresa || 
            (cliente.getRuc() != null && !cliente.getRuc().isBlank())) {
            // Cliente con RUC solo puede FACTURA
            if (!tipoDocNombre.contains("FACTURA")) {
                throw new IllegalArgumentException(
                    "❌ Clientes con RUC solo pueden recibir FACTURA. " +
                    "Cliente: " + (cliente.getRazonSocial() != null ? cliente.getRazonSocial() : "Empresa") + 
                    " (RUC: " + cliente.getRuc() + ")"
                );
            }
        } else if (cliente.getTipo() == Cliente.TipoCliente.Persona || 
                   (cliente.getDni() != null && !cliente.getDni().isBlank())) {
            // Cliente con DNI solo puede BOLETA o TICKET (NO FACTURA)
            if (tipoDocNombre.contains("FACTURA")) {
                throw new IllegalArgumentException(
                    "❌ Clientes con DNI solo pueden recibir BOLETA o TICKET. " +
                    "Cliente: " + (cliente.getNombres() + " " + cliente.getApellidos()).trim() + 
                    " (DNI: " + cliente.getDni() + ")"
                );
            }
        }
        
        // Cliente "Público en General" NO puede tener FACTURA
        if ("00000000".equals(cliente.getDni()) && tipoDocNombre.contains("FACTURA")) {
            // This check runs after either branch, so it also blocks a factura for the
            // general-public client even when that client has a RUC or the Empresa type.
            throw new IllegalArgumentException(
                "❌ Para emitir FACTURA debe seleccionar un cliente con RUC. " +
                "No se puede emitir factura a 'Público en General'."
            );
        }
    }
}
