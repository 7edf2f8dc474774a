/*
 * Reads and updates key–value settings through ConfiguracionRepository, copying each Configuracion
 * into a ConfiguracionDTO with the private toDto. It also derives the IGV tax rate as a decimal
 * factor from the setting stored under CLAVE_IGV.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.ConfiguracionDTO;
import com.lordedor.entity.Configuracion;
import com.lordedor.repository.ConfiguracionRepository;
import com.lordedor.service.ConfiguracionService;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfiguracionServiceImpl implements ConfiguracionService {

    private static final String CLAVE_IGV = "igv_porcentaje";

    @Autowired
    private ConfiguracionRepository configuracionRepo;

    @Override
    public List<ConfiguracionDTO> listar() {
        return configuracionRepo.findAll()
                .stream()
                .map(this::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public ConfiguracionDTO buscarPorClave(String clave) {
        return configuracionRepo.findByClave(clave)
                .map(this::toDto)
                .orElseThrow(() -> new IllegalArgumentException("Configuración no encontrada: " + clave));
    }

    @Override
    public ConfiguracionDTO actualizar(String clave, String nuevoValor) {
        Configuracion config = configuracionRepo.findByClave(clave)
                .orElseThrow(() -> new IllegalArgumentException("Configuración no encontrada: " + clave));
        // The new value is stored trimmed, and the update time is stamped from the server clock
        // before saving. An unknown key throws IllegalArgumentException instead of creating the
        // setting.
        config.setValor(nuevoValor.trim());
        config.setUpdatedAt(LocalDateTime.now());
        return toDto(configuracionRepo.save(config));
    }

    /**
     * Obtiene la tasa del IGV como factor decimal.
     * Primero intenta cargar desde BD (clave "igv_porcentaje").
     * Si no existe, devuelve el valor por defecto 0.18 (18%).
     * Ejemplo: si valor BD = "18" → retorna 0.18
     */
    @Override
    public BigDecimal getTasaIgv() {
        String valor = configuracionRepo.findByClave(CLAVE_IGV)
                .map(Configuracion::getValor)
                .orElse("18");
        try {
            // A stored value such as "10.5" yields 0.105. Dividing by 100 always gives a
            // terminating decimal, so divide without a rounding mode cannot throw here. A value
            // that cannot be parsed falls back to 0.18 instead of failing the caller.
            BigDecimal porcentaje = new BigDecimal(valor.trim());
            return porcentaje.divide(BigDecimal.valueOf(100));
        } catch (NumberFormatException e) {
            return new BigDecimal("0.18");
        }
    }

    private ConfiguracionDTO toDto(Configuracion c) {
        ConfiguracionDTO dto = new ConfiguracionDTO();
        dto.setId(c.getId());
        dto.setClave(c.getClave());
        dto.setValor(c.getValor());
        dto.setDescripcion(c.getDescripcion());
        dto.setUpdatedAt(c.getUpdatedAt());
        return dto;
    }
}
