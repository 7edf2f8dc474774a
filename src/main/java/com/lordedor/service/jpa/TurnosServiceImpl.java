/*
 * Manages shift records that each belong to a branch, covering listing, lookup, creation, update
 * and deactivation. Creation and update follow the same order: validarTurnoDTO checks the input,
 * the branch is loaded through SucursalRepository, and the name is checked for uniqueness within
 * that branch before TurnosRepository saves. Conversion between entity and DTO goes through
 * TurnosMapper. Deletion never removes a row; it sets estado to false. Unknown shift ids raise a
 * plain RuntimeException, while bad input or an unknown branch raises IllegalArgumentException.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.TurnosDTO;
import com.lordedor.entity.Sucursal;
import com.lordedor.entity.Turnos;
import com.lordedor.mapper.TurnosMapper;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.repository.TurnosRepository;
import com.lordedor.service.TurnosService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class TurnosServiceImpl implements TurnosService {

    private final TurnosRepository turnosRepo;
    private final SucursalRepository sucursalRepo;

    public TurnosServiceImpl(TurnosRepository turnosRepo, SucursalRepository sucursalRepo) {
        this.turnosRepo = turnosRepo;
        this.sucursalRepo = sucursalRepo;
    }

    /* ------------------ Listar todos ------------------ */
    @Override
    public List<TurnosDTO> listar() {
        return turnosRepo.findAll()
                .stream()
                .map(TurnosMapper::toDto)
                .collect(Collectors.toList());
    }

    /* ------------------ Buscar por ID ------------------ */
    @Override
    public TurnosDTO buscarPorId(Integer id) {
        Turnos turno = turnosRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Turno no encontrado con ID: " + id));
        return TurnosMapper.toDto(turno);
    }

    /* ------------------ Registrar ------------------ */
    @Override
    public TurnosDTO registrar(TurnosDTO dto) {
        // Validation runs before any repository call, so a malformed DTO fails without touching
        // the database.
        validarTurnoDTO(dto);

        Sucursal sucursal = sucursalRepo.findById(dto.getSucursalId())
                .orElseThrow(() -> new IllegalArgumentException("Sucursal inválida."));

        // Uniqueness holds only within one branch, so the same name may exist in another branch.
        // The name is compared as given: validarTurnoDTO trims only to test for emptiness.
        if (turnosRepo.existsByNombreAndSucursalId(dto.getNombre(), dto.getSucursalId())) {
            throw new IllegalArgumentException("Ya existe un turno con ese nombre en la misma sucursal.");
        }

        Turnos turno = TurnosMapper.toEntity(dto, sucursal);
        return TurnosMapper.toDto(turnosRepo.save(turno));
    }

    /* ------------------ Actualizar ------------------ */
    @Override
    public TurnosDTO actualizar(Integer id, TurnosDTO dto) {
        // The shift is looked up before the DTO is validated, so an unknown id fails first even
        // when the input is also invalid.
        Turnos existente = turnosRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Turno no encontrado con ID: " + id));

        validarTurnoDTO(dto);
        Sucursal sucursal = sucursalRepo.findById(dto.getSucursalId())
                .orElseThrow(() -> new IllegalArgumentException("Sucursal inválida."));

        // IdNot leaves this shift out of the check, so keeping its own name is not a collision.
        if (turnosRepo.existsByNombreAndSucursalIdAndIdNot(dto.getNombre(), dto.getSucursalId(), id)) {
            throw new IllegalArgumentException("Ya existe otro turno con ese nombre en la misma sucursal.");
        }

        existente.setNombre(dto.getNombre());
        existente.setHorainicio(dto.getHorainicio());
        existente.setHorafin(dto.getHorafin());
        existente.setSucursal(sucursal);
        // estado is copied straight from the DTO, so an update can reactivate a shift that
        // eliminar deactivated.
        existente.setEstado(dto.getEstado());

        return TurnosMapper.toDto(turnosRepo.save(existente));
    }

    /* ------------------ Eliminar / Desactivar ------------------ */
    @Override
    public void eliminar(Integer id) {
        Turnos turno = turnosRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Turno no encontrado con ID: " + id));
        // Deactivating a shift that is already inactive is rejected rather than silently repeated.
        if (!turno.getEstado()) {
            throw new IllegalStateException("El turno ya está desactivado.");
        }
        turno.setEstado(false);
        turnosRepo.save(turno);
    }

    /* ------------------ Validaciones ------------------ */
    private void validarTurnoDTO(TurnosDTO dto) {
        if (dto.getNombre() == null || dto.getNombre().trim().isEmpty()) {
            throw new IllegalArgumentException("El nombre del turno es obligatorio.");
        }
        if (dto.getHorainicio() == null || dto.getHorafin() == null) {
            throw new IllegalArgumentException("Debe indicar hora de inicio y fin.");
        }
        // The check is strict, so equal start and end times are rejected, and so is any end that
        // comes before the start.
        if (!dto.getHorainicio().isBefore(dto.getHorafin())) {
            throw new IllegalArgumentException("La hora de inicio debe ser anterior a la de fin.");
        }
    }

    @Override
    public List<TurnosDTO> buscarPorSucursal(Integer sucursalId) {
        // Unknown branch ids are not checked and simply give an empty list.
        List<Turnos> turnos = turnosRepo.findBySucursal_Id(sucursalId);
        return turnos.stream()
                .map(TurnosMapper::toDto)
                .collect(Collectors.toList());
    }
}
