/*
 * Checks empresas, sucursales and usuarios. Registering an empresa creates one principal sucursal
 * and a público cliente. The sucursal limit grows with sucursalesAdicionales, and neither empresas
 * nor sucursales deactivate while they still have active dependants. Role rules limit who can
 * create which user, and users can edit their profile and credentials but cannot be deactivated
 * with an open caja.
 */
package com.lordedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

// Jobs 6 to 8: empresas, sucursales and usuarios.
class EmpresaSucursalUsuarioTest extends ApiTest {

    @Test
    void registrarEmpresaCreaSuSucursalPrincipalYSuClientePublico() {
        comoMaster();
        // A distinct base from nuevoRestaurante's 100000000 keeps this RUC apart, and it stays
        // eleven digits.
        String ruc = "20" + (200000000 + siguiente());
        Resp empresa = ok(POST, "/api/empresas", Map.of("ruc", ruc, "razon_social", "Marisqueria", "direccion", "Jr. 1"));
        int id = empresa.at("$.id");
        assertEquals(true, empresa.at("$.estado"));
        // Cast because JsonPath returns an Object here.
        assertEquals(0, (int) empresa.at("$.sucursalesAdicionales"));
        assertEquals("Marisqueria", ok("/api/empresas/" + id).at("$.razon_social"));

        Resp sucursales = ok("/api/sucursales?empresaId=" + id);
        assertEquals(List.of(true), sucursales.at("$[*].esPrincipal"));
        assertEquals("Marisqueria", sucursales.at("$[0].nombre"));
        // The público cliente is expected to be the only cliente of a new empresa, identified by
        // DNI "00000000".
        assertEquals(List.of("00000000"), ok("/api/clientes?empresaId=" + id).at("$[*].dni"));

        // A ten-digit RUC.
        assertTrue(falla(500, POST, "/api/empresas", Map.of("ruc", "2012345678", "razon_social", "X"))
                .contains("11 dígitos"));
        assertTrue(falla(500, POST, "/api/empresas", Map.of("ruc", ruc, "razon_social", "Copia"))
                .contains("El RUC ya está registrado."));
        // The empresa cannot be deactivated while its principal sucursal is active.
        assertTrue(falla(500, PUT, "/api/empresas/" + id, Map.of("ruc", ruc, "razon_social", "Marisqueria",
                "estado", false)).contains("1 sucursal(es) activa(s)"));
    }

    @Test
    void sucursalesRespetanElLimiteYNoSeDesactivanConUsuariosActivos() {
        Restaurante r = nuevoRestaurante();
        comoMaster();
        Map<String, Object> sede = Map.of("empresaId", r.empresaId(), "nombre", "Sede 2", "direccion", "Calle 2");
        // With no extra sucursales the limit is 1, already used by the principal sucursal. One
        // PATCH raises it to 2.
        assertTrue(falla(500, POST, "/api/sucursales", sede).contains("Límite de sucursales alcanzado (1/1)"));
        ok(HttpMethod.PATCH, "/api/empresas/" + r.empresaId() + "/sucursales-adicionales?cantidad=1", null);
        int sede2 = ok(POST, "/api/sucursales", sede).at("$.id");
        assertTrue(falla(500, POST, "/api/sucursales", Map.of("empresaId", r.empresaId(), "nombre", "Sede 3",
                "direccion", "Calle 3")).contains("(2/2)"));

        // The gerente and cajero are attached to this sucursal. The admin was created with an
        // empresa and no sucursal.
        assertTrue(falla(500, PUT, "/api/sucursales/" + r.sucursalId(), Map.of("nombre", "Principal",
                "direccion", "Av. 1", "estado", false)).contains("tiene 2 usuario(s) activo(s)"));
        ok(PUT, "/api/sucursales/" + sede2, Map.of("nombre", "Sede 2", "direccion", "Calle 2", "estado", false));
        assertEquals(List.of(r.sucursalId()), ok("/api/sucursales?empresaId=" + r.empresaId() + "&estado=true")
                .at("$[*].id"));
    }

