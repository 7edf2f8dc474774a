/*
 * Service for Pisos records, each tied to a Sucursal. It converts between PisosDTO and the Pisos
 * entity through PisosMapper, reads and writes through PisosRepository, and uses
 * SucursalRepository to resolve the branch a piso is attached to. Create and update run validar
 * before loading the branch. Removal never deletes a row; it sets estado to false.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.PisosDTO;
import com.lordedor.entity.Pisos;
import com.lordedor.entity.Sucursal;
import com.lordedor.mapper.PisosMapper;
import com.lordedor.repository.PisosRepository;
import com.lordedor.repository.SucursalRepository;
import com.lordedor.service.PisosService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class PisosServiceImpl implements PisosService {

    private final PisosRepository pisosRepo;
    private final SucursalRepository sucursalRepository;

    public PisosServiceImpl(PisosRepository pisosRepo, SucursalRepository sucursalRepository) {
        this.pisosRepo = pisosRepo;
        this.sucursalRepository = sucursalRepository;
    }

    @Override
    public List<PisosDTO> listar() {
        return pisosRepo.findAll().stream()
                .map(PisosMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public PisosDTO buscarPorId(Integer id) {
        // An unknown id raises a plain RuntimeException carrying the id, unlike the
        // IllegalArgumentException used for invalid input.
        Pisos piso = pisosRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Piso no encontrado con ID: " + id));
        return PisosMapper.toDto(piso);
    }

    @Override
    public PisosDTO registrar(PisosDTO dto) {
        validar(dto); // verifica campos obligatorios
        // validar has already confirmed the branch with existsById, and this lookup loads the
        // Sucursal entity that the mapper needs to link the new piso.
        Sucursal sucursal = sucursalRepository.findById(dto.getSucursalId())
                .orElseThrow(() -> new IllegalArgumentException("Debe asignar una sucursal válida."));
        Pisos piso = PisosMapper.toEntity(dto, sucursal);
        return PisosMapper.toDto(pisosRepo.save(piso));
    }

    @Override
    public PisosDTO actualizar(Integer id, PisosDTO dto) {
        // The piso is loaded first, so an unknown id fails before the DTO is validated.
        Pisos existente = pisosRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Piso no encontrado con ID: " + id));

        validar(dto);

        Sucursal sucursal = sucursalRepository.findById(dto.getSucursalId())
                .orElseThrow(() -> new IllegalArgumentException("La sucursal asignada no es válida."));

        // Only nombre, sucursal and estado are copied; every other entity field keeps its stored
        // value. validar does not check estado, so a null there is written as is.
        existente.setNombre(dto.getNombre());
        existente.setSucursal(sucursal);
        existente.setEstado(dto.getEstado());

        return PisosMapper.toDto(pisosRepo.save(existente));
    }

    @Override
    public void eliminar(Integer id) {
        Pisos piso = pisosRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Piso no encontrado con ID: " + id));

        // Desactivar en lugar de eliminar físicamente
        if (!piso.getEstado()) {
            // Calling eliminar on a piso that is already inactive is rejected rather than passing
            // as a silent no-op.
            throw new IllegalStateException("El piso ya está desactivado.");
        }

        // Soft delete: the row stays, so listar still returns it, while listarPorSucursalYEstado
        // with estado true no longer does.
        piso.setEstado(false);
        pisosRepo.save(piso);
    }

    /**
     * Checks run in order and the first failure wins. A name like "   " fails trim().isEmpty()
     * before any query runs, and a null sucursalId short-circuits so existsById is never called
     * with null.
     */
    private void validar(PisosDTO dto) {
        if (dto.getNombre() == null || dto.getNombre().trim().isEmpty()) {
            throw new IllegalArgumentException("El nombre del piso es obligatorio.");
        }
        if (dto.getSucursalId() == null || !sucursalRepository.existsById(dto.getSucursalId())) {
            throw new IllegalArgumentException("Debe asignar una sucursal válida.");
        }
    }

    @Override
    public List<PisosDTO> listarPorSucursal(Integer sucursalId) {
        // In a Spring Data derived query the underscore traverses the sucursal association and
        // matches on its id, not on a column of Pisos.
        return pisosRepo.findBySucursal_Id(sucursalId).stream()
                .map(PisosMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<PisosDTO> listarPorSucursalYEstado(Integer sucursalId, Boolean estado) {
        // estado true or false narrows the branch's pisos to the active or the inactive ones, with
        // the filtering done in the query.
        return pisosRepo.findBySucursal_IdAndEstado(sucursalId, estado).stream()
                .map(PisosMapper::toDto)
                .collect(Collectors.toList());
    }
}
