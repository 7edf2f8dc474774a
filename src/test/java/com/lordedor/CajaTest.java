/*
 * Checks cash handling end to end over HTTP. It covers caja física numbering within a sucursal,
 * one open session per user and per physical caja, the arqueo after an ingreso and an egreso, and
 * closing with a counted difference. It also covers cliente validation, where only telefono and
 * direccion may change on edit. Each test builds its own restaurante, so results do not depend on
 * the other tests.
 */
package com.lordedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

// Jobs 20 to 24: physical cajas, caja sessions, ingresos, egresos and clientes.
class CajaTest extends ApiTest {

    @Test
    void cajasFisicasUnicasPorSucursalQueNoSeDesactivanConSesionAbierta() {
        Restaurante r = nuevoRestaurante();
        login(r.admin(), "clave");
        // nuevoRestaurante already created caja 1 in this sucursal, so a second caja 1 is refused
        // with 400.
        assertTrue(falla(400, POST, "/api/config-cajas", Map.of("sucursalId", r.sucursalId(), "numeroCaja", 1))
                .contains("ya existe en esta sucursal"));
        Resp segunda = call(POST, "/api/config-cajas", Map.of("sucursalId", r.sucursalId(), "numeroCaja", 2));
        assertEquals(201, segunda.status());
        // Both caja 1 and caja 2 are active for the empresa at this point.
        assertEquals(2, ok("/api/config-cajas?empresaId=" + r.empresaId() + "&estado=true").<List<?>>at("$").size());

        abrirCaja(r, "0");
        login(r.admin(), "clave");
        // Caja 1 now has an open session from abrirCaja, so deactivating it is refused. Caja 2 has
        // no session and deletes with 204.
        assertTrue(falla(500, DELETE, "/api/config-cajas/" + r.cajaFisicaId(), null).contains("sesión ABIERTA"));
        assertEquals(204, call(DELETE, "/api/config-cajas/" + segunda.<Integer>at("$.id"), null).status());
        assertEquals(List.of(r.cajaFisicaId()), ok("/api/config-cajas/sucursal/" + r.sucursalId() + "/activas")
                .at("$[*].id"));
        assertTrue(ok("/api/config-cajas/estado/false").<List<Integer>>at("$[*].id").contains(segunda.<Integer>at("$.id")));

        comoMaster();
        // The empresa allows one sucursal until its limit is raised, so the second sucursal needs
        // this PATCH first.
        ok(HttpMethod.PATCH, "/api/empresas/" + r.empresaId() + "/sucursales-adicionales?cantidad=1", null);
        int sede2 = ok(POST, "/api/sucursales", Map.of("empresaId", r.empresaId(), "nombre", "Sede 2",
                "direccion", "Calle 2")).at("$.id");
        login(r.admin(), "clave");
        // Number 2 is accepted in sede2 because uniqueness is per sucursal. Moving the inactive
        // caja 2 there afterwards clashes with it.
        assertEquals(201, call(POST, "/api/config-cajas", Map.of("sucursalId", sede2, "numeroCaja", 2)).status());
        assertTrue(falla(500, PUT, "/api/config-cajas/" + segunda.<Integer>at("$.id"), Map.of("sucursalId", sede2,
                "numeroCaja", 2, "estado", true)).contains("ya existe en esta sucursal"));
    }

    @Test
    void unaSesionAbiertaPorUsuarioYPorCajaFisica() {
        Restaurante r = nuevoRestaurante();
        int cajaId = abrirCaja(r, "100");
        Map<String, Object> otra = Map.of("usuarioId", r.cajeroId(), "sucursalId", r.sucursalId(),
                "turnoId", r.turnoId(), "crearCajaId", r.cajaFisicaId(), "montoApertura", "0");
        // Same cajero, same caja física. The user already has an open session.
        assertTrue(falla(500, POST, "/api/cajas", otra).contains("ya tiene una caja abierta"));

        login(r.admin(), "clave");
        int otroCajero = crearUsuario("CAJERO", "cajero" + siguiente(), null, r.sucursalId());
        // A different cajero on the same caja física is refused because that caja is in use.
        assertTrue(falla(500, POST, "/api/cajas", Map.of("usuarioId", otroCajero, "sucursalId", r.sucursalId(),
                "turnoId", r.turnoId(), "crearCajaId", r.cajaFisicaId(), "montoApertura", "0"))
                .contains("ya está siendo utilizada por otro usuario"));
        assertEquals(List.of(cajaId), ok("/api/cajas?sucursalId=" + r.sucursalId() + "&estado=Abierta").at("$[*].id"));
    }

