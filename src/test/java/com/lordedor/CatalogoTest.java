/*
 * Checks the catalog and the reference data. It covers reading and editing configuración, which
 * only master may change. A new payment method reaches each empresa as an inactive link until that
 * empresa activates it. Document and sale types are master-only, and categorías and productos are
 * unique by name within an empresa. Permission checks log in as a lower role and expect 403 before
 * master or the right role repeats the action.
 */
package com.lordedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

// Jobs 10 to 14, 18 and 19: configuracion, payment methods, document and sale types, the catalog.
class CatalogoTest extends ApiTest {

    @Test
    void configuracionLaLeeYCambiaSoloMaster() {
        comoMaster();
        // Expects the igv_porcentaje row to be seeded with 18.
        assertEquals("18", ok("/api/configuracion/igv_porcentaje").at("$.valor"));
        // A blank value fails validation with 400. The padded " 18 " below is accepted and stored
        // trimmed.
        falla(400, PUT, "/api/configuracion/igv_porcentaje", Map.of("valor", " "));
        assertTrue(falla(500, PUT, "/api/configuracion/no_existe", Map.of("valor", "1"))
                .contains("Configuración no encontrada"));
        Resp r = ok(PUT, "/api/configuracion/igv_porcentaje", Map.of("valor", " 18 "));
        assertEquals("18", r.at("$.configuracion.valor"));
        assertTrue(ok("/api/configuracion").<List<String>>at("$[*].clave").contains("igv_porcentaje"));
    }

    @Test
    void unMetodoDePagoNuevoLlegaInactivoACadaEmpresaHastaActivarlo() {
        Restaurante r = nuevoRestaurante();
        String nombre = "Plin" + siguiente();
        assertEquals(403, call(POST, "/api/metodos-pago", Map.of("nombre", nombre)).status());
        comoMaster();
        int metodoId = ok(POST, "/api/metodos-pago", Map.of("nombre", nombre)).at("$.id");
        String empresa = "/api/empresa-metodos-pago/empresa/" + r.empresaId();
        // Exactly one inactive link to the new method should exist for this empresa right after
        // master creates the method.
        List<Integer> relaciones = ok(empresa).at("$[?(@.metodoPagoId == " + metodoId + " && @.modoActivo == false)].id");
        assertEquals(1, relaciones.size());
        assertFalse(ok(empresa + "/activos").<List<Integer>>at("$[*].metodoPagoId").contains(metodoId));

        String estado = "/api/empresa-metodos-pago/" + relaciones.get(0) + "/estado?activo=true";
        String suscribir = "/api/empresa-metodos-pago/suscribir?empresaId=" + r.empresaId() + "&metodoPagoId=" + metodoId;
        Map<String, Object> inactivo = Map.of("nombre", nombre, "activo", false);
        login(r.cajero(), "clave");
        assertEquals(403, call(PUT, estado, null).status());
        assertEquals(403, call(POST, suscribir, null).status());
        assertEquals(403, call(PUT, "/api/metodos-pago/" + metodoId, inactivo).status());
        login(r.admin(), "clave");
        ok(PUT, estado, null);
        assertTrue(ok(empresa + "/activos").<List<Integer>>at("$[*].metodoPagoId").contains(metodoId));
        // Subscribing when a link already exists returns that same link id instead of making a new
        // one.
        assertEquals(relaciones.get(0), ok(POST, suscribir, null).at("$.id"));

        comoMaster();
        ok(PUT, "/api/metodos-pago/" + metodoId, inactivo);
        assertFalse(ok("/api/metodos-pago").<List<Integer>>at("$[*].id").contains(metodoId));
        assertTrue(ok("/api/metodos-pago/todos").<List<Integer>>at("$[*].id").contains(metodoId));
        assertFalse(ok(empresa + "/activos").<List<Integer>>at("$[*].metodoPagoId").contains(metodoId));
    }

