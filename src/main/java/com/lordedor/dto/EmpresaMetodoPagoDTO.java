/*
 * Links one empresa to one metodoPago by id, with the method's name and an active flag.
 */
package com.lordedor.dto;

import lombok.Data;

@Data
public class EmpresaMetodoPagoDTO {
	
	private Integer id;
	
	private Integer empresaId;
	
	private Integer metodoPagoId;
	
	private String nombreMetodoPago;
	
	private Boolean modoActivo;

}
