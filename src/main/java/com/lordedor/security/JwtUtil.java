/*
 * Builds an HMAC-signed token for a user id with an issue time and an expiry, and checks tokens
 * against the same key. validarToken only answers yes or no. extraerUsuarioId throws on a bad
 * token, so it belongs after a passing validarToken.
 */
package com.lordedor.security;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Signs and reads the login JWT. Its subject is the user id.
 */
@Component
public class JwtUtil {

    /**
     * Its UTF-8 bytes become the key. Keys.hmacShaKeyFor throws WeakKeyException when there are
     * fewer than 32 of them, so the secret needs at least 32 bytes.
     */
    @Value("${jwt.secret}")
    private String secret;

    /**
     * Milliseconds added to the issue time; with 3600000, a token issued at 10:00 expires at
     * 11:00.
     */
    @Value("${jwt.expiration}")
    private long expiracionMs;

    private SecretKey clave() {
        return Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
    }

    public String generarToken(Integer usuarioId) {
        Date ahora = new Date();
        return Jwts.builder()
                .subject(String.valueOf(usuarioId))
                .issuedAt(ahora)
                .expiration(new Date(ahora.getTime() + expiracionMs))
                .signWith(clave())
                .compact();
    }

    public boolean validarToken(String token) {
        // An expired, badly signed or malformed token throws JwtException, and a null or empty one
        // throws IllegalArgumentException; both become false.
        try {
            leer(token);
            return true;
        } catch (JwtException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Returns the id as a String, which the caller parses.
     */
    public String extraerUsuarioId(String token) {
        return leer(token).getSubject();
    }

    // Checks the signature and the expiry.
    private Claims leer(String token) {
        return Jwts.parser().verifyWith(clave()).build().parseSignedClaims(token).getPayload();
    }
}
