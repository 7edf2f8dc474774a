/*
 * Contract that tracks failed attempts per String identifier: check whether it is blocked, record
 * a failure, or clear its attempts.
 */
package com.lordedor.service;

public interface ListaNegraService {
    boolean estaBloqueada(String identificador);
    void registrarIntentoFallido(String identificador);
    void limpiarIntentos(String identificador);
}
