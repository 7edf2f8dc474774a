/*
 * Thin pass-through to TipoVentaRepository that exposes TipoVenta entities directly, with no DTO
 * mapping or validation.
 */
package com.lordedor.service.jpa;

import com.lordedor.entity.TipoVenta;
import com.lordedor.repository.TipoVentaRepository;
import com.lordedor.service.TipoVentaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TipoVentaServiceImpl implements TipoVentaService {

    @Autowired
    private TipoVentaRepository tipoVentaRepo;

    @Override
    public List<TipoVenta> listar() {
        return tipoVentaRepo.findAll();
    }

    @Override
    public TipoVenta buscarPorId(Integer id) {
        // Returns null instead of throwing when the id is unknown.
        return tipoVentaRepo.findById(id).orElse(null);
    }

    @Override
    public TipoVenta registrar(TipoVenta tipoVenta) {
        // save inserts when the id is null and merges onto the existing id otherwise.
        return tipoVentaRepo.save(tipoVenta);
    }
}
