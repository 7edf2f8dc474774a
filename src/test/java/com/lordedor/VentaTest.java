/*
 * Tests sale registration: the venta total, its IGV split and vuelto, the serie per document type
 * and a correlativo that rises by one and stays unique under concurrent posts, split bills paid
 * per detalle, the configured IGV rate against the AMAZONIA regime, and payment checks both at
 * sale time and through the venta-pagos endpoints. Helpers build the venta body from payment pairs
 * and compare money values numerically.
 */
package com.lordedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

// Jobs 26 to 28: ventas, their detalles and their pagos.
class VentaTest extends ApiTest {

    /**
     * Looks up a payment method id by exact name with a JsonPath filter; get(0) throws when no
     * method has that name.
     */
    private int metodo(String nombre) {
        List<Integer> ids = ok("/api/metodos-pago").at("$[?(@.nombre == '" + nombre + "')].id");
        return ids.get(0);
    }

    /**
     * pagos alternates method name and monto, e.g. ("Efectivo", "30", "Tarjeta", "30") yields two
     * formasPago entries; an odd count fails on pagos[i + 1]. The result is a mutable HashMap so
     * tests can add platosAPagar or clienteId.
     */
    private Map<String, Object> venta(Restaurante r, int cajaId, int pedidoId, String documento, Object... pagos) {
        List<Map<String, Object>> formas = new ArrayList<>();
        for (int i = 0; i < pagos.length; i += 2) {
            formas.add(Map.of("idMetodoPago", metodo((String) pagos[i]), "monto", pagos[i + 1]));
        }
        return new HashMap<>(Map.of("sucursalId", r.sucursalId(), "cajaId", cajaId, "pedidoId", pedidoId,
                "tipoDocumento", documento, "formasPago", formas));
    }

    /**
     * compareTo ignores scale, so 50 and 50.00 count as equal where equals would not.
     */
    private static void igual(String esperado, Resp r, String path) {
        assertEquals(0, r.num(path).compareTo(new BigDecimal(esperado)), path + " = " + r.num(path));
    }

