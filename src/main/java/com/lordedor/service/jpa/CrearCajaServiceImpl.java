/*
 * Manages the physical cash registers of each branch as CrearCaja entities. Creation and edits
 * keep numeroCaja unique within a Sucursal. Deletion is a soft delete that is blocked while a Caja
 * session for that register is in the Abierta state. The list queries filter by branch, by estado
 * or by owning empresa. Entities are converted with CrearCajaMapper, and on create and update the
 * Sucursal is loaded from SucursalRepository before it is attached.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.CrearCajaDTO;
import com.lordedor.entity.Caja;
import com.lordedor.entity.CrearCaja;
import com.lordedor.entity.Sucursal;
import com.lordedor.mapper.CrearCajaMapper;
import com.lordedor.repository.CrearCajaRepository;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.service.CrearCajaService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CrearCajaServiceImpl implements CrearCajaService {

	@Autowired
	private CrearCajaRepository crearCajaRepository;

	@Autowired
	private SucursalRepository sucursalRepository;

	@Override
	public List<CrearCajaDTO> listar() {
		return crearCajaRepository.findAll()
				.stream()
				.map(CrearCajaMapper::toDto)
				.collect(Collectors.toList());
	}

	@Override
	public CrearCajaDTO buscarPorId(Integer id) {
		CrearCaja entity = crearCajaRepository.findById(id)
				.orElseThrow(() -> new RuntimeException("CrearCaja no encontrada"));
		return CrearCajaMapper.toDto(entity);
	}

	/**
	 * The duplicate-number check runs before the branch is loaded. A missing branch then fails
	 * with RuntimeException, so the entity is built only from a number that passed the check and a
	 * branch that exists.
	 */
	@Override
	public CrearCajaDTO registrar(CrearCajaDTO dto) {
		// Validar que no exista otro caja con el mismo número en la misma sucursal
		if (crearCajaRepository.existsBySucursalIdAndNumeroCaja(dto.getSucursalId(), dto.getNumeroCaja())) {
			throw new IllegalArgumentException(
				"El número de caja " + dto.getNumeroCaja() + " ya existe en esta sucursal. " +
				"Por favor, elija un número diferente.");
		}

		// Obtener la sucursal
		Sucursal sucursal = sucursalRepository.findById(dto.getSucursalId())
				.orElseThrow(() -> new RuntimeException("Sucursal no encontrada con ID: " + dto.getSucursalId()));

		// Crear la entidad
		CrearCaja entity = CrearCajaMapper.toEntity(dto, sucursal);
		entity = crearCajaRepository.save(entity);
		return CrearCajaMapper.toDto(entity);
	}

	/**
	 * The uniqueness check runs only when the number or the branch differs from the stored values;
	 * otherwise the register would match its own row and an unchanged save would be rejected.
	 * Moving register 3 to a branch that already has a register 3 is refused.
	 */
	@Override
	public CrearCajaDTO actualizar(CrearCajaDTO dto) {
		CrearCaja entity = crearCajaRepository.findById(dto.getId())
				.orElseThrow(() -> new RuntimeException("CrearCaja no encontrada con ID: " + dto.getId()));

		// Validar que el numeroCaja no se repita en la nueva sucursal si se cambió el número o la sucursal
		if (!entity.getNumeroCaja().equals(dto.getNumeroCaja())
				|| !entity.getSucursal().getId().equals(dto.getSucursalId())) {
			if (crearCajaRepository.existsBySucursalIdAndNumeroCaja(dto.getSucursalId(), dto.getNumeroCaja())) {
				throw new IllegalArgumentException(
					"El número de caja " + dto.getNumeroCaja() + " ya existe en esta sucursal. " +
					"Por favor, elija un número diferente.");
			}
		}

		// Obtener la sucursal
		Sucursal sucursal = sucursalRepository.findById(dto.getSucursalId())
				.orElseThrow(() -> new RuntimeException("Sucursal no encontrada con ID: " + dto.getSucursalId()));

		// Actualizar campos
		entity.setSucursal(sucursal);
		entity.setNumeroCaja(dto.getNumeroCaja());
		entity.setDescripcion(dto.getDescripcion());
		// estado is copied as given, so an update can also reactivate a register that eliminar
		// deactivated.
		entity.setEstado(dto.getEstado());

		entity = crearCajaRepository.save(entity);
		return CrearCajaMapper.toDto(entity);
	}

	/**
	 * Soft delete: the row stays and estado becomes false. The session check looks for a Caja in
	 * the Abierta state for this register, so a register a cashier is using cannot be deactivated
	 * until that session is no longer Abierta.
	 */
	@Override
	public void eliminar(Integer id) {
		// Borrado lógico: marcar como inactivo
		CrearCaja crearCaja = crearCajaRepository.findById(id)
				.orElseThrow(() -> new RuntimeException("Caja física no encontrada con ID: " + id));

		// Validar si la caja física tiene una sesión ABIERTA
		if (crearCajaRepository.existsActiveCajaSession(id, Caja.EstadoCaja.Abierta)) {
			throw new IllegalStateException(
				"No se puede eliminar/desactivar esta caja porque tiene una sesión ABIERTA. " +
				"Espere a que el cajero cierre su turno antes de proceder."
			);
		}

		crearCaja.setEstado(false);
		crearCajaRepository.save(crearCaja);
	}

	@Override
	public List<CrearCajaDTO> buscarPorSucursal(Integer sucursalId) {
		return crearCajaRepository.findBySucursalId(sucursalId)
				.stream()
				.map(CrearCajaMapper::toDto)
				.collect(Collectors.toList());
	}

	@Override
	public List<CrearCajaDTO> buscarPorSucursalYEstado(Integer sucursalId, Boolean estado) {
		return crearCajaRepository.findBySucursalIdAndEstado(sucursalId, estado)
				.stream()
				.map(CrearCajaMapper::toDto)
				.collect(Collectors.toList());
	}

	@Override
	public List<CrearCajaDTO> buscarPorEstado(Boolean estado) {
		// Filters in memory over every register, comparing estado with equals so that Boolean
		// values match by value rather than by reference.
		return crearCajaRepository.findAll()
				.stream()
				.filter(c -> c.getEstado().equals(estado))
				.map(CrearCajaMapper::toDto)
				.collect(Collectors.toList());
	}

	@Override
	public List<CrearCajaDTO> listarPorEmpresa(Integer empresaId) {
		// Loads every register and keeps those whose branch belongs to the given empresa.
		// Registers without a branch, or whose branch has no empresa, are skipped instead of
		// causing a failure.
		return crearCajaRepository.findAll()
				.stream()
				.filter(caja -> {
					Sucursal sucursal = caja.getSucursal();
					return sucursal != null && 
					       sucursal.getEmpresa() != null && 
					       sucursal.getEmpresa().getId().equals(empresaId);
				})
				.map(CrearCajaMapper::toDto)
				.collect(Collectors.toList());
	}

	@Override
	public List<CrearCajaDTO> listarPorEmpresaYEstado(Integer empresaId, Boolean estado) {
		// Uses the same empresa filter as listarPorEmpresa plus an estado match. The estado match
		// is evaluated last, so the null guards on branch and empresa run first.
		return crearCajaRepository.findAll()
				.stream()
				.filter(caja -> {
					Sucursal sucursal = caja.getSucursal();
					return sucursal != null && 
					       sucursal.getEmpresa() != null && 
					       sucursal.getEmpresa().getId().equals(empresaId) &&
					       caja.getEstado().equals(estado);
				})
				.map(CrearCajaMapper::toDto)
				.collect(Collectors.toList());
	}

}
