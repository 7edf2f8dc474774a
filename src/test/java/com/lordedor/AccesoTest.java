/*
 * Integration tests that call the HTTP API through ApiTest's helpers, covering login, API client
 * registration, the request filter and roles. Each test changes the shared jwt field to choose who
 * is calling, and setting it to null sends requests with no login.
 */
package com.lordedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lordedor.repository.ListaNegraRepository;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

// Jobs 1 to 3 and 9: login, API clients, the filter and the roles.
class AccesoTest extends ApiTest {

    @Autowired
    private ListaNegraRepository listaNegraRepository;

    @Test
    void loginDaUnJwtQueAbreLaApi() {
        Resp r = login("master", "master123");
        assertEquals("MASTER", r.at("$.rol"));
        // The MASTER login reports an empty list of acciones.
        assertEquals(List.of(), r.at("$.acciones"));
        assertEquals(200, call(GET, "/api/empresas", null).status());
    }

    @Test
    void registroDaUnTokenNuevoYSoloMasterLosAdministra() {
        // With no JWT, registering a client needs no login.
        jwt = null;
        Resp uno = ok(POST, "/api/registros", Map.of("nombre", "app uno", "accessToken", "elegido"));
        Resp dos = ok(POST, "/api/registros", Map.of("nombre", "app dos"));
        // The token the caller chose is replaced, and the two clients get different tokens.
        assertNotEquals("elegido", uno.at("$.accessToken"));
        assertNotEquals(uno.<String>at("$.accessToken"), dos.at("$.accessToken"));
        int id = uno.at("$.id");
        // Listing clients without a MASTER login is refused with 403.
        assertEquals(403, call(GET, "/api/registros", null).status());

        comoMaster();
        assertEquals("renombrada", ok(PUT, "/api/registros/" + id, Map.of("nombre", "renombrada")).at("$.nombre"));
        // Renaming a client keeps the token it got at registration.
        assertEquals(uno.<String>at("$.accessToken"), ok("/api/registros/" + id).at("$.accessToken"));
        ok(DELETE, "/api/registros/" + id, null);
        assertEquals(404, call(GET, "/api/registros/" + id, null).status());
    }

    @Test
    void claveErradaDa401YElSextoIntentoDeLaIp429() {
        // Five wrong claves give 401, and the sixth attempt from the IP gives 429 even with the
        // right clave.
        try {
            for (int i = 0; i < 5; i++) {
                assertTrue(falla(401, POST, "/api/login", Map.of("usuario", "master", "clave", "mala"))
                        .contains("Credenciales inválidas"));
            }
            falla(429, POST, "/api/login", Map.of("usuario", "master", "clave", "master123"));
        } finally {
            // Clearing the blacklist in finally lets the closing login and later tests use the
            // same IP again.
            listaNegraRepository.deleteAll();
        }
        login("master", "master123");
    }

    @Test
    void sinApiTokenConTokenAjenoORolAjenoSeRechaza() {
        Restaurante r = nuevoRestaurante();
        HttpHeaders soloJwt = new HttpHeaders();
        soloJwt.setBearerAuth(jwt);
        // A JWT with no X-Api-Token header is refused.
        assertEquals(403, rest.exchange("/api/empresas", GET, new HttpEntity<>(soloJwt), String.class)
                .getStatusCode().value());
        soloJwt.set("X-Api-Token", "desconocido");
        assertEquals(403, rest.exchange("/api/empresas", GET, new HttpEntity<>(soloJwt), String.class)
                .getStatusCode().value());
        jwt = null;
        // Its status is kept so it can be compared with the same call made with a stale JWT.
        int sinClave = call(POST, "/api/login", Map.of("usuario", "master")).status();
        jwt = "no.es.un-jwt";
        assertEquals(403, call(GET, "/api/empresas", null).status());
        // A stale JWT on an open endpoint changes nothing: the login runs once and gives its own answer.
        assertEquals(sinClave, call(POST, "/api/login", Map.of("usuario", "master")).status());

        login(r.cajero(), "clave");
        // A cashier may neither read configuracion nor create a company.
        assertEquals(403, call(GET, "/api/configuracion", null).status());
        assertEquals(403, call(POST, "/api/empresas", Map.of("ruc", "20999999999", "razon_social", "X")).status());
    }

    @Test
    void rolesSeListanYSoloMasterLosCrea() {
        comoMaster();
        // The suffix avoids reusing a name, which the unique column would refuse.
        String nombre = "MOZO" + siguiente();
        int id = ok(POST, "/api/roles", Map.of("nombre", nombre)).at("$.id");
        assertEquals(nombre, ok("/api/roles/" + id).at("$.nombre"));
        // The JsonPath filter keeps only the new role, so exactly its id is expected.
        assertEquals(List.of(id), ok("/api/roles/nombres").at("$[?(@.nombre == '" + nombre + "')].id"));
        assertTrue(ok("/api/roles").<List<String>>at("$[*].nombre").containsAll(
                List.of("MASTER", "ADMINISTRADOR", "GERENTE", "CAJERO")));

        login(nuevoRestaurante().admin(), "clave");
        // An administrator may not create roles.
        assertEquals(403, call(POST, "/api/roles", Map.of("nombre", "OTRO")).status());
    }
}
