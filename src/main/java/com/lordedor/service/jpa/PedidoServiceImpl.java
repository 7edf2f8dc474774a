/*
 * Manages restaurant orders through JPA repositories: listing and date filtering, lookup with a
 * fresh paid flag per line, registration with table occupancy, adding items, the kitchen display
 * list, state changes, per-item readiness and kitchen statistics. `registrar` and `agregarItems`
 * stamp the moment lines go to the kitchen. `marcarItemListo` and `cambiarEstado("Entregado")`
 * fill in the ready timestamps and minute counts. `obtenerEstadisticasCocina` reads those
 * timestamps and minute counts back. `registrar` marks a table Ocupada, and a change to Cancelado
 * sets it back to Disponible. Orders and their lines are handed out as DTOs built by the static
 * `PedidoMapper`.
 */
package com.lordedor.service.jpa;

import com.lordedor.audit.Auditable;
import com.lordedor.audit.TipoEvento;
import com.lordedor.dto.DetallePedidoDTO;
import com.lordedor.dto.PedidoDTO;
import com.lordedor.entity.DetallePedido;
import com.lordedor.entity.EstadoPedido;
import com.lordedor.entity.Mesa;
import com.lordedor.entity.Pedido;
import com.lordedor.entity.Producto;
import com.lordedor.entity.Sucursal;
import com.lordedor.entity.TipoVenta;
import com.lordedor.entity.Usuario;
import com.lordedor.mapper.DetallePedidoMapper;
import com.lordedor.mapper.PedidoMapper;
import com.lordedor.repository.DetallePedidoRepository;
import com.lordedor.repository.DetalleVentaRepository;
import com.lordedor.repository.EstadoPedidoRepository;
import com.lordedor.repository.MesaRepository;
import com.lordedor.repository.PedidoRepository;
import com.lordedor.repository.ProductoRepository;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.repository.TipoVentaRepository;
import com.lordedor.repository.UsuarioRepository;
import com.lordedor.service.PedidoService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PedidoServiceImpl implements PedidoService {

    @Autowired private PedidoRepository pedidoRepo;
    @Autowired private SucursalRepository sucursalRepo;
    @Autowired private MesaRepository mesaRepo;
    @Autowired private UsuarioRepository usuarioRepo;
    @Autowired private EstadoPedidoRepository estadoRepo;
    @Autowired private TipoVentaRepository tipoVentaRepo;
    @Autowired private ProductoRepository productoRepo;
    @Autowired private DetalleVentaRepository detalleVentaRepo;
    @Autowired private DetallePedidoRepository detallePedidoRepo;

    @Override
    public List<PedidoDTO> listar() {
        // Loads every order and maps each one, with no filter or paging.
        return pedidoRepo.findAll().stream()
                .map(PedidoMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<PedidoDTO> listar(String fechaInicio, String fechaFin) {
        // With neither bound given, the result is the same as the unfiltered overload. With one
        // bound given, the other side is left open through the defaults below.
        if (fechaInicio == null && fechaFin == null) {
            return listar();
        }

        try {
            // LocalDate.parse expects ISO yyyy-MM-dd. A missing start becomes 1900-01-01 and a
            // missing end becomes today plus 100 years, so a request with only fechaFin keeps
            // every dated order up to that day.
            LocalDate inicio = fechaInicio != null ? LocalDate.parse(fechaInicio) : LocalDate.of(1900, 1, 1);
            LocalDate fin = fechaFin != null ? LocalDate.parse(fechaFin) : LocalDate.now().plusYears(100);

            return pedidoRepo.findAll().stream()
                    .filter(p -> {
                        // Orders with no creation date are dropped whenever any bound is given.
                        // The negated isBefore/isAfter make both ends inclusive, so an order
                        // created exactly on fechaFin is kept.
                        LocalDate fechaPedido = p.getFechaCreacion();
                        return fechaPedido != null &&
                               !fechaPedido.isBefore(inicio) &&
                               !fechaPedido.isAfter(fin);
                    })
                    .map(PedidoMapper::toDto)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            // Any failure, most often a badly formatted date, falls back to the full unfiltered
            // list instead of an error, so the caller cannot tell the filter was ignored.
            System.err.println("❌ Error parseando fechas: " + e.getMessage());
            return listar();
        }
    }


    @Override
    public PedidoDTO buscarPorId(Integer id) {
        // Returns null, not an exception, when no order has this id.
        PedidoDTO dto = pedidoRepo.findById(id).map(PedidoMapper::toDto).orElse(null);

        // Actualizar estado "pagado" de cada detalle consultando la BD
        if (dto != null && dto.getDetalles() != null) {
            System.out.println("=== PEDIDO #" + id + " - VERIFICANDO ITEMS PAGADOS ===");
            // The pagado flag is recomputed on every lookup by checking whether any sale line
            // references this order line. That costs one existence query per line, and the flag is
            // set only on the DTO.
            dto.getDetalles().forEach(detalle -> {
                // Consultar directamente si este detalle ya fue pagado
                boolean yaPagado = detalleVentaRepo.existsByDetallePedidoId(detalle.getId());
                detalle.setPagado(yaPagado);
                System.out.println("  Item #" + detalle.getId() + " (" + detalle.getNombreProducto() + ") → Pagado: " + yaPagado);
            });
            System.out.println("=============================================");
        }

        return dto;
    }

    @Override
    @Auditable(evento = TipoEvento.REGISTRAR_PEDIDO, entidad = "pedidos", descripcion = "Pedido registrado")
    public PedidoDTO registrar(PedidoDTO dto) {

        // Cargar entidades relacionadas
        Sucursal sucursal = sucursalRepo.findById(dto.getSucursalId())
                .orElseThrow(() -> new IllegalArgumentException("Sucursal no encontrada"));

        // Unlike the other references, an unknown table id does not throw. The order is then
        // registered with no table, and no occupancy check is made.
        Mesa mesa = null;
        if (dto.getMesaId() != null) {
            mesa = mesaRepo.findById(dto.getMesaId()).orElse(null);
        }

        // User, state and sale type are required: a missing row aborts registration with
        // IllegalArgumentException before anything is written.
        Usuario usuario = usuarioRepo.findById(dto.getUsuarioId())
                .orElseThrow(() -> new IllegalArgumentException("Usuario no encontrado"));

        EstadoPedido estado = estadoRepo.findById(dto.getEstadoId())
                .orElseThrow(() -> new IllegalArgumentException("Estado de pedido no encontrado"));

        TipoVenta tipoVenta = tipoVentaRepo.findById(dto.getTipoVentaId())
                .orElseThrow(() -> new IllegalArgumentException("Tipo de venta no encontrado"));

        // VALIDACIÓN DE MESA OCUPADA: Verificar y actualizar estado de mesa
        if (mesa != null) {
            // The occupancy check happens before the order is built, so a request for a busy table
            // fails without creating anything.
            if (mesa.getEstadoMesa() == Mesa.EstadoMesa.Ocupada) {
                throw new IllegalStateException(
                    "La Mesa #" + mesa.getNumero() + " ya está ocupada. " +
                    "Por favor, seleccione otra mesa disponible."
                );
            }

            // Marcar la mesa como ocupada
            mesa.setEstadoMesa(Mesa.EstadoMesa.Ocupada);
            // The table is saved before the order. If mapping a line fails later, the transaction
            // rollback undoes this occupancy change as well.
            mesaRepo.save(mesa);
        }

        // Crear pedido con entidades cargadas
        Pedido pedido = PedidoMapper.toEntity(dto, sucursal, mesa, usuario, estado, tipoVenta);

        // Registrar momento de envío a cocina
        LocalDateTime ahora = LocalDateTime.now();
        // A single timestamp is shared by the order and all its lines, so order-level and
        // line-level preparation times are measured from the same instant.
        pedido.setEnviadoCocinaAt(ahora);

        // Mapear y agregar detalles si existen
        if (dto.getDetalles() != null) {
            // Each line goes through mapDetalle, which may throw for a missing or inactive
            // product, and each gets the same kitchen-send time. When the DTO has no lines, the
            // order is saved with whatever detail list toEntity produced.
            pedido.setDetalles(
                    dto.getDetalles().stream()
                            .map(detDto -> {
                                DetallePedido detalle = mapDetalle(detDto, pedido);
                                // Cada item también registra cuándo fue a cocina
                                detalle.setEnviadoCocinaAt(ahora);
                                return detalle;
                            })
                            .collect(Collectors.toList()));
        }

        // The id assigned on save is used both for the log line and for the returned DTO.
        Pedido pedidoGuardado = pedidoRepo.save(pedido);
        System.out.println("📊 [KPI] Pedido #" + pedidoGuardado.getId() + " enviado a cocina: " + ahora);
        return PedidoMapper.toDto(pedidoGuardado);
    }

    /**
     * Builds one order line: it loads the product, rejects it when the product's estado flag is
     * false, then prices the line from the product.
     */
    private DetallePedido mapDetalle(DetallePedidoDTO dto, Pedido pedido) {
        Producto producto = productoRepo.findById(dto.getProductoId())
                .orElseThrow(() -> new IllegalArgumentException("Producto no encontrado"));

        // VALIDACIÓN: Verificar que el producto esté activo (disponible)
        if (!producto.getEstado()) {
            throw new IllegalStateException(
                "El producto '" + producto.getNombre() + "' no está disponible. " +
                "Ha sido desactivado por el administrador (posiblemente sin stock)."
            );
        }

        DetallePedido detalle = DetallePedidoMapper.toEntity(dto, pedido, producto);
        // Price and subtotal are set after the mapper runs, so the product's current price always
        // overrides any price in the DTO. For example, price 12.50 and cantidad 3 give a subtotal
        // of 37.50.
        detalle.setPrecioUnitario(producto.getPrecio());
        detalle.setSubtotal(producto.getPrecio().multiply(BigDecimal.valueOf(dto.getCantidad())));
        return detalle;
    }

    /**
     * Agregar items adicionales a un pedido existente.
     * - Carga el pedido actual desde la base de datos
     * - Añade los nuevos items al pedido
     * - Guarda el pedido actualizado
     */
    @Override
    public PedidoDTO agregarItems(Integer pedidoId, List<DetallePedidoDTO> nuevosItems) {
        // 1. Cargar el pedido existente
        Pedido pedido = pedidoRepo.findById(pedidoId)
                .orElseThrow(() -> new IllegalArgumentException("Pedido no encontrado con ID: " + pedidoId));

        // 2. Validar que el pedido puede recibir más items
        String estadoPedido = pedido.getEstado().getNombre();
        // State names are compared case-insensitively by their stored name. A Pagado or Cancelado
        // order rejects new items before any change is made.
        if (estadoPedido.equalsIgnoreCase("Pagado") || estadoPedido.equalsIgnoreCase("Cancelado")) {
            throw new IllegalStateException(
                "No se pueden agregar items a un pedido " + estadoPedido +
                ". El pedido debe estar activo (Pendiente, En Preparación o Entregado) para agregar más items."
            );
        }

        // Si el pedido estaba "Entregado" o "Listo para servir", volver a "En Preparación" para KDS
        if (estadoPedido.equalsIgnoreCase("Entregado") || estadoPedido.equalsIgnoreCase("Listo para servir")) {
            // An order that had been served or was ready is reopened, so the kitchen display shows
            // it again.
            System.out.println("🔄 [KDS] Pedido #" + pedidoId + " estaba '" + estadoPedido + "', cambiando a 'En Preparación' para KDS");

            // This needs a state row named exactly "En Preparación"; otherwise the whole call
            // fails.
            EstadoPedido estadoPreparacion = estadoRepo.findByNombre("En Preparación")
                    .orElseThrow(() -> new IllegalStateException("Estado 'En Preparación' no encontrado en la base de datos"));

            pedido.setEstado(estadoPreparacion);

            // Resetear timestamps y tiempo cuando se agregan items nuevos
            pedido.setTodosPreparadosAt(null);  // Ya no está completo porque se agregaron items
            pedido.setTiempoPreparacionMin(null);
            System.out.println("🔄 [KPI] Reseteo de todos_preparados_at porque se agregaron items nuevos");

            // Actualizar observaciones para indicar que se agregaron items
            String obsActual = pedido.getObservaciones() != null ? pedido.getObservaciones() : "";
            // HH:mm uses the server's default time zone.
            String timestamp = new SimpleDateFormat("HH:mm").format(new Date());
            String notaAdicional = "[" + timestamp + "] Items adicionales agregados";

            // The note is appended only once. When the observations already contain "Items
            // adicionales", later additions keep the first note and its original time.
            if (obsActual.isEmpty()) {
                pedido.setObservaciones(notaAdicional);
            } else if (!obsActual.contains("Items adicionales")) {
                pedido.setObservaciones(obsActual + " | " + notaAdicional);
            }

            System.out.println("✅ [KDS] Pedido #" + pedidoId + " ahora en estado: " + pedido.getEstado().getNombre());
            System.out.println("📝 [KDS] Observaciones: " + pedido.getObservaciones());

            // Marcar todos los items existentes como preparados
            // para que solo los items nuevos se cuenten en el KDS
            for (DetallePedido detalle : pedido.getDetalles()) {
                detalle.setPreparado(true);
            }
            System.out.println("✅ [KDS] " + pedido.getDetalles().size() + " items existentes marcados como preparados");
        }

        // 3. Registrar momento de envío a cocina de los NUEVOS items
        LocalDateTime ahora = LocalDateTime.now();

        // 4. Mapear los nuevos items a entidades DetallePedido
        List<DetallePedido> detallesNuevos = nuevosItems.stream()
                .map(dto -> {
                    // Each new line goes through the same validation and pricing as at
                    // registration. An inactive product aborts the call and rolls back the state
                    // change above.
                    DetallePedido detalle = mapDetalle(dto, pedido);
                    detalle.setEnviadoCocinaAt(ahora);  // Cada item nuevo registra cuándo fue a cocina
                    return detalle;
                })
                .collect(Collectors.toList());

        // 5. Añadir los nuevos items al pedido existente
        pedido.getDetalles().addAll(detallesNuevos);

        // 6. Guardar el pedido actualizado en la base de datos
        Pedido pedidoActualizado = pedidoRepo.save(pedido);
        // The state, line count and observations are read back from the saved entity.
        System.out.println("💾 [KDS] Pedido #" + pedidoId + " GUARDADO en BD");
        System.out.println("   └─ Estado final en BD: " + pedidoActualizado.getEstado().getNombre());
        System.out.println("   └─ Total items: " + pedidoActualizado.getDetalles().size());
        System.out.println("   └─ Observaciones: " + pedidoActualizado.getObservaciones());
        System.out.println("📊 [KPI] " + detallesNuevos.size() + " nuevos items enviados a cocina: " + ahora);

        // 7. Retornar el pedido actualizado
        return PedidoMapper.toDto(pedidoActualizado);
    }

    /**
     * Obtiene los pedidos de cocina de una sucursal para el KDS.
     */
    @Override
    public List<PedidoDTO> listarPedidosCocina(Integer sucursalId) {
        // Which orders count as active for the kitchen is decided entirely by the repository query
        // findPedidosCocina.
        System.out.println("\n🔍 [KDS] Consultando pedidos activos para sucursal: " + sucursalId);

        // Usar la query del repositorio
        List<Pedido> pedidos = pedidoRepo.findPedidosCocina(sucursalId);

        // DEBUG: Log de pedidos encontrados
        System.out.println("📊 [KDS] Total pedidos encontrados: " + pedidos.size());
        // This loop only logs. Observations are cut to 50 characters and always followed by "...",
        // even when they are shorter.
        for (Pedido p : pedidos) {
            System.out.println("   ├─ Pedido #" + p.getId() +
                " | Estado: " + p.getEstado().getNombre() +
                " | Items: " + p.getDetalles().size() +
                " | Obs: " + (p.getObservaciones() != null ?
                    p.getObservaciones().substring(0, Math.min(50, p.getObservaciones().length())) + "..." :
                    "Sin obs"));
        }

        // The orders are mapped in the order the repository query returns them.
        return pedidos.stream()
                .map(PedidoMapper::toDto)
                .collect(Collectors.toList());
    }

    /**
     * Cambia el estado de un pedido (ej: de "Pendiente" a "En Preparación").
     * Valida que el pedido y el nuevo estado existan en la base de datos.
     */
    @Override
    public PedidoDTO cambiarEstado(Integer pedidoId, String nuevoEstadoNombre) {
        // 1. Cargar el pedido desde la base de datos
        Pedido pedido = pedidoRepo.findById(pedidoId)
                .orElseThrow(() -> new IllegalArgumentException("Pedido no encontrado con ID: " + pedidoId));

        // 2. Buscar el nuevo estado en la tabla estados_pedido por nombre
        EstadoPedido nuevoEstado = estadoRepo.findByNombre(nuevoEstadoNombre)
                .orElseThrow(() -> new IllegalArgumentException(
                    "El estado '" + nuevoEstadoNombre + "' no existe en la base de datos. " +
                    "Verifica que esté registrado en la tabla estados_pedido."
                ));

        // 3. Actualizar el estado del pedido
        pedido.setEstado(nuevoEstado);

        // 4. Si el pedido se entrega, marcar TODOS los items como preparados
        if (nuevoEstadoNombre.equalsIgnoreCase("Entregado")) {
            // Marking an order Entregado closes out its kitchen timing. One timestamp is used for
            // every line touched and for the order itself.
            LocalDateTime ahora = LocalDateTime.now();

            for (DetallePedido detalle : pedido.getDetalles()) {
                // Lines already flagged preparado, including those flagged by agregarItems without
                // a timestamp, or already carrying preparadoAt, are left untouched.
                if (!detalle.getPreparado() && detalle.getPreparadoAt() == null) {
                    detalle.setPreparado(true);
                    detalle.setPreparadoAt(ahora);

                    if (detalle.getEnviadoCocinaAt() != null) {
                        // toMinutes truncates. A line sent at 12:00:00 and closed at 12:14:50
                        // records 14.
                        long minutos = Duration.between(detalle.getEnviadoCocinaAt(), ahora).toMinutes();
                        detalle.setTiempoPreparacionMin((int) minutos);
                    }
                }
            }

            // An order already completed through marcarItemListo keeps its original completion
            // time and minutes.
            if (pedido.getTodosPreparadosAt() == null) {
                pedido.setTodosPreparadosAt(ahora);

                if (pedido.getEnviadoCocinaAt() != null) {
                    long minutos = Duration.between(pedido.getEnviadoCocinaAt(), ahora).toMinutes();
                    pedido.setTiempoPreparacionMin((int) minutos);
                }
            }

            System.out.println("✅ [KDS] Pedido #" + pedidoId + " → Entregado: " + pedido.getDetalles().size() + " items marcados como preparados");
            System.out.println("📊 [KPI] Tiempo preparación: " + pedido.getTiempoPreparacionMin() + " min");
        }

        // 5. Si se cancela el pedido y tiene una mesa asignada, liberarla
        if (nuevoEstadoNombre.equalsIgnoreCase("Cancelado") && pedido.getMesa() != null) {
            Mesa mesa = pedido.getMesa();
            mesa.setEstadoMesa(Mesa.EstadoMesa.Disponible);
            mesaRepo.save(mesa);
        }

        // The table is saved separately, just above, before the order.
        Pedido pedidoActualizado = pedidoRepo.save(pedido);

        // 6. Retornar el pedido actualizado
        return PedidoMapper.toDto(pedidoActualizado);
    }

    /**
     * Marca un item como preparado (listo para entregar) y, si todos los
     * items del pedido están listos, registra el tiempo total y cambia su estado.
     */
    @Override
    public PedidoDTO marcarItemListo(Integer detallePedidoId) {
        // 1. Buscar el detalle en la base de datos
        DetallePedido detalle = detallePedidoRepo.findById(detallePedidoId)
                .orElseThrow(() -> new IllegalArgumentException("Item no encontrado con ID: " + detallePedidoId));

        // 2. Marcar como listo
        LocalDateTime ahora = LocalDateTime.now();
        // A line is marked ready unconditionally. Calling this again for the same line overwrites
        // preparadoAt and the minutes with the later time.
        detalle.setPreparado(true);
        detalle.setPreparadoAt(ahora);

        // Calcular tiempo de preparación en minutos
        if (detalle.getEnviadoCocinaAt() != null) {
            long minutos = Duration.between(detalle.getEnviadoCocinaAt(), ahora).toMinutes();
            detalle.setTiempoPreparacionMin((int) minutos);
            System.out.println("📊 [KPI] Item #" + detallePedidoId + " preparado en " + minutos + " min");
        }

        // 3. Guardar el cambio en la base de datos
        detallePedidoRepo.save(detalle);

        // 4. Verificar si ahora TODOS los items del pedido están listos
        Pedido pedido = detalle.getPedido();
        // A line whose preparado is null counts as not ready. The check covers the whole order,
        // including lines added later.
        boolean todosListos = pedido.getDetalles().stream()
                .allMatch(d -> d.getPreparado() != null && d.getPreparado());

        // Si todos están listos, registrar timestamp y tiempo total + cambiar estado automáticamente
        if (todosListos && pedido.getTodosPreparadosAt() == null) {
            pedido.setTodosPreparadosAt(ahora);

            // Calcular tiempo total desde envío a cocina hasta todos preparados
            if (pedido.getEnviadoCocinaAt() != null) {
                long minutos = Duration.between(pedido.getEnviadoCocinaAt(), ahora).toMinutes();
                pedido.setTiempoPreparacionMin((int) minutos);
                System.out.println("📊 [KPI] Pedido #" + pedido.getId() + " TODOS listos en " + minutos + " min");
            }

            // Cambiar estado automáticamente a "Listo para servir"
            EstadoPedido estadoListo = estadoRepo.findByNombre("Listo para servir")
                    .orElseGet(() -> estadoRepo.findByNombre("Listo")
                            .orElseGet(() -> estadoRepo.findByNombre("Entregado")
                                    .orElse(null)
                            ));

            if (estadoListo != null) {
                pedido.setEstado(estadoListo);
                System.out.println("✅ [AUTO] Pedido #" + pedido.getId() + " → Estado cambiado a '" + estadoListo.getNombre() + "' (todos los items preparados)");
            }

            // The order is saved only when completion is recorded; the line itself was saved
            // earlier.
            pedidoRepo.save(pedido);
        }

        // 5. Retornar el pedido actualizado
        return PedidoMapper.toDto(pedido);
    }

    /**
     * 📊 Calcula estadísticas de cocina (KPI tracking)
     */
    @Override
    public Map<String, Object> obtenerEstadisticasCocina(Integer sucursalId, String fechaInicio, String fechaFin) {
        // LinkedHashMap keeps the keys in insertion order, so the result lists totals first, then
        // slow and fast dishes, then hourly load.
        Map<String, Object> stats = new LinkedHashMap<>();

        // Any failure, including a bad date format, is reported under an "error" key. Entries
        // already added stay in the map.
        try {
            // Parsear fechas
            LocalDateTime inicio = LocalDateTime.parse(fechaInicio + "T00:00:00");
            LocalDateTime fin = LocalDateTime.parse(fechaFin + "T23:59:59");

            // Obtener pedidos en el rango de fechas
            List<Pedido> pedidos = pedidoRepo.findAll().stream()
                    .filter(p -> p.getSucursal().getId().equals(sucursalId))
                    .filter(p -> p.getEnviadoCocinaAt() != null)
                    .filter(p -> p.getEnviadoCocinaAt().isAfter(inicio) && p.getEnviadoCocinaAt().isBefore(fin))
                    .collect(Collectors.toList());

            // 1. TIEMPO TOTAL DE PREPARACIÓN PROMEDIO
            long totalPedidos = pedidos.size();
            // Counts the orders with a recorded completion time.
            long pedidosCompletos = pedidos.stream()
                    .filter(p -> p.getTodosPreparadosAt() != null)
                    .count();

            stats.put("totalPedidos", totalPedidos);
            stats.put("pedidosCompletos", pedidosCompletos);

            // Calcular tiempo promedio por pedido completo
            Double tiempoPromedioPreparacion = pedidos.stream()
                    .filter(p -> p.getTiempoPreparacionMin() != null)
                    .mapToDouble(Pedido::getTiempoPreparacionMin)
                    .average()
                    .orElse(0.0);

            // Rounds to two decimals, so 14.6666 becomes 14.67.
            stats.put("tiempoPromedioMin", Math.round(tiempoPromedioPreparacion * 100.0) / 100.0);

            // 2. PLATOS MÁS LENTOS (promedio por producto)
            Map<String, Double> itemsTiempos = new HashMap<>();
            Map<String, Integer> itemsCount = new HashMap<>();

            pedidos.forEach(pedido -> {
                pedido.getDetalles().forEach(detalle -> {
                    // Lines with no time or zero minutes are skipped, so lines ready in under a
                    // minute add nothing. Totals are keyed by product name, so two products
                    // sharing a name are merged.
                    if (detalle.getTiempoPreparacionMin() != null && detalle.getTiempoPreparacionMin() > 0) {
                        String producto = detalle.getProducto().getNombre();
                        itemsTiempos.merge(producto, detalle.getTiempoPreparacionMin().doubleValue(), Double::sum);
                        itemsCount.merge(producto, 1, Integer::sum);
                    }
                });
            });

            // Average per product, for example lines of 10 and 15 minutes give 12.5. Sorted
            // slowest first and cut to five entries.
            List<Map<String, Object>> platosMasLentos = itemsTiempos.entrySet().stream()
                    .map(entry -> {
                        String producto = entry.getKey();
                        Double total = entry.getValue();
                        Integer count = itemsCount.get(producto);
                        Double promedio = total / count;

                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("producto", producto);
                        item.put("tiempoPromedio", Math.round(promedio * 100.0) / 100.0);
                        item.put("cantidad", count);
                        return item;
                    })
                    .sorted((a, b) -> Double.compare((Double) b.get("tiempoPromedio"), (Double) a.get("tiempoPromedio")))
                    .limit(5)
                    .collect(Collectors.toList());

            stats.put("platosMasLentos", platosMasLentos);

            // 3. PLATOS MÁS RÁPIDOS
            List<Map<String, Object>> platosMasRapidos = itemsTiempos.entrySet().stream()
                    .map(entry -> {
                        String producto = entry.getKey();
                        Double total = entry.getValue();
                        Integer count = itemsCount.get(producto);
                        Double promedio = total / count;

                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("producto", producto);
                        item.put("tiempoPromedio", Math.round(promedio * 100.0) / 100.0);
                        item.put("cantidad", count);
                        return item;
                    })
                    .sorted((a, b) -> Double.compare((Double) a.get("tiempoPromedio"), (Double) b.get("tiempoPromedio")))
                    .limit(5)
                    .collect(Collectors.toList());

            stats.put("platosMasRapidos", platosMasRapidos);

            // 4. PEDIDOS POR HORA (para identificar pico de carga)
            Map<Integer, Long> pedidosPorHora = pedidos.stream()
                    .filter(p -> p.getEnviadoCocinaAt() != null)
                    .collect(Collectors.groupingBy(
                            p -> p.getEnviadoCocinaAt().getHour(),
                            Collectors.counting()
                    ));

            stats.put("pedidosPorHora", pedidosPorHora);

            // Calcular hora pico
            Integer horaPico = pedidosPorHora.entrySet().stream()
                    .max(Map.Entry.comparingByValue())
                    .map(Map.Entry::getKey)
                    .orElse(12);

            // Formatted as a range, so hour 13 gives "13:00 - 14:00" and hour 23 gives "23:00 -
            // 24:00".
            stats.put("horarioPico", horaPico + ":00 - " + (horaPico + 1) + ":00");

            // DEBUG log
            System.out.println("📊 [ESTADÍSTICAS] Generadas para sucursal #" + sucursalId);
            System.out.println("   └─ Rango: " + fechaInicio + " a " + fechaFin);
            System.out.println("   └─ Total pedidos: " + totalPedidos);
            System.out.println("   └─ Tiempo promedio: " + tiempoPromedioPreparacion + " min");

        } catch (Exception e) {
            // The stack trace goes to standard error; the caller only sees the message in the map.
            System.err.println("❌ Error generando estadísticas: " + e.getMessage());
            e.printStackTrace();
            stats.put("error", "Error al calcular estadísticas: " + e.getMessage());
        }

        // Always returns a map, even on failure, and never throws from the statistics code.
        return stats;
    }
}