    @Test
    void arqueoEgresoLimitadoYCierreConDiferencia() {
        Restaurante r = nuevoRestaurante();
        int cajaId = abrirCaja(r, "100");
        Resp ingreso = ok(POST, "/api/ingresos", Map.of("cajaId", cajaId, "sucursalId", r.sucursalId(),
                "importe", "20", "motivo", "Sencillo"));
        assertNotNull(ingreso.at("$.fecha"));
        assertEquals(List.of(ingreso.<Integer>at("$.id")), ok("/api/ingresos?sucursalId=" + r.sucursalId()).at("$[*].id"));

        // The caja holds 100 opening plus the 20 ingreso, 120 in all, so 120.01 is one cent too
        // much and is expected to fail.
        Map<String, Object> egreso = Map.of("cajaId", cajaId, "sucursalId", r.sucursalId(), "importe", "120.01",
                "motivo", "Hielo", "tipoEgreso", "Compra");
        assertTrue(falla(500, POST, "/api/egresos", egreso).contains("Fondos insuficientes"));
        ok(POST, "/api/egresos", Map.of("cajaId", cajaId, "sucursalId", r.sucursalId(), "importe", "90",
                "motivo", "Hielo", "tipoEgreso", "Compra"));
        Resp arqueo = ok("/api/cajas/" + cajaId + "/arqueo");
        // 100 + 20 − 90 = 30 expected cash.
        assertEquals(0, arqueo.num("$.efectivoEsperado").compareTo(new BigDecimal("30")));
        assertEquals(0, arqueo.num("$.totalIngresos").compareTo(new BigDecimal("20")));

        login(r.gerente(), "clave");
        // The pedido is left unpaid so the first close attempt has a pending pedido to count.
        int pedidoId = ok(POST, "/api/pedidos", pedidoDto(r, null, List.of(item(producto(r, "Jalea", "35"), 1))))
                .at("$.id");
        Map<String, Object> cierre = Map.of("usuarioId", r.cajeroId(), "sucursalId", r.sucursalId(),
                "turnoId", r.turnoId(), "estado", "Cerrada", "montoCierre", "25");
        // Closing and deleting the session are refused while the gerente is logged in.
        assertEquals(403, call(PUT, "/api/cajas/" + cajaId, cierre).status());
        assertEquals(403, call(DELETE, "/api/cajas/" + cajaId, null).status());
        login(r.cajero(), "clave");
        // The close is blocked until the unpaid pedido is cancelled on the next line.
        assertTrue(falla(500, PUT, "/api/cajas/" + cajaId, cierre).contains("1 pedido(s) sin cobrar"));
        ok(PUT, "/api/pedidos/" + pedidoId + "/estado?estado=Cancelado", null);
        Resp cerrada = ok(PUT, "/api/cajas/" + cajaId, cierre);
        assertEquals("Cerrada", cerrada.at("$.estado"));
        // Counted 25 against an expected 30 gives a difference of −5.
        assertEquals(0, cerrada.num("$.montoDiferencia").compareTo(new BigDecimal("-5")));
    }

    @Test
    void clientesValidanDniYRucYSoloCambianTelefonoYDireccion() {
        Restaurante r = nuevoRestaurante();
        int e = r.empresaId();
        // Cases in order: a seven-digit DNI, DNI and RUC sent together, a Persona RUC starting
        // with 20, an Empresa RUC starting with 10, and an Empresa with no razón social.
        assertTrue(falla(500, POST, "/api/clientes", Map.of("tipo", "Persona", "dni", "1234567", "nombres", "A",
                "apellidos", "B", "empresaId", e)).contains("8 dígitos"));
        assertTrue(falla(500, POST, "/api/clientes", Map.of("tipo", "Persona", "dni", "12345678",
                "ruc", "10123456789", "nombres", "A", "apellidos", "B", "empresaId", e)).contains("al mismo tiempo"));
        assertTrue(falla(500, POST, "/api/clientes", Map.of("tipo", "Persona", "ruc", "20123456789", "nombres", "A",
                "apellidos", "B", "empresaId", e)).contains("debe iniciar con 10"));
        assertTrue(falla(500, POST, "/api/clientes", Map.of("tipo", "Empresa", "ruc", "10123456789",
                "razonSocial", "X", "empresaId", e)).contains("debe iniciar con 20"));
        assertTrue(falla(500, POST, "/api/clientes", Map.of("tipo", "Empresa", "ruc", "20123456789", "empresaId", e))
                .contains("La razón social es obligatoria."));

        Map<String, Object> luis = Map.of("tipo", "Persona", "dni", "45678901", "nombres", "Luis",
                "apellidos", "Paz", "empresaId", e);
        int id = ok(POST, "/api/clientes", luis).at("$.id");
        // Posting the same cliente twice is refused on the DNI.
        assertTrue(falla(500, POST, "/api/clientes", luis).contains("Ya existe un cliente con ese DNI"));

        // A body that tries to change the DNI is rejected with 400. The edit on the next line
        // keeps the original DNI.
        falla(400, PUT, "/api/clientes/" + id, Map.of("telefono", "999", "dni", "11111111"));
        Resp editado = ok(PUT, "/api/clientes/" + id, Map.of("telefono", "999888777", "direccion", "Jr. Sol"));
        assertEquals("999888777", editado.at("$.telefono"));
        assertEquals("45678901", editado.at("$.dni"));
        ok(DELETE, "/api/clientes/" + id, null);
        // A second deactivation is an error, not a silent no-op.
        assertTrue(falla(500, DELETE, "/api/clientes/" + id, null).contains("ya está desactivado"));
    }
}
