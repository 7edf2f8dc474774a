/*
 * Starts the Spring Boot application, and @EnableScheduling turns on running of any @Scheduled
 * methods among its beans.
 */
package com.lordedor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class LordedorApplication {
    public static void main(String[] args) {
        SpringApplication.run(LordedorApplication.class, args);
    }
}
