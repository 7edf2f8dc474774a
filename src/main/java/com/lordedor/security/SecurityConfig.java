/*
 * Configures Spring Security with a filter chain that uses CORS defaults, leaves a short list of
 * endpoints public and requires authentication everywhere else. JwtFilter is placed before the
 * username-password filter, so the authentication is set before the rules are checked.
 * @EnableMethodSecurity turns on method annotations such as @PreAuthorize, which read the ROLE_
 * authority that JwtFilter sets.
 */
package com.lordedor.security;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

@Configuration
@EnableMethodSecurity
public class SecurityConfig {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, JwtFilter jwtFilter) throws Exception {
        // CSRF is disabled; only /api/login, /api/token, /api/registros, account recovery under
        // /api/recover and the /error dispatch are reachable without authentication.
        http
            .cors(Customizer.withDefaults())
            .csrf(csrf -> csrf.disable())
            .authorizeHttpRequests(auth -> auth
                .requestMatchers("/api/login").permitAll()
                .requestMatchers("/api/token", "/api/registros").permitAll()
                .requestMatchers("/api/recover", "/api/recover/**", "/error").permitAll()
                .anyRequest().authenticated()
            )

            .addFilterBefore(jwtFilter, UsernamePasswordAuthenticationFilter.class);

        // The chain is built once at startup; the first matching rule wins, so anyRequest() has to
        // stay after the specific matchers.
        return http.build();
    }

    @Bean
    public BCryptPasswordEncoder passwordEncoder() {
        // BCrypt encoder exposed as a bean with the default cost, so other components can hash and
        // match passwords through it.
        return new BCryptPasswordEncoder();
    }
}
