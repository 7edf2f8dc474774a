/*
 * Serves payment-method operations by reading and writing MetodoPago entities through their
 * repository and converting them to and from DTOs with MetodoPagoMapper. Registering a method also
 * writes one EmpresaMetodoPago row per existing company, so it uses all three repositories.
 * Lookups and updates by ID throw a RuntimeException when no row matches.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.MetodoPagoDTO;
import com.lordedor.entity.Empresa;
import com.lordedor.entity.EmpresaMetodoPago;
import com.lordedor.entity.MetodoPago;
import com.lordedor.mapper.MetodoPagoMapper;
import com.lordedor.repository.EmpresaMetodoPagoRepository;
import com.lordedor.repository.EmpresaRepository;
import com.lordedor.repository.MetodoPagoRepository;
import com.lordedor.service.MetodoPagoService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MetodoPagoServiceImpl implements MetodoPagoService {

    @Autowired
    private MetodoPagoRepository metodoPagoRepo;

    @Autowired
    private EmpresaRepository empresaRepo;

    @Autowired
    private EmpresaMetodoPagoRepository empresaMetodoPagoRepo;

    @Override
    public List<MetodoPagoDTO> listarActivos() {
        // Loads every row and filters in memory, keeping only methods whose activo flag is true,
        // in the order the repository returns them.
        return metodoPagoRepo.findAll().stream()
                .filter(MetodoPago::getActivo)
                .map(MetodoPagoMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<MetodoPagoDTO> listarTodos() {
        return metodoPagoRepo.findAll().stream()
                .map(MetodoPagoMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public MetodoPagoDTO buscarPorId(Integer id) {
        // An unknown ID ends in a RuntimeException whose message carries that ID, not a null
        // result.
        MetodoPago mp = metodoPagoRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Método de pago no encontrado con ID: " + id));
        return MetodoPagoMapper.toDto(mp);
    }

    @Override
    public MetodoPagoDTO registrar(MetodoPagoDTO dto) {
        MetodoPago mp = MetodoPagoMapper.toEntity(dto);
        // The saved instance is the one linked below, so each relation points at the persisted
        // method and not the unsaved input.
        MetodoPago nuevoMp = metodoPagoRepo.save(mp);

        // Link the new payment method to every company, initially inactive
        List<Empresa> empresas = empresaRepo.findAll();
        List<EmpresaMetodoPago> relaciones = empresas.stream().map(empresa -> {
            EmpresaMetodoPago rel = new EmpresaMetodoPago();
            rel.setEmpresa(empresa);
            rel.setMetodoPago(nuevoMp);
            rel.setActivo(false);
            return rel;
        }).collect(Collectors.toList());
        // With no companies the list is empty, and only the method itself is stored.
        empresaMetodoPagoRepo.saveAll(relaciones);

        return MetodoPagoMapper.toDto(nuevoMp);
    }

    @Override
    public MetodoPagoDTO actualizar(Integer id, MetodoPagoDTO dto) {
        MetodoPago mp = metodoPagoRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Método de pago no encontrado con ID: " + id));
        // The name is copied as given, even when null, while activo changes only when the DTO
        // supplies it; a DTO with activo null keeps the current state.
        mp.setNombre(dto.getNombre());
        if (dto.getActivo() != null)
            mp.setActivo(dto.getActivo());
        mp = metodoPagoRepo.save(mp);
        return MetodoPagoMapper.toDto(mp);
    }
}
