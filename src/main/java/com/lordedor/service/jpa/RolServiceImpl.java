/*
 * Lists, finds and saves roles through RolRepository, and also lists them as pairs of id and name.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.RolDTO;
import com.lordedor.entity.Rol;
import com.lordedor.repository.RolRepository;
import com.lordedor.service.RolService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RolServiceImpl implements RolService {

    @Autowired
    private RolRepository rolRepo;

    @Override
    public List<Rol> listar() {
        return rolRepo.findAll();
    }

    @Override
    public Rol buscarPorId(Integer id) {
        // A missing id throws a plain RuntimeException with the id in its message.
        return rolRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Rol no encontrado con ID: " + id));
    }

    @Override
    public Rol registrar(Rol rol) {
        // A name already in use fails at the unique column.
        return rolRepo.save(rol);
    }

    @Override
    public List<RolDTO> listarNombres() {
        // The same rows as listar, reduced to a RolDTO of id and nombre.
        return rolRepo.findAll().stream()
                .map(r -> new RolDTO(r.getId(), r.getNombre()))
                .collect(Collectors.toList());
    }
}
