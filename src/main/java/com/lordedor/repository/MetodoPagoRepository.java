/*
 * Finds a payment method by name ignoring case, so "efectivo" finds a row named "Efectivo".
 */
package com.lordedor.repository;

import com.lordedor.entity.MetodoPago;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MetodoPagoRepository extends JpaRepository<MetodoPago, Integer> {
    Optional<MetodoPago> findByNombreIgnoreCase(String nombre);
}
