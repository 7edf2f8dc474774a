/*
 * Records cash withdrawals (Egreso) against a Caja and a Sucursal. The class-level @Transactional
 * makes each public method run in a transaction, so a runtime exception rolls back its changes.
 * Before registering a withdrawal, it asks CajaService for the current cash count of the Caja and
 * refuses any amount larger than the expected cash on hand.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.ArqueoCajaDTO;
import com.lordedor.dto.EgresoDTO;
import com.lordedor.entity.Caja;
import com.lordedor.entity.Egreso;
import com.lordedor.entity.Sucursal;
import com.lordedor.mapper.EgresoMapper;
import com.lordedor.repository.CajaRepository;
import com.lordedor.repository.EgresoRepository;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.service.CajaService;
import com.lordedor.service.EgresoService;

import jakarta.transaction.Transactional;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class EgresoServiceImpl implements EgresoService {

	@Autowired
	private EgresoRepository egresoRepo;

	@Autowired
	private CajaRepository cajaRepo;

	@Autowired
	private SucursalRepository sucursalRepo;
	
	@Autowired
	private CajaService cajaService;

	@Override
	public List<EgresoDTO> listar() {
		return egresoRepo.findAll().stream()
			.map(EgresoMapper::toDto)
			.collect(Collectors.toList());
	}

	@Override
	public EgresoDTO buscarPorId(Integer id) {
		Egreso e = egresoRepo.findById(id)
			.orElseThrow(() -> new RuntimeException("Egreso no encontrado con ID: " + id));

		return EgresoMapper.toDto(e);
	}

	@Override
	public EgresoDTO registrar(EgresoDTO dto) {

		Caja caja = cajaRepo.findById(dto.getCajaId())
			.orElseThrow(() -> new IllegalArgumentException("Caja no encontrada con ID: " + dto.getCajaId()));

		Sucursal sucursal = sucursalRepo.findById(dto.getSucursalId())
			.orElseThrow(() -> new IllegalArgumentException("Sucursal no encontrada con ID: " + dto.getSucursalId()));

		// ── VALIDACIÓN 1: Verificar saldo suficiente ──
		ArqueoCajaDTO arqueoActual = cajaService.obtenerArqueoDeCaja(dto.getCajaId());
		// compareTo ignores scale, so an importe of 150.00 against an expected 150.0 is allowed
		// and leaves exactly zero, while 150.01 is refused.
		if (dto.getImporte().compareTo(arqueoActual.getEfectivoEsperado()) > 0) {
			throw new IllegalStateException(
				"Fondos insuficientes en la caja física. " +
				"Efectivo disponible: S/ " + arqueoActual.getEfectivoEsperado() + ", " +
				"Importe solicitado: S/ " + dto.getImporte()
			);
		}

		// ── Crear egreso; sin fecha indicada se usa la hora del servidor ──
		Egreso egreso = EgresoMapper.toEntity(dto, caja, sucursal);
		egreso.setFecha(dto.getFecha() != null ? dto.getFecha() : LocalDateTime.now());
		egreso = egresoRepo.save(egreso);

		return EgresoMapper.toDto(egreso);
	}

	@Override
	public EgresoDTO actualizar(EgresoDTO dto) {
		Egreso e = egresoRepo.findById(dto.getId())
			.orElseThrow(() -> new RuntimeException("Egreso no encontrado con ID: " + dto.getId()));

		// The fields are overwritten from the DTO as given, fecha included, so a null fecha here
		// is stored as null and does not take the current time the way registrar does.
		e.setTipoEgreso(dto.getTipoEgreso());
		e.setMotivo(dto.getMotivo());
		e.setImporte(dto.getImporte());
		e.setEstado(dto.getEstado());
		e.setFecha(dto.getFecha());

		// Caja and Sucursal are looked up only when their ids change. An unknown new id throws
		// before the save, and the transaction discards the field changes already applied to the
		// entity.
		if (!e.getCaja().getId().equals(dto.getCajaId())) {
			Caja nuevaCaja = cajaRepo.findById(dto.getCajaId())
				.orElseThrow(() -> new RuntimeException("Caja no encontrada con ID: " + dto.getCajaId()));
			e.setCaja(nuevaCaja);
		}

		if (!e.getSucursal().getId().equals(dto.getSucursalId())) {
			Sucursal nuevaSucursal = sucursalRepo.findById(dto.getSucursalId())
				.orElseThrow(() -> new RuntimeException("Sucursal no encontrada con ID: " + dto.getSucursalId()));
			e.setSucursal(nuevaSucursal);
		}

		e = egresoRepo.save(e);
		return EgresoMapper.toDto(e);
	}

	@Override
	public void eliminar(Integer id) {
		// Existence is checked first, so a missing id raises the same "Egreso no encontrado"
		// RuntimeException as buscarPorId instead of depending on how deleteById handles a missing
		// row.
		if (!egresoRepo.existsById(id)) {
			throw new RuntimeException("Egreso no encontrado con ID: " + id);
		}
		egresoRepo.deleteById(id);
	}

}
