/*
 * Holds the sender, recipient, subject, user name and jwt string for one email, built with
 * Lombok's builder or with either constructor.
 */
package com.lordedor.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class EmailValuesDTO {

	private String mailFrom;
	private String mailTo;
	private String subject;
	private String userName;
	private String jwt;
}
