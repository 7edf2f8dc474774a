/*
 * CRUD for TipoDocumento catalog entries, with hand-written mapping in toDto and toEntity. The
 * class-level @Transactional wraps every public method in a transaction. buscarPorId returns null
 * for an unknown id, while actualizar throws.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.TipoDocumentoDTO;
import com.lordedor.entity.TipoDocumento;
import com.lordedor.repository.TipoDocumentoRepository;
import com.lordedor.service.TipoDocumentoService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class TipoDocumentoServiceImpl implements TipoDocumentoService {

    @Autowired
    private TipoDocumentoRepository tipoDocumentoRepo;

    @Override
    public List<TipoDocumentoDTO> listarActivos() {
        // Active means activo is exactly true, so a null activo counts as inactive. Filtering
        // happens in memory after all rows are loaded.
        return tipoDocumentoRepo.findAll().stream()
                .filter(td -> td.getActivo() != null && td.getActivo())
                .map(this::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<TipoDocumentoDTO> listarTodos() {
        return tipoDocumentoRepo.findAll().stream()
                .map(this::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public TipoDocumentoDTO buscarPorId(Integer id) {
        // Absence is reported as null, so callers must check before using the result.
        return tipoDocumentoRepo.findById(id)
                .map(this::toDto)
                .orElse(null);
    }

    @Override
    public TipoDocumentoDTO registrar(TipoDocumentoDTO dto) {
        // toEntity copies the DTO id, so a non-null id makes save merge onto that id instead of
        // inserting a new row.
        TipoDocumento entity = toEntity(dto);
        TipoDocumento saved = tipoDocumentoRepo.save(entity);
        return toDto(saved);
    }

    @Override
    public TipoDocumentoDTO actualizar(Integer id, TipoDocumentoDTO dto) {
        TipoDocumento entity = tipoDocumentoRepo.findById(id)
                .orElseThrow(() -> new IllegalArgumentException("Tipo de documento no encontrado"));
        entity.setNombre(dto.getNombre());
        entity.setCodigoSunat(dto.getCodigoSunat());
        // activo is copied as is, so a null is stored as null, unlike registrar, which defaults it
        // to true.
        entity.setActivo(dto.getActivo());
        TipoDocumento updated = tipoDocumentoRepo.save(entity);
        return toDto(updated);
    }

    private TipoDocumentoDTO toDto(TipoDocumento entity) {
        TipoDocumentoDTO dto = new TipoDocumentoDTO();
        dto.setId(entity.getId());
        dto.setNombre(entity.getNombre());
        dto.setCodigoSunat(entity.getCodigoSunat());
        dto.setActivo(entity.getActivo());
        return dto;
    }

    private TipoDocumento toEntity(TipoDocumentoDTO dto) {
        TipoDocumento entity = new TipoDocumento();
        entity.setId(dto.getId());
        entity.setNombre(dto.getNombre());
        entity.setCodigoSunat(dto.getCodigoSunat());
        // A missing activo defaults to true, so new entries are active unless the DTO says
        // otherwise.
        entity.setActivo(dto.getActivo() != null ? dto.getActivo() : true);
        return entity;
    }
}
