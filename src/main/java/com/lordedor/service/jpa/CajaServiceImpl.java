/*
 * Manages caja sessions, each linked to a usuario, a sucursal, a turno and a physical CrearCaja,
 * and stored as Caja entities converted through CajaMapper. A session is opened by registrar,
 * which first rejects a usuario or physical caja that already has an Abierta session. It is closed
 * by cerrarCaja, either directly or through actualizar when the estado moves from Abierta to
 * Cerrada. Closing refuses while the sucursal has unpaid pedidos. It then uses obtenerArqueoDeCaja
 * to compare the counted cash with the expected cash and stores the difference. The estado field
 * is the shared state that governs which transitions are possible.
 */
package com.lordedor.service.jpa;

import com.lordedor.audit.Auditable;
import com.lordedor.audit.TipoEvento;
import com.lordedor.dto.ArqueoCajaDTO;
import com.lordedor.dto.CajaDTO;
import com.lordedor.entity.Caja;
import com.lordedor.entity.Caja.EstadoCaja;
import com.lordedor.entity.CrearCaja;
import com.lordedor.entity.Sucursal;
import com.lordedor.entity.Turnos;
import com.lordedor.entity.Usuario;
import com.lordedor.mapper.CajaMapper;
import com.lordedor.repository.CajaRepository;
import com.lordedor.repository.CrearCajaRepository;
import com.lordedor.repository.PedidoRepository;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.repository.TurnosRepository;
import com.lordedor.repository.UsuarioRepository;
import com.lordedor.service.CajaService;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CajaServiceImpl implements CajaService {

    @Autowired
    private CajaRepository cajaRepo;

    @Autowired
    private UsuarioRepository usuarioRepo;

    @Autowired
    private SucursalRepository sucursalRepo;

    @Autowired
    private TurnosRepository turnosRepo;

    @Autowired
    private CrearCajaRepository crearCajaRepo;

    @Autowired
    private PedidoRepository pedidoRepo;

    @Override
    public List<CajaDTO> listar() {
        // Returns every session in every state and sucursal, with no filter or ordering applied
        // here.
        return cajaRepo.findAll()
                .stream()
                .map(CajaMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public CajaDTO buscarPorId(Integer id) {
        Caja caja = cajaRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Caja no encontrada"));
        return CajaMapper.toDto(caja);
    }

    @Override
    @Auditable(evento = TipoEvento.ABRIR_CAJA, entidad = "cajas", descripcion = "Caja abierta")
    public CajaDTO registrar(CajaDTO dto) {
        // The four references are resolved in this order and the first missing one aborts the
        // call, so no validation or save happens for an incomplete DTO.
        Usuario usuario = usuarioRepo.findById(dto.getUsuarioId())
                .orElseThrow(() -> new IllegalArgumentException("Usuario no encontrado con ID: " + dto.getUsuarioId()));

        Sucursal sucursal = sucursalRepo.findById(dto.getSucursalId())
                .orElseThrow(() -> new IllegalArgumentException("Sucursal no encontrada con ID: " + dto.getSucursalId()));

        Turnos turno = turnosRepo.findById(dto.getTurnoId())
                .orElseThrow(() -> new IllegalArgumentException("Turno no encontrado con ID: " + dto.getTurnoId()));

        CrearCaja cajaFisica = crearCajaRepo.findById(dto.getCrearCajaId())
                .orElseThrow(() -> new IllegalArgumentException("Caja física no encontrada con ID: " + dto.getCrearCajaId()));

        // Validación 1: El usuario ya tiene una caja abierta
        if (cajaRepo.existsByUsuarioIdAndEstado(dto.getUsuarioId(), EstadoCaja.Abierta)) {
            // The open-session checks run after the lookups, so the messages can use the usuario's
            // name and the physical caja's number.
            throw new IllegalStateException(
                    "El usuario " + usuario.getNombre() + " " + usuario.getApellido() +
                            " ya tiene una caja abierta. Debe cerrar su turno actual antes de abrir uno nuevo.");
        }

        // Validación 2: La caja NO ESTÁ SIENDO USADA POR OTRO USUARIO
        // Verificar si la caja ya tiene alguna sesión abierta
        boolean cajaOcupadaPorOtro = cajaRepo.existsByCrearCajaIdAndEstado(dto.getCrearCajaId(), EstadoCaja.Abierta);
        // This check looks at the physical caja rather than the usuario, so two users cannot hold
        // the same caja open at once even if each has no other session.
        if (cajaOcupadaPorOtro) {
            throw new IllegalStateException(
                    "La Caja #" + cajaFisica.getNumeroCaja() +
                            " ya está siendo utilizada por otro usuario. " +
                            "Por favor, seleccione otra caja disponible o espere a que se cierre el turno actual.");
        }

        // Crear nueva sesión (turno) de caja
        Caja sesionCaja = CajaMapper.toEntity(dto, usuario, sucursal, turno, cajaFisica);
        // Opening data is forced here regardless of the DTO: the current time, Abierta, and nulls
        // for every closing field, so closing values sent by the client are discarded.
        sesionCaja.setFechaApertura(LocalDateTime.now());
        sesionCaja.setFechaCierre(null);
        sesionCaja.setMontoCierre(null);
        sesionCaja.setMontoDiferencia(null);
        sesionCaja.setEstado(EstadoCaja.Abierta);

        // The entity returned by save carries the generated id, which is why the DTO is built from
        // it and not from the pre-save object.
        sesionCaja = cajaRepo.save(sesionCaja);
        return CajaMapper.toDto(sesionCaja);
    }

    @Override
    @Auditable(evento = TipoEvento.CERRAR_CAJA, entidad = "cajas", descripcion = "Caja actualizada/cerrada")
    public CajaDTO actualizar(CajaDTO dto) {
        Caja caja = cajaRepo.findById(dto.getId())
                .orElseThrow(() -> new RuntimeException("Caja no encontrada con ID: " + dto.getId()));

        // Each reference is reloaded only when its id differs from the stored one, so an unchanged
        // id costs no lookup and a changed but unknown id fails the whole update.
        if (!caja.getUsuario().getId().equals(dto.getUsuarioId())) {
            Usuario usuario = usuarioRepo.findById(dto.getUsuarioId())
                    .orElseThrow(() -> new RuntimeException("Usuario no encontrado con ID: " + dto.getUsuarioId()));
            caja.setUsuario(usuario);
        }

        if (!caja.getSucursal().getId().equals(dto.getSucursalId())) {
            Sucursal sucursal = sucursalRepo.findById(dto.getSucursalId())
                    .orElseThrow(() -> new RuntimeException("Sucursal no encontrada con ID: " + dto.getSucursalId()));
            caja.setSucursal(sucursal);
        }

        if (!caja.getTurno().getId().equals(dto.getTurnoId())) {
            Turnos turno = turnosRepo.findById(dto.getTurnoId())
                    .orElseThrow(() -> new RuntimeException("Turno no encontrado con ID: " + dto.getTurnoId()));
            caja.setTurno(turno);
        }

        // A null crearCajaId leaves the current physical caja untouched; a value replaces it when
        // none is linked or when the id differs.
        if (dto.getCrearCajaId() != null && (caja.getCrearCaja() == null || !caja.getCrearCaja().getId().equals(dto.getCrearCajaId()))) {
            CrearCaja crearCaja = crearCajaRepo.findById(dto.getCrearCajaId())
                    .orElseThrow(() -> new RuntimeException("CrearCaja no encontrada con ID: " + dto.getCrearCajaId()));
            caja.setCrearCaja(crearCaja);
        }

        // Si el estado cambia a Cerrada, ejecutamos la lógica de cálculo de arqueo
        if (caja.getEstado() == EstadoCaja.Abierta && dto.getEstado() == EstadoCaja.Cerrada) {
            // Only the Abierta to Cerrada transition goes through cerrarCaja, with a null
            // montoCierre counted as zero, and its result is returned at once, so the general
            // field copy below is skipped for that case.
            BigDecimal montoFisico = dto.getMontoCierre() != null ? dto.getMontoCierre() : BigDecimal.ZERO;
            return cerrarCaja(caja.getId(), montoFisico, dto.getObservaciones());
        }

        // Actualizar datos generales
        caja.setMontoApertura(dto.getMontoApertura());
        // Every other estado combination, such as reopening a Cerrada session or editing a closed
        // one, copies the DTO values verbatim, nulls included, and recalculates nothing.
        caja.setMontoCierre(dto.getMontoCierre());
        caja.setMontoDiferencia(dto.getMontoDiferencia());
        caja.setFechaApertura(dto.getFechaApertura());
        caja.setFechaCierre(dto.getFechaCierre());
        caja.setEstado(dto.getEstado());
        caja.setObservaciones(dto.getObservaciones());

        caja = cajaRepo.save(caja);
        return CajaMapper.toDto(caja);
    }

    /**
     * Read-only and independent of estado, so the arqueo of an already closed session can also be
     * queried.
     */
    @Override
    public ArqueoCajaDTO obtenerArqueoDeCaja(Integer cajaId) {
        // 1. Validar que la caja existe
        Caja caja = cajaRepo.findById(cajaId)
                .orElseThrow(() -> new IllegalArgumentException("Caja no encontrada con ID: " + cajaId));

        // 2. Obtener los totales calculados por el repositorio
        BigDecimal ventasEfectivo = cajaRepo.calcularTotalVentasEfectivo(cajaId);
        BigDecimal ventasDigitales = cajaRepo.calcularTotalVentasDigitales(cajaId);
        BigDecimal totalIngresos = cajaRepo.calcularTotalIngresos(cajaId);
        BigDecimal totalEgresos = cajaRepo.calcularTotalEgresos(cajaId);

        // 3. Aplicar las fórmulas de la cevichería

        // Fórmula: Dinero esperado en caja = Monto apertura + ventas efectivo + INGRESOS - EGRESOS
        BigDecimal montoApertura = caja.getMontoApertura() != null ? caja.getMontoApertura() : BigDecimal.ZERO;
        // Worked example: apertura 100, cash sales 250, ingresos 30 and egresos 20 give 100 + 250
        // + 30 − 20 = 360 expected. With 80 in digital sales, ventasTotales is 330, because
        // digital payments never enter the drawer.
        BigDecimal efectivoEsperado = montoApertura
                .add(ventasEfectivo)
                .add(totalIngresos)
                .subtract(totalEgresos);

        // Fórmula: Ventas totales = Efectivo + Digitales
        BigDecimal ventasTotales = ventasEfectivo.add(ventasDigitales);

        // 4. Construir el DTO de respuesta
        return new ArqueoCajaDTO(
                cajaId,
                montoApertura,
                ventasEfectivo,
                ventasDigitales,
                ventasTotales,
                totalIngresos,
                totalEgresos,
                efectivoEsperado
        );
    }

    @Override
    public CajaDTO cerrarCaja(Integer cajaId, BigDecimal montoFisico, String observaciones) {
        Caja caja = cajaRepo.findById(cajaId)
                .orElseThrow(() -> new IllegalArgumentException("Caja no encontrada con ID: " + cajaId));

        // REGLA 1: Validar estado abierto
        if (caja.getEstado() != EstadoCaja.Abierta) {
            throw new IllegalStateException(
                    "La caja ya está cerrada. Estado actual: " + caja.getEstado() +
                            ". No es posible cerrar una caja que no está activa."
            );
        }

        // REGLA 2: Verificar que no existan pedidos sin cobrar en la sucursal
        Integer sucursalId = caja.getSucursal().getId();
        // The count is taken per sucursal and not per session, so an unpaid pedido anywhere in the
        // branch blocks closing this caja.
        long pedidosPendientes = pedidoRepo.countPedidosSinCobrar(sucursalId);

        if (pedidosPendientes > 0) {
            throw new IllegalStateException(
                    "No se puede cerrar la caja porque existen " + pedidosPendientes +
                            " pedido(s) sin cobrar. Cobra o cancela todos los pedidos activos antes de cerrar la caja."
            );
        }

        // 1. Obtener el resumen matemático actual (ventas, ingresos y egresos del turno)
        ArqueoCajaDTO arqueo = obtenerArqueoDeCaja(cajaId);

        // 2. Calcular la diferencia real (Lo que contó la cajera menos lo que el sistema esperaba)
        BigDecimal diferencia = montoFisico.subtract(arqueo.getEfectivoEsperado());

        // 3. Actualizar la Entidad Caja
        caja.setMontoCierre(montoFisico);
        // A negative value means a shortfall and a positive one a surplus. For example, a count of
        // 350 against 360 expected stores −10.
        caja.setMontoDiferencia(diferencia);
        caja.setFechaCierre(LocalDateTime.now());
        caja.setEstado(EstadoCaja.Cerrada);
        caja.setObservaciones(observaciones);

        // 4. Persistir el turno cerrado
        caja = cajaRepo.save(caja);

        // The returned DTO reflects the saved state, including the closing time set just above.
        return CajaMapper.toDto(caja);
    }

    @Override
    @Auditable(evento = TipoEvento.ELIMINAR, entidad = "cajas", descripcion = "Caja eliminada")
    public void eliminar(Integer id) {
        // The existence check makes an unknown id fail with a message naming it. Unlike
        // categorías, this is a physical delete.
        if (!cajaRepo.existsById(id)) {
            throw new RuntimeException("Caja no encontrada con ID: " + id);
        }
        cajaRepo.deleteById(id);
    }

    @Override
    public List<CajaDTO> buscarPorSucursal(Integer sucursalId) {
        return cajaRepo.findBySucursalId(sucursalId)
                .stream()
                .map(CajaMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<CajaDTO> buscarPorSucursalYEstado(Integer sucursalId, String tipoEstado) {
        // The text must match an EstadoCaja constant exactly, such as Abierta, including case. Any
        // other value throws IllegalArgumentException, and a null throws NullPointerException
        // before the query runs.
        EstadoCaja estadoEnum = EstadoCaja.valueOf(tipoEstado);
        return cajaRepo.findBySucursalIdAndEstado(sucursalId, estadoEnum)
                .stream()
                .map(CajaMapper::toDto)
                .collect(Collectors.toList());
    }
}
