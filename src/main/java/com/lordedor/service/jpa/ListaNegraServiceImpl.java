/*
 * Tracks failed login attempts per IP address and treats an IP as blocked once it reaches five
 * failures. Each IP has one row, keyed by the address, that holds a counter and the time of its
 * last update. A scheduled purge deletes rows not updated in the last 30 seconds, which both ends
 * blocks and resets counters.
 */
package com.lordedor.service.jpa;

import com.lordedor.entity.ListaNegra;
import com.lordedor.repository.ListaNegraRepository;
import com.lordedor.service.ListaNegraService;

import jakarta.transaction.Transactional;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class ListaNegraServiceImpl implements ListaNegraService {

    private static final int MAX_INTENTOS = 5;

    @Autowired
    private ListaNegraRepository repo;

    @Override
    public boolean estaBloqueada(String ip) {
        return repo.findById(ip)
                   .map(ListaNegra::getIntentos)
                   .filter(i -> i >= MAX_INTENTOS)
                   .isPresent();
    }

    @Override
    public void registrarIntentoFallido(String ip) {
        // Incrementamos los intentos y marcamos la actualización
        repo.findById(ip).ifPresentOrElse(reg -> {
            // No save is called here: inside the class-level transaction the found entity is
            // managed, so the new count and timestamp are written at commit.
            reg.setIntentos(reg.getIntentos() + 1);
            reg.setUltimaActualizacion(LocalDateTime.now());
        }, () -> {
            repo.save(new ListaNegra(ip, 1, LocalDateTime.now()));
        });
    }

    @Override
    public void limpiarIntentos(String ip) {
        repo.deleteById(ip);
    }
    
    @Scheduled(cron = "*/30 * * * * *") // purga cada 30 segundos
    public void purgeOldIps() {
        // Example: a fifth failure at second 0 blocks the IP. A blocked login records no new
        // failure, so the row is deleted by the first run whose threshold has passed second 0, and
        // a block lasts about 30 to 60 seconds.
        LocalDateTime umbral = LocalDateTime.now().minusSeconds(30); 
        // borrar todos los registros con actualizacion anterior al umbral
        repo.deleteAll(
            repo.findAll().stream()
                .filter(registro -> registro.getUltimaActualizacion().isBefore(umbral))
                .toList()
        );
        
        System.out.println("Se ejuto la purga de ip");
    }
}
