/*
 * Manages restaurant tables (Mesa) per branch and floor, exchanged as MesaDTO through MesaMapper.
 * A table has two separate states: activo for logical deletion and EstadoMesa for occupancy.
 * eliminar and reactivarMesa move a table between inactive and active, clearing its occupancy on
 * deactivation and setting it to Disponible on return, while liberarMesa turns an occupied table
 * back to available. registrar and actualizar share validar and keep table numbers unique within a
 * branch.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.MesaDTO;
import com.lordedor.entity.Mesa;
import com.lordedor.entity.Pisos;
import com.lordedor.entity.Sucursal;
import com.lordedor.mapper.MesaMapper;
import com.lordedor.repository.MesaRepository;
import com.lordedor.repository.PisosRepository;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.service.MesaService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class MesaServiceImpl implements MesaService {

    private final MesaRepository mesaRepo;
    private final SucursalRepository sucursalRepository;
    private final PisosRepository pisosRepository;

    /**
     * The repositories arrive through the constructor, so the fields are final and set once.
     */
    public MesaServiceImpl(MesaRepository mesaRepo,
                           SucursalRepository sucursalRepository,
                           PisosRepository pisosRepository) {
        this.mesaRepo = mesaRepo;
        this.sucursalRepository = sucursalRepository;
        this.pisosRepository = pisosRepository;
    }

    @Override
    public List<MesaDTO> listar() {
        return mesaRepo.findAll().stream()
                       .map(MesaMapper::toDto)
                       .collect(Collectors.toList());
    }

    @Override
    public MesaDTO buscarPorId(Integer id) {
        Mesa mesa = mesaRepo.findById(id)
                            .orElseThrow(() -> new RuntimeException("Mesa no encontrada con ID: " + id));
        return MesaMapper.toDto(mesa);
    }

    @Override
    public MesaDTO registrar(MesaDTO dto) {
        // validar has already confirmed that the sucursal and piso exist; the lookups below fetch
        // the entities to attach.
        validar(dto, true);

        Sucursal sucursal = sucursalRepository.findById(dto.getSucursalId())
                .orElseThrow(() -> new IllegalArgumentException("Sucursal inválida."));

        Pisos piso = pisosRepository.findById(dto.getPisoId())
                .orElseThrow(() -> new IllegalArgumentException("Piso inválido."));

        // Uniqueness is per (número, sucursal): número 5 may exist in two branches, but only once
        // in each.
        if (mesaRepo.existsByNumeroAndSucursal(dto.getNumero(), sucursal)) {
            throw new IllegalArgumentException("Ya existe una mesa con ese número en la misma sucursal.");
        }

        Mesa mesa = MesaMapper.toEntity(dto, sucursal, piso);
        return MesaMapper.toDto(mesaRepo.save(mesa));
    }

    @Override
    public MesaDTO actualizar(Integer id, MesaDTO dto) {
        // The table is loaded before validation, so an unknown id fails with a RuntimeException
        // even when the DTO is also invalid.
        Mesa existente = mesaRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Mesa no encontrada con ID: " + id));

        validar(dto, false);

        Sucursal sucursal = sucursalRepository.findById(dto.getSucursalId())
                .orElseThrow(() -> new IllegalArgumentException("Sucursal inválida."));

        Pisos piso = pisosRepository.findById(dto.getPisoId())
                .orElseThrow(() -> new IllegalArgumentException("Piso inválido."));

        boolean yaExiste = mesaRepo.existsByNumeroAndSucursal(dto.getNumero(), sucursal);
        // Only the mesa itself may already hold this número in this sucursal, so it can keep its own.
        boolean esLaMisma = dto.getNumero().equals(existente.getNumero())
                && sucursal.getId().equals(existente.getSucursal().getId());
        // Example: mesa 5 of sucursal 2 saved again as 5 in sucursal 2 passes because esLaMisma is
        // true; renumbering it to 7 when sucursal 2 already has a 7 throws.
        if (yaExiste && !esLaMisma) {
            throw new IllegalArgumentException("Otra mesa con ese número ya existe en la misma sucursal.");
        }

        existente.setNumero(dto.getNumero());
        existente.setSucursal(sucursal);
        existente.setPisos(piso);
        // Occupancy comes from the DTO's tipoEstado, and the active flag comes from its estado.
        existente.setEstadoMesa(dto.getTipoEstado());
        existente.setActivo(dto.getEstado());

        return MesaMapper.toDto(mesaRepo.save(existente));
    }

