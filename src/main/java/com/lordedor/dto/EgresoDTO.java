/*
 * Carries one egreso record with its caja, sucursal and empresa ids beside their names, plus type,
 * reason, amount and state.
 */
package com.lordedor.dto;

import com.lordedor.entity.Egreso;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class EgresoDTO {

	private Integer id;
	private Integer cajaId;
	private String nombreCaja;
	private Integer sucursalId;
	private String nombreSucursal;
	private Integer empresaId;
	private String nombreEmpresa;
	private Egreso.TipoEgreso tipoEgreso;
	/**
	 * Defaults to the moment the DTO is constructed, so an unset fecha holds the creation time
	 * rather than null.
	 */
	private LocalDateTime fecha = LocalDateTime.now();
	private String motivo;
	private BigDecimal importe;
	private Boolean estado;
}