    @Test
    void tiposDeDocumentoYDeVenta() {
        String gerente = nuevoRestaurante().gerente();
        comoMaster();
        assertTrue(ok("/api/tipos-documento").<List<String>>at("$[*].nombre")
                .containsAll(List.of("Boleta", "Factura", "Ticket")));
        String nombre = "Nota" + siguiente();
        Map<String, Object> dto = Map.of("nombre", nombre, "codigoSunat", "07");
        Resp nota = ok(POST, "/api/tipos-documento", dto);
        // A new document type starts active.
        assertEquals(true, nota.at("$.activo"));
        int id = nota.at("$.id");
        Map<String, Object> inactivo = Map.of("nombre", nombre, "codigoSunat", "07", "activo", false);
        login(gerente, "clave");
        assertEquals(403, call(POST, "/api/tipos-documento", dto).status());
        assertEquals(403, call(PUT, "/api/tipos-documento/" + id, inactivo).status());
        // Creating a tipo de venta is refused for the gerente here. Master succeeds below, using
        // the document id for a unique name.
        assertEquals(403, call(POST, "/api/tipo-venta", Map.of("nombre", "Delivery" + id)).status());
        comoMaster();
        ok(PUT, "/api/tipos-documento/" + id, inactivo);
        assertFalse(ok("/api/tipos-documento").<List<Integer>>at("$[*].id").contains(id));
        assertEquals(false, ok("/api/tipos-documento/" + id).at("$.activo"));

        int tipoVenta = ok(POST, "/api/tipo-venta", Map.of("nombre", "Delivery" + id)).at("$.id");
        assertEquals("Delivery" + id, ok("/api/tipo-venta/" + tipoVenta).at("$.nombre"));
    }

    @Test
    void categoriasUnicasPorEmpresaQueNoSeDesactivanConProductosActivos() {
        Restaurante r = nuevoRestaurante();
        // The cajero from nuevoRestaurante is still logged in, so this is a permission check.
        assertEquals(403, call(POST, "/api/categorias", Map.of("nombre", "Bebidas", "empresaId", r.empresaId())).status());
        login(r.gerente(), "clave");
        // "Platos" was already created by nuevoRestaurante for this empresa.
        assertTrue(falla(500, POST, "/api/categorias", Map.of("nombre", "Platos", "empresaId", r.empresaId()))
                .contains("Ya existe una categoría"));
        assertTrue(falla(500, POST, "/api/categorias", Map.of("nombre", " ", "empresaId", r.empresaId()))
                .contains("obligatorio"));

        int productoId = producto(r, "Tiradito", "20.00");
        String categoria = "/api/categorias/" + r.categoriaId();
        // Deactivating the categoría is blocked while it has an active producto. Deactivating the
        // producto first makes it succeed.
        assertTrue(falla(500, DELETE, categoria, null).contains("tiene productos activos"));
        ok(DELETE, "/api/productos/" + productoId, null);
        ok(DELETE, categoria, null);
        assertEquals(List.of(r.categoriaId()), ok("/api/categorias?empresaId=" + r.empresaId() + "&estado=false")
                .at("$[*].id"));
        assertTrue(falla(500, DELETE, categoria, null).contains("ya está desactivada"));
    }

    @Test
    void productosValidanPrecioYNombrePorEmpresa() {
        Restaurante r = nuevoRestaurante();
        login(r.gerente(), "clave");
        Map<String, Object> gratis = Map.of("nombre", "Gratis", "precio", "0.00", "categoriaId", r.categoriaId(),
                "empresaId", r.empresaId());
        // A price of 0.00 is refused, so prices must be above zero.
        assertTrue(falla(500, POST, "/api/productos", gratis).contains("mayor que cero"));
        int id = producto(r, "Causa", "12.00");
        // The same name in the same empresa is refused even with a different price.
        assertTrue(falla(500, POST, "/api/productos", Map.of("nombre", "Causa", "precio", "1",
                "categoriaId", r.categoriaId(), "empresaId", r.empresaId())).contains("Ya existe un producto"));

        Resp editado = ok(PUT, "/api/productos/" + id, Map.of("nombre", "Causa", "precio", "14.50",
                "categoriaId", r.categoriaId(), "empresaId", r.empresaId(), "estado", true));
        // Compared with compareTo so 14.5 and 14.50 count as equal.
        assertEquals(0, editado.num("$.precio").compareTo(new BigDecimal("14.50")));
        assertEquals(List.of("Causa"), ok("/api/productos?empresaId=" + r.empresaId() + "&estado=true")
                .at("$[*].nombre"));
        ok(DELETE, "/api/productos/" + id, null);
        assertTrue(falla(500, DELETE, "/api/productos/" + id, null).contains("ya está desactivado"));
    }
}