    @Test
    void ventaCompletaDaVueltoCierraElPedidoYLiberaLaMesa() {
        Restaurante r = nuevoRestaurante();
        int cajaId = abrirCaja(r, "100");
        login(r.gerente(), "clave");
        int mesaId = mesa(r, 1);
        int pedidoId = ok(POST, "/api/pedidos", pedidoDto(r, mesaId, List.of(item(producto(r, "Ceviche", "25"), 2))))
                .at("$.id");

        // Two Ceviche at 25 total 50; paying 60 gives vuelto 10, and 50 / 1.18 = 42.372 rounds to
        // a subtotal of 42.37, leaving an IGV of 7.63.
        Resp v = ok(POST, "/api/ventas", venta(r, cajaId, pedidoId, "Boleta", "Efectivo", "30", "Tarjeta", "30"));
        igual("50", v, "$.total");
        igual("42.37", v, "$.subtotal");
        igual("7.63", v, "$.igv");
        igual("10", v, "$.vuelto");
        assertEquals("B001", v.at("$.serie"));
        // Full payment closes the pedido as Pagado and frees its mesa.
        assertEquals("Pagado", ok("/api/pedidos/" + pedidoId).at("$.estadoNombre"));
        assertEquals("Disponible", ok("/api/mesas/" + mesaId).at("$.tipoEstado"));
        assertEquals(List.of(v.<Integer>at("$.id")), ok("/api/ventas").at("$[?(@.pedidoId == " + pedidoId + ")].id"));

        // efectivoEsperado 130 is the opening 100 plus the 30 recorded as Efectivo; the Tarjeta 30
        // counts as digital.
        Resp arqueo = ok("/api/cajas/" + cajaId + "/arqueo");
        igual("30", arqueo, "$.ventasEfectivo");
        igual("30", arqueo, "$.ventasDigitales");
        igual("130", arqueo, "$.efectivoEsperado");

        // A null mesa gives a pedido not tied to any mesa.
        int otro = ok(POST, "/api/pedidos", pedidoDto(r, null, List.of(item(producto(r, "Chicha", "5"), 1)))).at("$.id");
        Resp siguiente = ok(POST, "/api/ventas", venta(r, cajaId, otro, "Boleta", "Efectivo", "5"));
        // The next Boleta from the same caja gets the following correlativo, compared after
        // parsing its string form.
        assertEquals(Integer.parseInt(v.at("$.correlativo")) + 1, Integer.parseInt(siguiente.at("$.correlativo")));
        int tercero = ok(POST, "/api/pedidos", pedidoDto(r, null, List.of(item(producto(r, "Agua", "5"), 1)))).at("$.id");
        // Ticket sales use serie T001, against B001 for Boleta and F001 for Factura.
        assertEquals("T001", ok(POST, "/api/ventas", venta(r, cajaId, tercero, "Ticket", "Efectivo", "5")).at("$.serie"));

        // Sales registered at the same moment never share a correlativo.
        int gaseosa = producto(r, "Gaseosa", "5");
        // Pedidos are created one by one first, so only the venta posts run in parallel.
        List<Map<String, Object>> juntas = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            int pedido = ok(POST, "/api/pedidos", pedidoDto(r, null, List.of(item(gaseosa, 1)))).at("$.id");
            juntas.add(venta(r, cajaId, pedido, "Boleta", "Efectivo", "5"));
        }
        // One thread per request lets all four posts hit the API together.
        ExecutorService hilos = Executors.newFixedThreadPool(juntas.size());
        List<CompletableFuture<Resp>> envios = juntas.stream()
                .map(dto -> CompletableFuture.supplyAsync(() -> call(POST, "/api/ventas", dto), hilos)).toList();
        // Only answers with status 200 are kept, so the test asserts that issued correlativos are
        // unique, not that every post succeeds.
        List<String> correlativos = envios.stream().map(CompletableFuture::join).filter(hecha -> hecha.status() == 200)
                .map(hecha -> hecha.<String>at("$.correlativo")).toList();
        hilos.shutdown();
        // Any repeated correlativo would make the set smaller than the list.
        assertEquals(correlativos.size(), new HashSet<>(correlativos).size(), correlativos.toString());
    }

    @Test
    void cuentaSeparadaNoCobraDosVecesElMismoPlato() {
        Restaurante r = nuevoRestaurante();
        int cajaId = abrirCaja(r, "0");
        login(r.gerente(), "clave");
        int mesaId = mesa(r, 1);
        Resp pedido = ok(POST, "/api/pedidos", pedidoDto(r, mesaId,
                List.of(item(producto(r, "Ceviche", "25"), 1), item(producto(r, "Chicha", "8.50"), 1))));
        int pedidoId = pedido.at("$.id");
        List<Integer> items = pedido.at("$.detalles[*].id");

        Map<String, Object> parte = venta(r, cajaId, pedidoId, "Ticket", "Efectivo", "25");
        // platosAPagar limits this venta to the Ceviche detalle, so the mesa stays Ocupada and the
        // pedido is not fully paid; posting the same part again is refused.
        parte.put("platosAPagar", List.of(Map.of("idDetallePedido", items.get(0))));
        int primera = ok(POST, "/api/ventas", parte).at("$.id");
        assertEquals("Ocupada", ok("/api/mesas/" + mesaId).at("$.tipoEstado"));
        assertEquals(false, ok("/api/detalle-ventas/pedido-pagado/" + pedidoId).at("$"));
        assertTrue(falla(500, POST, "/api/ventas", parte).contains("ya fue cobrado"));

        // With no platosAPagar the venta takes only what is still unpaid, the 8.50 Chicha, which
        // completes the pedido and frees the mesa.
        Resp resto = ok(POST, "/api/ventas", venta(r, cajaId, pedidoId, "Ticket", "Efectivo", "8.50"));
        igual("8.50", resto, "$.total");
        assertEquals(List.of(items.get(1)), resto.at("$.detallesVenta[*].detallePedidoId"));
        assertEquals(List.of(items.get(0)), ok("/api/detalle-ventas/venta/" + primera).at("$[*].detallePedidoId"));
        // Both ventas together hold two detalle rows, one per plate.
        assertEquals(2, ok("/api/detalle-ventas/pedido/" + pedidoId).<List<?>>at("$").size());
        assertEquals(true, ok("/api/detalle-ventas/pedido-pagado/" + pedidoId).at("$"));
        assertEquals("Pagado", ok("/api/pedidos/" + pedidoId).at("$.estadoNombre"));
        assertEquals("Disponible", ok("/api/mesas/" + mesaId).at("$.tipoEstado"));
    }

    @Test
    void igvConLaTasaConfiguradaEnRegimenGeneralYNingunoEnAmazonia() {
        Restaurante r = nuevoRestaurante();
        int cajaId = abrirCaja(r, "0");
        login(r.gerente(), "clave");
        int plato = producto(r, "Parihuela", "110");
        int uno = ok(POST, "/api/pedidos", pedidoDto(r, null, List.of(item(plato, 1)))).at("$.id");
        int dos = ok(POST, "/api/pedidos", pedidoDto(r, null, List.of(item(plato, 1)))).at("$.id");
        // comoMaster switches to the master session needed to change configuracion; the gerente
        // logs in again afterward because that session is replaced.
        comoMaster();
        // At 10 percent, 110 splits into subtotal 100 and IGV 10.
        ok(PUT, "/api/configuracion/igv_porcentaje", Map.of("valor", "10"));
        try {
            login(r.gerente(), "clave");
            Resp general = ok(POST, "/api/ventas", venta(r, cajaId, uno, "Boleta", "Efectivo", "110"));
            igual("100", general, "$.subtotal");
            igual("10", general, "$.igv");
        } finally {
            comoMaster();
            ok(PUT, "/api/configuracion/igv_porcentaje", Map.of("valor", "18"));
        }
        // Still as master, the sucursal switches to AMAZONIA, after which the same 110 plate is
        // all subtotal with IGV 0.
        ok(PUT, "/api/sucursales/" + r.sucursalId(), Map.of("nombre", "Selva", "direccion", "Iquitos",
                "regimenTributario", "AMAZONIA"));
        login(r.gerente(), "clave");
        Resp amazonia = ok(POST, "/api/ventas", venta(r, cajaId, dos, "Boleta", "Efectivo", "110"));
        igual("110", amazonia, "$.subtotal");
        igual("0", amazonia, "$.igv");
    }

    @Test
    void pagoCortoFacturaAPersonaYPagosPorEncimaDelTotalSeRechazan() {
        Restaurante r = nuevoRestaurante();
        int cajaId = abrirCaja(r, "0");
        login(r.gerente(), "clave");
        int pedidoId = ok(POST, "/api/pedidos", pedidoDto(r, null, List.of(item(producto(r, "Lomo", "50"), 1))))
                .at("$.id");
        // Paying 49.99 of 50 is rejected and leaves the pedido unpaid.
        assertTrue(falla(500, POST, "/api/ventas", venta(r, cajaId, pedidoId, "Boleta", "Efectivo", "49.99"))
                .contains("es menor al total de la cuenta"));
        assertEquals(false, ok("/api/detalle-ventas/pedido-pagado/" + pedidoId).at("$"));
        // A Factura without a client is refused; with a company client holding a RUC it gets serie
        // F001 and the RUC is copied onto the venta.
        assertTrue(falla(500, POST, "/api/ventas", venta(r, cajaId, pedidoId, "Factura", "Efectivo", "50"))
                .contains("solo pueden recibir BOLETA o TICKET"));

        int empresaCliente = ok(POST, "/api/clientes", Map.of("tipo", "Empresa", "ruc", "20555555551",
                "razonSocial", "Proveedora SAC", "empresaId", r.empresaId())).at("$.id");
        Map<String, Object> factura = venta(r, cajaId, pedidoId, "Factura", "Efectivo", "50");
        factura.put("clienteId", empresaCliente);
        Resp v = ok(POST, "/api/ventas", factura);
        assertEquals("F001", v.at("$.serie"));
        assertEquals("20555555551", v.at("$.rucCliente"));

        int ventaId = v.at("$.id");
        String pagos = "/api/venta-pagos/venta/" + ventaId;
        // Removing the sale's single payment answers 204 and leaves room for new ones: Yape 30 is
        // accepted, 20.01 more would reach 50.01 over the total of 50, and Efectivo 20 brings the
        // sum to exactly 50.
        assertEquals(204, call(DELETE, "/api/venta-pagos/" + ok(pagos).<Integer>at("$[0].id"), null).status());
        Map<String, Object> pago = Map.of("ventaId", ventaId, "metodoPagoId", metodo("Yape"), "monto", "30");
        assertEquals("Yape", ok(POST, "/api/venta-pagos", pago).at("$.nombreMetodoPago"));
        assertTrue(falla(500, POST, "/api/venta-pagos", Map.of("ventaId", ventaId, "metodoPagoId", metodo("Yape"),
                "monto", "20.01")).contains("excede el total de la venta"));
        ok(POST, "/api/venta-pagos", Map.of("ventaId", ventaId, "metodoPagoId", metodo("Efectivo"), "monto", "20"));
        igual("50", ok(pagos + "/total-pagado"), "$");
        assertEquals(true, ok(pagos + "/validar/50").at("$"));
    }
}
