/*
 * Checks the audit trail. A rejected pedido leaves an error row, and creating the empresa leaves a
 * CREAR row tied to master's id. It also covers search, date-range filtering and its validation,
 * and shows that a cajero is refused access.
 */
package com.lordedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

// Job 5: @Auditable methods leave rows that /api/auditoria reads.
class AuditoriaTest extends ApiTest {

    @Test
    void unaAccionAuditadaDejaSuFilaYUnaFallidaSuFilaError() {
        Restaurante r = nuevoRestaurante();
        login(r.gerente(), "clave");
        Map<String, Object> pedido = pedidoDto(r, null, List.of(item(producto(r, "Pulpo", "40"), 1)));
        // An id that cannot exist makes the service reject the pedido, which is expected to write
        // the REGISTRAR_PEDIDO_ERROR row searched for below.
        pedido.put("sucursalId", -1);
        assertTrue(falla(500, POST, "/api/pedidos", pedido).contains("Sucursal no encontrada"));
        // The login response carries the user's id, which is compared with the usuarioId of the
        // audit row.
        int masterId = login("master", "master123").at("$.id");

        List<Map<String, Object>> creada = ok("/api/auditoria").at(
                "$[?(@.tablaAfectada == 'empresas' && @.idRegistroAfectado == '" + r.empresaId() + "')]");
        assertEquals("CREAR", creada.get(0).get("tipoEvento"));
        assertEquals(masterId, creada.get(0).get("usuarioId"));
        List<String> errores = ok("/api/auditoria/buscar?search=REGISTRAR_PEDIDO_ERROR").at("$[*].descripcion");
        assertTrue(errores.contains("Sucursal no encontrada"), errores.toString());

        String hoy = LocalDate.now().toString();
        assertFalse(ok("/api/auditoria/periodo?inicio=" + hoy + "&fin=" + hoy).<List<?>>at("$").isEmpty());
        assertTrue(ok("/api/auditoria/periodo?inicio=2000-01-01&fin=2000-01-02").<List<?>>at("$").isEmpty());
        // A fin date earlier than inicio is expected to be rejected with a message, not to return
        // an empty list.
        assertTrue(falla(500, GET, "/api/auditoria/periodo?inicio=" + hoy + "&fin=2000-01-01", null)
                .contains("debe ser igual o posterior"));

        login(r.cajero(), "clave");
        assertEquals(403, call(GET, "/api/auditoria", null).status());
    }
}
