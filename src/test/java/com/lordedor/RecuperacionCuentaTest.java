/*
 * Drives the account recovery flow against an in-memory SMTP server: an unknown address gets no
 * mail, and a known one gets exactly one message carrying the user name and a UUID-shaped token,
 * which validates, resets the clave once and then refuses reuse.
 */
package com.lordedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

// Job 4: the recovery mail carries a token that resets the clave once.
class RecuperacionCuentaTest extends ApiTest {

    /**
     * Mail sent by the API is only captured here when it goes to the SMTP port that
     * ServerSetupTest defines.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

    @Test
    void elCorreoTraeUnTokenQueCambiaLaClaveUnaSolaVez() throws Exception {
        Restaurante r = nuevoRestaurante();
        String correo = r.cajero() + "@lordedor.test";
        // The recovery endpoints are called with jwt cleared, so they must answer without a
        // session.
        jwt = null;
        ok(POST, "/api/recover", Map.of("correo", "nadie@lordedor.test"));
        // The unknown address still gets a successful answer; only the empty mailbox shows that
        // nothing was sent.
        assertEquals(0, greenMail.getReceivedMessages().length);
        ok(POST, "/api/recover", Map.of("correo", correo));

        MimeMessage[] recibidos = greenMail.getReceivedMessages();
        assertEquals(1, recibidos.length);
        assertEquals(correo, recibidos[0].getAllRecipients()[0].toString());
        String cuerpo = GreenMailUtil.getBody(recibidos[0]);
        assertTrue(cuerpo.contains(r.cajero()), cuerpo);
        // Matches the lowercase 8-4-4-4-12 hex form of a UUID anywhere in the body.
        Matcher m = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}").matcher(cuerpo);
        assertTrue(m.find(), cuerpo);
        String token = m.group();

        assertEquals(404, call(GET, "/api/recover/validate?correo=" + correo + "&token=otro", null).status());
        ok("/api/recover/validate?correo=" + correo + "&token=" + token);
        Map<String, String> reset = Map.of("correo", correo, "token", token, "nuevaClave", "nueva");
        ok(POST, "/api/recover/reset", reset);
        // Reusing the token gives 400, and the login with nueva proves the second reset did not
        // set otra.
        falla(400, POST, "/api/recover/reset", Map.of("correo", correo, "token", token, "nuevaClave", "otra"));
        login(r.cajero(), "nueva");
    }
}
