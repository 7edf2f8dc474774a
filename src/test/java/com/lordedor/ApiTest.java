/*
 * Gives the API test classes a shared HTTP client that reaches the application on a random port
 * and sends JSON to it. Each request carries an X-Api-Token. The token comes from one registro
 * made on the first call and is kept in a static field, so every test in the JVM reuses it. A JWT
 * is also sent when a user is logged in. Helpers build a fresh empresa with its staff and setup
 * records through the public endpoints, switching the logged-in user as each step needs. They also
 * assemble pedido payloads, taking the Pendiente estado id straight from the repository.
 */
package com.lordedor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jayway.jsonpath.JsonPath;

import com.lordedor.repository.EstadoPedidoRepository;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;

/**
 * Calls the running application over HTTP as a client does: a registro's X-Api-Token plus a JWT
 * from POST /api/login. All test classes share one context and one H2 database, so each builds
 * its own empresa with unique names.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
abstract class ApiTest {

    protected static final HttpMethod GET = HttpMethod.GET;
    protected static final HttpMethod POST = HttpMethod.POST;
    protected static final HttpMethod PUT = HttpMethod.PUT;
    protected static final HttpMethod DELETE = HttpMethod.DELETE;
    /**
     * Static, so numbering continues across every test class in the run. incrementAndGet hands out
     * 101 first, and no two callers get the same value. That keeps RUCs, DNIs and usernames
     * distinct in the shared database.
     */
    private static final AtomicInteger SEQ = new AtomicInteger(100);
    /**
     * Fetched lazily inside call and then kept for the life of the JVM, so all subclasses and
     * tests share it.
     */
    private static String apiToken;

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    private EstadoPedidoRepository estadoPedidoRepository;

    /**
     * Holds the token of the current login. call sends it as a Bearer header while it is non-null.
     */
    protected String jwt;

    /**
     * A status and raw body pair. Paths are read with JsonPath on demand, so status checks and
     * field reads stay separate.
     */
    protected record Resp(int status, String body) {
        <T> T at(String path) {
            // The result type is inferred from the assignment target. A mismatch shows up as a
            // ClassCastException where the value is used.
            return JsonPath.read(body, path);
        }

        BigDecimal num(String path) {
            // Goes through String.valueOf because JsonPath may give back an Integer or a Double.
            // Both parse, so 30 and 30.0 both become BigDecimals. Callers compare them with
            // compareTo, because their scales can differ.
            return new BigDecimal(String.valueOf((Object) at(path)));
        }
    }

    /** What the empresa of one test holds; users log in with clave "clave". */
    protected record Restaurante(int empresaId, int sucursalId, int pisoId, int turnoId, int categoriaId,
                                 int cajaFisicaId, int cajeroId, String admin, String gerente, String cajero) {
    }

    protected static int siguiente() {
        return SEQ.incrementAndGet();
    }

    /**
     * Makes no status assertion, so tests use it directly when they expect codes such as 201, 204
     * or 403.
     */
    protected Resp call(HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (jwt != null) {
            headers.setBearerAuth(jwt);
        }
        // The registro POST goes out without these headers, so it has to work without a token or
        // JWT.
        if (apiToken == null) {
            apiToken = JsonPath.read(rest.postForObject("/api/registros", Map.of("nombre", "tests"), String.class),
                    "$.accessToken");
        }
        headers.set("X-Api-Token", apiToken);
        ResponseEntity<String> r = rest.exchange(path, method, new HttpEntity<>(body, headers), String.class);
        return new Resp(r.getStatusCode().value(), r.getBody());
    }

    protected Resp ok(HttpMethod method, String path, Object body) {
        Resp r = call(method, path, body);
        assertEquals(200, r.status(), r.body());
        return r;
    }

    protected Resp ok(String path) {
        return ok(GET, path, null);
    }

    /** Asserts the status and returns the body, which carries the service's message. */
    protected String falla(int status, HttpMethod method, String path, Object body) {
        Resp r = call(method, path, body);
        assertEquals(status, r.status(), r.body());
        return r.body();
    }

    protected Resp login(String usuario, String clave) {
        // Cleared first so a previous user's Bearer token is not sent along with the login
        // request.
        jwt = null;
        Resp r = ok(POST, "/api/login", Map.of("usuario", usuario, "clave", clave));
        jwt = r.at("$.token");
        return r;
    }

    protected void comoMaster() {
        login("master", "master123");
    }

    protected int rolId(String nombre) {
        // The JsonPath filter returns a list. get(0) throws if the role name is not listed.
        List<Integer> ids = ok("/api/roles/nombres").at("$[?(@.nombre == '" + nombre + "')].id");
        return ids.get(0);
    }

    protected int crearUsuario(String rol, String usuario, Integer empresaId, Integer sucursalId) {
        // The DNI is "4" plus a seven-digit number. Sequence 101 gives "41000101", which keeps it
        // eight digits until the sequence passes 8999999. The map is copied into a HashMap because
        // Map.of is immutable and the optional ids are added afterwards.
        Map<String, Object> dto = new HashMap<>(Map.of("rolId", rolId(rol), "dni", "4" + (1000000 + siguiente()),
                "nombre", "Nombre", "apellido", "Apellido", "usuario", usuario, "clave", "clave",
                "correo", usuario + "@lordedor.test"));
        // A null id is left out of the body instead of being sent as null.
        if (empresaId != null) dto.put("empresaId", empresaId);
        if (sucursalId != null) dto.put("sucursalId", sucursalId);
        return ok(POST, "/api/usuarios", dto).at("$.id");
    }

    /** An empresa with its principal sucursal, an admin, a gerente and a cajero, a piso, a turno,
     * a categoria and a physical caja. Leaves the cajero logged in. */
    protected Restaurante nuevoRestaurante() {
        // Each actor does only the step its role is allowed to do. Master creates the empresa and
        // users, the gerente creates piso, turno and categoria, and the admin creates the caja
        // física. The cajero logs in last.
        int n = siguiente();
        comoMaster();
        // The RUC is "20" plus nine digits. n = 101 gives "20100000101", which is eleven digits.
        int empresaId = ok(POST, "/api/empresas",
                Map.of("ruc", "20" + (100000000 + n), "razon_social", "Empresa " + n, "direccion", "Av. " + n)).at("$.id");
        // Creating the empresa is expected to create its principal sucursal too, read here as the
        // first listed.
        int sucursalId = ok("/api/sucursales?empresaId=" + empresaId).<Integer>at("$[0].id");
        String admin = "admin" + n, gerente = "gerente" + n, cajero = "cajero" + n;
        crearUsuario("ADMINISTRADOR", admin, empresaId, null);
        crearUsuario("GERENTE", gerente, null, sucursalId);
        int cajeroId = crearUsuario("CAJERO", cajero, null, sucursalId);
        login(gerente, "clave");
        int pisoId = ok(POST, "/api/pisos", Map.of("nombre", "Piso 1", "sucursalId", sucursalId)).at("$.id");
        int turnoId = ok(POST, "/api/turnos", Map.of("nombre", "Mañana", "horainicio", "08:00:00",
                "horafin", "16:00:00", "sucursalId", sucursalId)).at("$.id");
        int categoriaId = ok(POST, "/api/categorias", Map.of("nombre", "Platos", "empresaId", empresaId)).at("$.id");
        login(admin, "clave");
        // Uses call instead of ok because this endpoint answers 201, not 200.
        Resp cajaFisica = call(POST, "/api/config-cajas", Map.of("sucursalId", sucursalId, "numeroCaja", 1));
        assertEquals(201, cajaFisica.status(), cajaFisica.body());
        int cajaFisicaId = cajaFisica.at("$.id");
        login(cajero, "clave");
        return new Restaurante(empresaId, sucursalId, pisoId, turnoId, categoriaId, cajaFisicaId, cajeroId,
                admin, gerente, cajero);
    }

    /** Opens a caja session as the cajero, who stays logged in. */
    protected int abrirCaja(Restaurante r, String montoApertura) {
        login(r.cajero(), "clave");
        // Returns the session id, which is a different id from the caja física id passed as
        // crearCajaId.
        return ok(POST, "/api/cajas", Map.of("usuarioId", r.cajeroId(), "sucursalId", r.sucursalId(),
                "turnoId", r.turnoId(), "crearCajaId", r.cajaFisicaId(), "montoApertura", montoApertura)).at("$.id");
    }

    /** Needs a gerente or admin logged in. */
    protected int mesa(Restaurante r, int numero) {
        return ok(POST, "/api/mesas", Map.of("numero", numero, "sucursalId", r.sucursalId(), "pisoId", r.pisoId()))
                .at("$.id");
    }

    /** Needs a gerente or admin logged in. */
    protected int producto(Restaurante r, String nombre, String precio) {
        return ok(POST, "/api/productos", Map.of("nombre", nombre, "precio", precio, "categoriaId", r.categoriaId(),
                "empresaId", r.empresaId())).at("$.id");
    }

    protected static Map<String, Object> item(int productoId, int cantidad) {
        return Map.of("productoId", productoId, "cantidad", cantidad);
    }

    protected Map<String, Object> pedidoDto(Restaurante r, Integer mesaId, List<Map<String, Object>> items) {
        // The estado id is read from the repository, not over HTTP, and orElseThrow fails if
        // "Pendiente" is not seeded. The tipo de venta is whichever one is listed first. mesaId is
        // added only when given, so a null builds a pedido without a table.
        Map<String, Object> dto = new HashMap<>(Map.of("sucursalId", r.sucursalId(), "usuarioId", r.cajeroId(),
                "estadoId", estadoPedidoRepository.findByNombre("Pendiente").orElseThrow().getId(),
                "tipoVentaId", ok("/api/tipo-venta").<Integer>at("$[0].id"), "detalles", items));
        if (mesaId != null) dto.put("mesaId", mesaId);
        return dto;
    }
}
