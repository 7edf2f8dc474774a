/*
 * Checks the rules the API enforces on pisos, mesas and turnos of a fresh restaurant: which role
 * may act, the validation messages, soft deactivation that keeps rows listable with estado false,
 * and the Disponible/Ocupada cycle of a mesa driven by pedidos.
 */
package com.lordedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

// Jobs 15 to 17: pisos, mesas and turnos.
class RestauranteTest extends ApiTest {

    @Test
    void pisosSeDesactivanUnaSolaVez() {
        Restaurante r = nuevoRestaurante();
        // Before the gerente logs in, creating a piso answers 403.
        assertEquals(403, call(POST, "/api/pisos", Map.of("nombre", "Terraza", "sucursalId", r.sucursalId())).status());
        login(r.gerente(), "clave");
        // Validation failures arrive as 500 with the message in the body, while the mesa liberar
        // and reactivar conflicts below use 400.
        assertTrue(falla(500, POST, "/api/pisos", Map.of("nombre", "", "sucursalId", r.sucursalId()))
                .contains("El nombre del piso es obligatorio."));
        ok(DELETE, "/api/pisos/" + r.pisoId(), null);
        assertTrue(falla(500, DELETE, "/api/pisos/" + r.pisoId(), null).contains("ya está desactivado"));
        // The deleted piso is still listed under estado=false, so DELETE deactivates it rather
        // than removing it.
        assertEquals(List.of(r.pisoId()), ok("/api/pisos?sucursalId=" + r.sucursalId() + "&estado=false").at("$[*].id"));
    }

    @Test
    void mesasSeOcupanLiberanDesactivanYReactivan() {
        Restaurante r = nuevoRestaurante();
        login(r.gerente(), "clave");
        int mesaId = mesa(r, 1);
        // Number 1 is already taken by the mesa just made in the same sucursal, and 0 fails the
        // rule that the number must be above zero.
        assertTrue(falla(500, POST, "/api/mesas", Map.of("numero", 1, "sucursalId", r.sucursalId(),
                "pisoId", r.pisoId())).contains("Ya existe una mesa con ese número"));
        assertTrue(falla(500, POST, "/api/mesas", Map.of("numero", 0, "sucursalId", r.sucursalId(),
                "pisoId", r.pisoId())).contains("mayor a cero"));

        // Opening a pedido on the mesa turns it Ocupada, and deactivation is refused while it is.
        ok(POST, "/api/pedidos", pedidoDto(r, mesaId, List.of(item(producto(r, "Sudado", "30"), 1))));
        String mesa = "/api/mesas/" + mesaId;
        assertEquals("Ocupada", ok(mesa).at("$.tipoEstado"));
        assertTrue(falla(500, DELETE, mesa, null).contains("Hay clientes en esta mesa"));
        ok(PUT, mesa + "/liberar", null);
        assertTrue(falla(400, PUT, mesa + "/liberar", null).contains("ya está Disponible"));
        assertEquals(List.of(mesaId), ok("/api/mesas/sucursal/" + r.sucursalId() + "/estado/Disponible").at("$[*].id"));

        ok(DELETE, mesa, null);
        // A deactivated mesa keeps its row with estado false and loses its tipoEstado; reactivar
        // brings it back as Disponible.
        Resp baja = ok(mesa);
        assertEquals(false, baja.at("$.estado"));
        assertNull(baja.at("$.tipoEstado"));
        assertTrue(falla(500, DELETE, mesa, null).contains("ya está desactivada"));
        assertEquals(List.of(), ok("/api/mesas?sucursalId=" + r.sucursalId() + "&activo=true").at("$[*].id"));
        // Only the gerente may reactivate: the cajero gets 403.
        login(r.cajero(), "clave");
        assertEquals(403, call(PUT, mesa + "/reactivar", null).status());
        login(r.gerente(), "clave");
        ok(PUT, mesa + "/reactivar", null);
        assertEquals("Disponible", ok(mesa).at("$.tipoEstado"));
        assertTrue(falla(400, PUT, mesa + "/reactivar", null).contains("ya está activa"));

        // Copied into a HashMap because Map.of is immutable and id is added later; sending a mesa
        // its own number 1 succeeds, but the same body on mesa 2 clashes.
        Map<String, Object> numeroUno = new HashMap<>(Map.of("numero", 1, "sucursalId", r.sucursalId(),
                "pisoId", r.pisoId(), "tipoEstado", "Disponible", "estado", true));
        ok(PUT, mesa, numeroUno);
        int otra = mesa(r, 2);
        numeroUno.put("id", otra);
        assertTrue(falla(500, PUT, "/api/mesas/" + otra, numeroUno).contains("Otra mesa con ese número"));
    }

    @Test
    void turnosValidanHorasYNombreYSonDelGerente() {
        Restaurante r = nuevoRestaurante();
        login(r.admin(), "clave");
        Map<String, Object> noche = Map.of("nombre", "Noche", "horainicio", "18:00:00", "horafin", "23:00:00",
                "sucursalId", r.sucursalId());
        // The admin is refused with 403; turnos are created by the gerente.
        assertEquals(403, call(POST, "/api/turnos", noche).status());
        login(r.gerente(), "clave");
        assertTrue(falla(500, POST, "/api/turnos", Map.of("nombre", "Al reves", "horainicio", "23:00:00",
                "horafin", "18:00:00", "sucursalId", r.sucursalId())).contains("anterior a la de fin"));
        // Valid hours still fail because the restaurant already holds a turno, and the count of 2
        // after adding Noche shows there was exactly one.
        assertTrue(falla(500, POST, "/api/turnos", Map.of("nombre", "Mañana", "horainicio", "06:00:00",
                "horafin", "07:00:00", "sucursalId", r.sucursalId())).contains("Ya existe un turno"));
        int id = ok(POST, "/api/turnos", noche).at("$.id");
        assertEquals(2, ok("/api/turnos?sucursalId=" + r.sucursalId()).<List<?>>at("$").size());
        // DELETE leaves the turno readable with estado false.
        ok(DELETE, "/api/turnos/" + id, null);
        assertEquals(false, ok("/api/turnos/" + id).at("$.estado"));
    }
}
