/*
 * Servlet filter that authenticates a request from two headers: a Bearer JWT in Authorization and
 * an X-Api-Token. First JwtUtil checks the JWT, and its user id is loaded through
 * UsuarioRepository. Then the api token must exist as an accessToken through RegistrosRepository.
 * Only when all these pass does an authentication carrying the user's role go into the
 * SecurityContext. A failed check leaves the request unauthenticated, and the request then
 * continues down the chain, so the rules in SecurityConfig decide access.
 */
package com.lordedor.security;

import com.lordedor.entity.Registros;
import com.lordedor.entity.Usuario;
import com.lordedor.repository.RegistrosRepository;
import com.lordedor.repository.UsuarioRepository;

import jakarta.servlet.FilterChain;
import jakarta.servlet.GenericFilter;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
public class JwtFilter extends GenericFilter {

	 /**
	  * The three collaborators are field-injected; this filter only reads registros, users and
	  * tokens and never writes them.
	  */
	 @Autowired
	    private RegistrosRepository registrosRepository;
	 
    @Autowired
    private UsuarioRepository usuarioRepository;

    @Autowired
    private JwtUtil jwtUtil;

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException {

        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;

        // Both headers are read up front, but the api token is examined only after the JWT passes
        // and its user exists.
        String authHeader = request.getHeader("Authorization");
        String apiToken = request.getHeader("X-Api-Token");

        // Without a Bearer header nothing is checked and the request goes on unauthenticated, so
        // only the public paths in SecurityConfig will let it through.
        if (authHeader != null && authHeader.startsWith("Bearer")) {
            // This drops the first seven characters, the length of Bearer plus its space, and
            // trims the rest, so a header of Bearer followed by two spaces and abc yields abc.
            String jwtToken = authHeader.substring(7).trim();

            // A failed check breaks out of this block unauthenticated. The chain runs once, below
            // and outside the try, so an error further down is neither swallowed nor run twice.
            validacion:
            try {
                // An invalid token sets no status; only the two api token checks below write 401.
                if (!jwtUtil.validarToken(jwtToken)) {
                    break validacion;
                }

                // The id comes back as a String. parseInt on the next line throws on a non-numeric
                // value, and the catch below absorbs it.
                String userId = jwtUtil.extraerUsuarioId(jwtToken);

                Optional<Usuario> usuarioOpt = usuarioRepository.findById(Integer.parseInt(userId));
                if (usuarioOpt.isEmpty()) {
                    System.out.println("⚠️ JwtFilter: Usuario no encontrado con ID: " + userId);
                    break validacion;
                }

                // Verificar que el X-Api-Token esté presente
                if (apiToken == null || apiToken.isBlank()) {
                    System.out.println("🚫 JwtFilter: Falta el header X-Api-Token");
                    // The 401 is set, yet the chain still runs afterwards with no authentication
                    // in the context.
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    break validacion;
                }

                // Verificar que el X-Api-Token exista en accessToken de la tabla registros
                Optional<Registros> registroOpt = registrosRepository.findByAccessToken(apiToken);
                // The lookup uses the header value alone, and the registro it finds is not used
                // any further.
                if (registroOpt.isEmpty()) {
                    System.out.println("🚫 JwtFilter: X-Api-Token no encontrado en BD");
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    break validacion;
                }

                // Todo válido: Autenticar
                Usuario usuario = usuarioOpt.get();
                // There is exactly one authority, the role name with a ROLE_ prefix: role ADMIN
                // becomes ROLE_ADMIN, which is what hasRole("ADMIN") checks.
                List<GrantedAuthority> authorities = List.of(
                        new SimpleGrantedAuthority("ROLE_" + usuario.getRol().getNombre())
                );

                System.out.println("✅ JwtFilter: Doble verificación OK - ID: " + userId + 
                                   ", Rol: " + usuario.getRol().getNombre());

                // The principal is the user id String and the credentials are null; this
                // three-argument constructor marks the token as authenticated.
                UsernamePasswordAuthenticationToken auth =
                        new UsernamePasswordAuthenticationToken(userId, null, authorities);

                // It is set on the current thread's context, where the authenticated() rule and
                // method security read it for this request.
                SecurityContextHolder.getContext().setAuthentication(auth);

            } catch (Exception e) {
                // An exception from the checks above leaves the context without authentication, and
                // the request still goes down the chain.
                System.out.println("⚠️ JwtFilter: Error validando JWT - " + e.getMessage());
            }
        }

        // This runs whether or not authentication succeeded, so a protected path is refused later
        // by the authorization rules, not here.
        chain.doFilter(req, res);
    }
}
