/*
 * Manages which payment methods each company has enabled, stored as links between an Empresa and a
 * MetodoPago with an activo flag, and returns them as DTOs. Every read and write goes through the
 * one repository. suscribir switches a (company, method) pair on and reuses an existing link, so
 * each pair stays in a single row.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.EmpresaMetodoPagoDTO;
import com.lordedor.entity.Empresa;
import com.lordedor.entity.EmpresaMetodoPago;
import com.lordedor.entity.MetodoPago;
import com.lordedor.mapper.EmpresaMetodoPagoMapper;
import com.lordedor.repository.EmpresaMetodoPagoRepository;
import com.lordedor.service.EmpresaMetodoPagoService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmpresaMetodoPagoServiceImpl implements EmpresaMetodoPagoService {

    @Autowired
    private EmpresaMetodoPagoRepository repo;

    @Override
    public List<EmpresaMetodoPagoDTO> listarPorEmpresa(Integer empresaId) {
        // Returns links in both states; the active-only filter lives in the repository query used
        // by listarActivosPorEmpresa.
        return repo.findByEmpresaId(empresaId).stream()
                .map(EmpresaMetodoPagoMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public List<EmpresaMetodoPagoDTO> listarActivosPorEmpresa(Integer empresaId) {
        return repo.findActivosByEmpresaId(empresaId).stream()
                .map(EmpresaMetodoPagoMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public EmpresaMetodoPagoDTO actualizarEstado(Integer id, Boolean activo) {
        // An unknown id throws a RuntimeException before anything is saved, and the DTO is built
        // from the entity that save returned.
        EmpresaMetodoPago relacion = repo.findById(id)
                .orElseThrow(() -> new RuntimeException("Relación Método-Empresa no encontrada con ID: " + id));

        relacion.setActivo(activo);
        relacion = repo.save(relacion);
        return EmpresaMetodoPagoMapper.toDto(relacion);
    }

    @Override
    public EmpresaMetodoPagoDTO suscribir(Integer empresaId, Integer metodoPagoId) {
        // 1. Verificamos si ya existe una relación entre esa empresa y ese método de
        // pago
        List<EmpresaMetodoPago> existentes = repo.findByEmpresaId(empresaId);
        // The match is made in memory over all of the company's links by comparing method ids with
        // equals, so an existing link, active or not, is reused instead of inserted again.
        EmpresaMetodoPago relacion = existentes.stream()
                .filter(e -> e.getMetodoPago().getId().equals(metodoPagoId))
                .findFirst()
                .orElse(null);

        // 2. Si existe pero estaba inactiva, la reactivamos
        if (relacion != null) {
            relacion.setActivo(true);
        } else {
            // 3. Si no existe, la creamos desde cero
            relacion = new EmpresaMetodoPago();
            // Empresa and MetodoPago objects that hold only the ids carry the foreign keys, so the
            // link is saved without loading either related entity.
            relacion.setEmpresa(new Empresa());
            relacion.getEmpresa().setId(empresaId);
            relacion.setMetodoPago(new MetodoPago());
            relacion.getMetodoPago().setId(metodoPagoId);
            relacion.setActivo(true);
        }

        // 4. Guardamos y lo devolvemos convertido a DTO
        relacion = repo.save(relacion);
        return EmpresaMetodoPagoMapper.toDto(relacion);
    }
}