@Override
public void eliminar(Integer id) {
    // The checks run in order: unknown id, already inactive, then occupied. Only an active table
    // that is not Ocupada reaches the logical deletion.
    Mesa mesa = mesaRepo.findById(id)
            .orElseThrow(() -> new RuntimeException("Mesa no encontrada con ID: " + id));

    // si ya está inactiva, no permitir nuevamente
    if (!mesa.getActivo()) {
        throw new IllegalStateException("La mesa ya está desactivada.");
    }

    // bloqueo si está ocupada
    if (mesa.getEstadoMesa() == Mesa.EstadoMesa.Ocupada) {
        throw new IllegalStateException("¡ALTO! Hay clientes en esta mesa. Cóbreles o libere la mesa antes de desactivarla.");
    }

    // “baja lógica”
    mesa.setActivo(false);
    // Occupancy is cleared to null here. reactivarMesa later sets it to Disponible, and
    // liberarMesa rejects such tables because null is not Ocupada.
    mesa.setEstadoMesa(null);
    mesaRepo.save(mesa);
}

@Override
public void reactivarMesa(Integer id) {
    // Unlike buscarPorId, an unknown id here raises an IllegalArgumentException.
    Mesa mesa = mesaRepo.findById(id)
            .orElseThrow(() -> new IllegalArgumentException("Mesa no encontrada con ID: " + id));

    if (mesa.getActivo()) {
        throw new IllegalStateException("La mesa ya está activa.");
    }

    mesa.setActivo(true);
    mesa.setEstadoMesa(Mesa.EstadoMesa.Disponible);
    mesaRepo.save(mesa);
}


    private void validar(MesaDTO dto, boolean esNuevo) {
        // These rules are shared by registrar and actualizar: número must be positive (0 or -1
        // fail), and both ids must be non-null and exist.
        if (dto.getNumero() == null || dto.getNumero() <= 0) {
            throw new IllegalArgumentException("El número de mesa debe ser mayor a cero.");
        }

        if (dto.getSucursalId() == null || !sucursalRepository.existsById(dto.getSucursalId())) {
            throw new IllegalArgumentException("Sucursal inválida.");
        }

        if (dto.getPisoId() == null || !pisosRepository.existsById(dto.getPisoId())) {
            throw new IllegalArgumentException("Piso inválido.");
        }
    }

    @Override
    public List<MesaDTO> listarPorSucursal(Integer sucursalId) {
        return mesaRepo.findBySucursalId(sucursalId)
                    .stream()
                    .map(MesaMapper::toDto)
                    .collect(Collectors.toList());
    }



    @Override
    public List<MesaDTO> listarPorSucursalYEstado(Integer sucursalId, Mesa.EstadoMesa estado) {
        // Filtering happens in memory after all of the branch's tables are loaded. A table must
        // match the occupancy exactly and be active, so deactivated tables, whose occupancy is
        // null, never appear.
        return mesaRepo.findBySucursalId(sucursalId).stream()
            .filter(mesa -> 
                mesa.getEstadoMesa() == estado && 
                mesa.getActivo()  
            )
            .map(MesaMapper::toDto)
            .collect(Collectors.toList());
    }

    @Override
    public void liberarMesa(Integer mesaId) {
        // Only an Ocupada table can be released. A Disponible table, or a deactivated one whose
        // occupancy is null, throws with its number and current state in the message.
        Mesa mesa = mesaRepo.findById(mesaId)
            .orElseThrow(() -> new IllegalArgumentException("Mesa no encontrada con ID: " + mesaId));
        
        // solo se permite liberar mesas en estado 'Ocupada'
        if (mesa.getEstadoMesa() != Mesa.EstadoMesa.Ocupada) {
            throw new IllegalStateException(
                "La Mesa #" + mesa.getNumero() + " ya está " + 
                mesa.getEstadoMesa() + ". Solo se pueden liberar " +
                "mesas en estado Ocupada."
            );
        }
        
        mesa.setEstadoMesa(Mesa.EstadoMesa.Disponible);
        mesaRepo.save(mesa);
    }



	@Override
	public List<MesaDTO> listarPorEmpresa(Integer empresaId) {
		// Loads every table and keeps those whose sucursal belongs to the company; tables with no
		// sucursal, or whose sucursal has no empresa, are skipped rather than causing an error.
		return mesaRepo.findAll().stream()
				.filter(mesa -> {
					Sucursal sucursal = mesa.getSucursal();
					return sucursal != null && sucursal.getEmpresa() != null && sucursal.getEmpresa().getId().equals(empresaId);
				})
				.map(MesaMapper::toDto)
				.collect(Collectors.toList());
	}

    @Override
    public List<MesaDTO> listarPorSucursalYActivo(Integer sucursalId, Boolean activo) {
        // Both filters are applied by the repository query; unlike listarPorSucursalYEstado,
        // occupancy is not considered.
        return mesaRepo.findBySucursalIdAndActivo(sucursalId, activo).stream()
                .map(MesaMapper::toDto)
                .collect(Collectors.toList());
    }

}
