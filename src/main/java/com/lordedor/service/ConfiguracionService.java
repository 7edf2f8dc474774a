/*
 * Service contract for configuration entries addressed by a String clave, which can be listed,
 * read and given a new String valor, plus the IGV rate as a BigDecimal.
 */
package com.lordedor.service;

import com.lordedor.dto.ConfiguracionDTO;

import java.math.BigDecimal;
import java.util.List;

public interface ConfiguracionService {
    List<ConfiguracionDTO> listar();
    ConfiguracionDTO buscarPorClave(String clave);
    ConfiguracionDTO actualizar(String clave, String valor);
    BigDecimal getTasaIgv();
}
