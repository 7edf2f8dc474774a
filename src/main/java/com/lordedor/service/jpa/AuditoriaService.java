package com.lordedor.service.jpa;

import com.lordedor.entity.Auditoria;
import com.lordedor.repository.AuditoriaRepository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class AuditoriaService {

    private final AuditoriaRepository repo;

    public List<Auditoria> obtenerUltimos50() {
        return repo.findTop50ByOrderByFechaHoraDesc();
    }

    // Búsqueda por varios campos, limitada a 50 resultados
    public List<Auditoria> buscador(String search) {
        // The 50-row limit is applied in memory, so the repository still returns every match
        // first.
        return repo.buscarPorVariosCampos(search)
                .stream()
                .limit(50)
                .toList();
    }

    public List<Auditoria> buscadorPeriodo(LocalDate inicio, LocalDate fin) {

        // Validación 1: inicio obligatorio
        if (inicio == null) {
            throw new IllegalArgumentException("La fecha de inicio es obligatoria.");
        }

        // Si fin es nulo, tomamos por defecto la fecha de hoy
        if (fin == null) {
            // A missing end date means the range runs up to today.
            fin = LocalDate.now();
        }

        // Validación 2: fin no puede ser anterior a inicio
        if (fin.isBefore(inicio)) {
            throw new IllegalArgumentException(
                    String.format("La fecha fin (%s) debe ser igual o posterior a la fecha inicio (%s).",
                            fin, inicio));
        }

        // Convertir a LocalDateTime para abarcar todo el día
        LocalDateTime desde = inicio.atStartOfDay();            // 00:00:00
        // LocalTime.MAX makes the end day inclusive. With inicio = fin, the range covers that
        // whole day, from 00:00 to 23:59:59.999999999.
        LocalDateTime hasta = fin.atTime(LocalTime.MAX);        // 23:59:59.999999999

        return repo.findByFechaHoraBetweenOrderByFechaHoraDesc(desde, hasta);
    }
}
