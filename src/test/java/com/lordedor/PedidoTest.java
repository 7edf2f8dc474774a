/*
 * Follows pedidos through the kitchen. A new pedido starts Pendiente and marks its mesa Ocupada.
 * Marking every item listo moves it to Listo para servir, and after Entregado it leaves the
 * kitchen list. Adding items reopens it in preparation. Rejection cases cover an occupied mesa, an
 * inactive producto, an unknown estado and adding items to a cancelled pedido.
 */
package com.lordedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

// Job 25: pedidos and the kitchen display.
class PedidoTest extends ApiTest {

    @Test
    void pedidoPasaPorLaCocinaHastaListoParaServirYSeReabreConItemsNuevos() {
        Restaurante r = nuevoRestaurante();
        login(r.gerente(), "clave");
        int ceviche = producto(r, "Ceviche", "25.00");
        Resp pedido = ok(POST, "/api/pedidos", pedidoDto(r, mesa(r, 1),
                List.of(item(ceviche, 2), item(producto(r, "Chicha", "8.50"), 1))));
        int id = pedido.at("$.id");
        assertEquals("Pendiente", pedido.at("$.estadoNombre"));
        // 2 × 25.00 = 50 for the first detalle.
        assertEquals(0, pedido.num("$.detalles[0].subtotal").compareTo(new BigDecimal("50")));
        assertEquals("Ocupada", ok("/api/mesas/" + pedido.<Integer>at("$.mesaId")).at("$.tipoEstado"));
        String cocina = "/api/pedidos/cocina?sucursalId=" + r.sucursalId();
        assertEquals(List.of(id), ok(cocina).at("$[*].id"));

        assertEquals("En Preparación", ok(PUT, "/api/pedidos/" + id + "/estado?estado=En Preparación", null)
                .at("$.estadoNombre"));
        List<Integer> items = pedido.at("$.detalles[*].id");
        assertEquals("En Preparación", ok(PUT, "/api/pedidos/items/" + items.get(0) + "/listo", null).at("$.estadoNombre"));
        Resp listo = ok(PUT, "/api/pedidos/items/" + items.get(1) + "/listo", null);
        assertEquals("Listo para servir", listo.at("$.estadoNombre"));
        assertNotNull(listo.at("$.todosPreparadosAt"));

        String hoy = LocalDate.now().toString();
        assertEquals(List.of(id), ok("/api/pedidos?fechaInicio=" + hoy + "&fechaFin=" + hoy)
                .at("$[?(@.sucursalId == " + r.sucursalId() + ")].id"));
        assertFalse(ok("/api/pedidos?fechaInicio=2000-01-01&fechaFin=2000-01-02").<List<Integer>>at("$[*].id").contains(id));
        Resp stats = ok("/api/pedidos/estadisticas?sucursalId=" + r.sucursalId() + "&fechaInicio=" + hoy + "&fechaFin=" + hoy);
        // The one pedido counts as complete once all its items are prepared, even before delivery.
        assertEquals(1, (int) stats.at("$.totalPedidos"));
        assertEquals(1, (int) stats.at("$.pedidosCompletos"));

        ok(PUT, "/api/pedidos/" + id + "/estado?estado=Entregado", null);
        // Entregado removes the pedido from the kitchen list. Adding an item then puts it back En
        // Preparación with a note in observaciones.
        assertEquals(List.of(), ok(cocina).at("$[*].id"));
        Resp reabierto = ok(POST, "/api/pedidos/" + id + "/items", List.of(item(ceviche, 1)));
        assertEquals("En Preparación", reabierto.at("$.estadoNombre"));
        assertTrue(reabierto.<String>at("$.observaciones").contains("Items adicionales agregados"));
        // The two old items stay prepared and the new third one starts unprepared.
        assertEquals(List.of(true, true, false), reabierto.at("$.detalles[*].preparado"));
        assertEquals(List.of(id), ok(cocina).at("$[*].id"));
    }

    @Test
    void mesaOcupadaProductoInactivoYCancelacion() {
        Restaurante r = nuevoRestaurante();
        login(r.gerente(), "clave");
        int mesa1 = mesa(r, 1), mesa2 = mesa(r, 2);
        int arroz = producto(r, "Arroz", "20"), inactivo = producto(r, "Pulpo", "40");
        ok(DELETE, "/api/productos/" + inactivo, null);
        int id = ok(POST, "/api/pedidos", pedidoDto(r, mesa1, List.of(item(arroz, 1)))).at("$.id");

        assertTrue(falla(500, POST, "/api/pedidos", pedidoDto(r, mesa1, List.of(item(arroz, 1))))
                .contains("ya está ocupada"));
        // The inactive producto causes the rejection. mesa2 remains Disponible afterwards, so the
        // failed pedido left no occupation behind.
        assertTrue(falla(500, POST, "/api/pedidos", pedidoDto(r, mesa2, List.of(item(inactivo, 1))))
                .contains("no está disponible"));
        assertEquals("Disponible", ok("/api/mesas/" + mesa2).at("$.tipoEstado"));
        assertTrue(falla(500, PUT, "/api/pedidos/" + id + "/estado?estado=Perdido", null).contains("no existe"));

        ok(PUT, "/api/pedidos/" + id + "/estado?estado=En Preparación", null);
        // The producto cannot be deactivated while a pedido using it is in preparation.
        assertTrue(falla(500, DELETE, "/api/productos/" + arroz, null).contains("PENDIENTES o EN PREPARACIÓN"));
        ok(PUT, "/api/pedidos/" + id + "/estado?estado=Cancelado", null);
        // Cancelling frees the mesa. No more items can be added to a cancelled pedido.
        assertEquals("Disponible", ok("/api/mesas/" + mesa1).at("$.tipoEstado"));
        assertTrue(falla(500, POST, "/api/pedidos/" + id + "/items", List.of(item(arroz, 1)))
                .contains("No se pueden agregar items a un pedido Cancelado"));
    }
}