    @Test
    void usuariosSiguenLasReglasDeRol() {
        Restaurante r = nuevoRestaurante();
        comoMaster();
        // The same map is changed step by step so that each failure isolates one rule: only one
        // Master, one administrador per empresa, an eight-digit DNI, and a unique username.
        Map<String, Object> dto = new HashMap<>(Map.of("rolId", rolId("MASTER"), "dni", "12345678",
                "nombre", "N", "apellido", "A", "usuario", "nuevo" + siguiente(), "clave", "clave",
                "sucursalId", r.sucursalId()));
        assertTrue(falla(500, POST, "/api/usuarios", dto).contains("No se puede crear otro usuario Master."));
        dto.put("rolId", rolId("ADMINISTRADOR"));
        assertTrue(falla(500, POST, "/api/usuarios", dto).contains("Ya existe un administrador para esta empresa."));
        dto.put("rolId", rolId("CAJERO"));
        dto.put("dni", "1234567");
        assertTrue(falla(500, POST, "/api/usuarios", dto).contains("exactamente 8 digitos"));
        dto.put("dni", "12345678");
        dto.put("usuario", r.gerente());
        assertTrue(falla(500, POST, "/api/usuarios", dto).contains("ya esta en uso"));

        login(r.admin(), "clave");
        dto.put("usuario", "otro" + siguiente());
        dto.put("rolId", rolId("ADMINISTRADOR"));
        // Logged in as admin, creating an administrador is refused but creating a cajero works.
        assertTrue(falla(500, POST, "/api/usuarios", dto).contains("Solo el usuario Master"));
        dto.put("rolId", rolId("CAJERO"));
        ok(POST, "/api/usuarios", dto);
        // The empresa list is expected to hold one more entry than the sucursal list, which counts
        // gerente, cajero and the new cajero.
        assertEquals(3, ok("/api/usuarios?empresaId=" + r.empresaId()).<List<?>>at("$").size() - 1);
        assertEquals(3, ok("/api/usuarios/por-sucursal?sucursalId=" + r.sucursalId()).<List<?>>at("$").size());
    }

    @Test
    void perfilYCredencialesSeActualizan() {
        Restaurante r = nuevoRestaurante();
        // The cajero from nuevoRestaurante is still logged in and edits its own profile. The
        // response keeps the sucursal and carries no token.
        Resp perfil = ok(PUT, "/api/usuarios/" + r.cajeroId() + "/perfil", Map.of("dni", "87654321",
                "nombre", "Rosa", "apellido", "Diaz", "usuario", r.cajero()));
        assertEquals("Rosa", perfil.at("$.nombre"));
        assertEquals(r.sucursalId(), (int) perfil.at("$.sucursalId"));
        assertNull(perfil.at("$.token"));
        String url = "/api/usuarios/" + r.cajeroId();
        assertTrue(falla(500, PUT, url + "/perfil", Map.of("dni", "87654321", "nombre", "Rosa", "apellido", "Diaz",
                "usuario", r.gerente())).contains("ya esta en uso"));
        // Leaving out usuario is rejected as a missing required field.
        assertTrue(falla(500, PUT, url + "/perfil", Map.of("dni", "87654321", "nombre", "Rosa", "apellido", "Diaz"))
                .contains("es obligatorio"));
        assertTrue(falla(500, PUT, url + "/credenciales", Map.of("usuario", r.gerente())).contains("ya esta en uso"));

        ok(PUT, "/api/usuarios/" + r.cajeroId() + "/credenciales", Map.of("usuario", r.cajero() + "b", "clave", "otra"));
        // The old username and clave are no longer used. The login must succeed with the new pair.
        assertEquals("87654321", login(r.cajero() + "b", "otra").at("$.dni"));
    }

    @Test
    void noSeDesactivaUnUsuarioConCajaAbierta() {
        Restaurante r = nuevoRestaurante();
        abrirCaja(r, "50");
        comoMaster();
        Map<String, Object> dto = Map.of("rolId", rolId("CAJERO"), "sucursalId", r.sucursalId(), "dni", "12345678",
                "nombre", "N", "apellido", "A", "usuario", r.cajero(), "estado", false);
        assertTrue(falla(500, PUT, "/api/usuarios/" + r.cajeroId(), dto).contains("tiene una caja ABIERTA"));
    }
}
