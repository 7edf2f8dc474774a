/*
 * Stores and reads API clients through RegistrosRepository, and guardar is the only place where a
 * token is set.
 */
package com.lordedor.service.jpa;

import com.lordedor.entity.Registros;
import com.lordedor.repository.RegistrosRepository;
import com.lordedor.service.RegistrosService;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * API clients. A new one always gets a fresh random accessToken, whatever it sends.
 */
@Service
public class RegistrosServiceImpl implements RegistrosService {

    @Autowired
    private RegistrosRepository registrosRepo;

    @Override
    public List<Registros> buscarTodos() {
        return registrosRepo.findAll();
    }

    @Override
    public void guardar(Registros registro) {
        // A random UUID string, so two clients get different tokens and any token sent by the
        // caller is discarded, as the registration test checks.
        registro.setAccessToken(UUID.randomUUID().toString());
        registrosRepo.save(registro);
    }

    @Override
    public void modificar(Registros registro) {
        // No token handling here, so whatever accessToken the object holds, even null, is saved.
        registrosRepo.save(registro);
    }

    @Override
    public Optional<Registros> buscarId(Integer id) {
        // An empty Optional when the id is unknown; the caller decides the response.
        return registrosRepo.findById(id);
    }

    @Override
    public void eliminar(Integer id) {
        registrosRepo.deleteById(id);
    }
}
