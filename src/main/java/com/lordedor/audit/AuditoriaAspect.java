/*
 * Records an Auditoria row for calls to methods marked @Auditable. afterSuccess runs on a normal
 * return and afterError on an exception; each fills in the time, user id, event, table, record id,
 * description, client IP and User-Agent, then saves the row. beforeLogout runs ahead of the logout
 * method named in its pointcut and puts that call's user id in a thread-local, which afterSuccess
 * prefers over AuthenticationFacade. The injected request resolves to the calling thread's
 * request, so these advices expect to run inside an HTTP request.
 */
package com.lordedor.audit;

import com.lordedor.entity.Auditoria;
import com.lordedor.repository.AuditoriaRepository;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.time.LocalDateTime;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

// Runs outside the transaction of a @Transactional method, so an _ERROR row survives its rollback.
@Aspect
@Component
@Order(Ordered.LOWEST_PRECEDENCE - 1)
public class AuditoriaAspect {

    @Autowired
    private AuditoriaRepository repo;
    @Autowired
    private HttpServletRequest request;
    @Autowired
    private AuthenticationFacade auth;
    
    // Variable hilo local para almacenar el id a cerrar session
    private static final ThreadLocal<Integer> ID_USUARIO = new ThreadLocal<>();

    /**
     * Matches only normal returns; objeto is the returned value, or null for a void method.
     */
    @AfterReturning(
            pointcut       = " @annotation(auditable)",
            returning      = "objeto"
    )
    public void afterSuccess(JoinPoint jp, Auditable auditable, Object objeto) {
        Auditoria a = new Auditoria();
        a.setFechaHora(LocalDateTime.now());
        // An id left on this thread by beforeLogout takes precedence over the one from the
        // security context.
        Integer userId = ID_USUARIO.get();
        if (userId != null) {
            a.setUsuarioId(userId);
        } else {
            a.setUsuarioId(auth.getUsuarioId());
        }
        a.setTipoEvento(auditable.evento().name());
        a.setTablaAfectada(auditable.entidad());

        // Intenta extraer ID del objeto retornado
        if (objeto != null) {
            System.out.println("objeto recivido, empezando a determinar su id");
            // The record id comes from a public no-arg getId on the returned object. A null result
            // stores null, and a missing method or a failed call stores N/A. With no returned
            // object the field stays unset.
            try {
                System.out.println("buscando el metodo a partir de la clase del objeto");
                Method getIdMethod = objeto.getClass().getMethod("getId");
                System.out.println("obteniedno la id invocando el metodo del objeto");
                Object id = getIdMethod.invoke(objeto);
                a.setIdRegistroAfectado(id != null ? id.toString() : null);
                
            } catch (Exception e) {
                System.out.println("fallo obtenido el id del objeto");
                a.setIdRegistroAfectado("N/A");
            }
        }

        /* ──────────────────────────────────── DESCRIPCIÓN ────────────────────────── */
        String desc = auditable.descripcion();
        // Caps the text at 255 characters: a 300-character text keeps its first 252 characters
        // plus three dots.
        if (desc != null && desc.length() > 255)               // corta si excede
            desc = desc.substring(0, 252) + "...";
        a.setDescripcion(desc);

        // IP de origen (considera X-Forwarded-For si usas proxy)
        String ip = request.getHeader("X-Forwarded-For");
        // Without X-Forwarded-For the socket peer address is used. A header listing several
        // comma-separated hops keeps only the first entry, trimmed.
        if (ip == null) ip = request.getRemoteAddr();
        a.setIpOrigen(ip.split(",")[0].trim());                // primer IP real

        // User-Agent truncado si fuera necesario
        String ua = request.getHeader("User-Agent");
        // Cut at 255 characters with no dots; an absent header stays null.
        if (ua != null && ua.length() > 255) ua = ua.substring(0, 255);
        a.setUserAgent(ua);
        System.out.println(">> longitud de descripción: " + a.getDescripcion().length());
        System.out.println(">> contenido: \"" + a.getDescripcion() + "\"");
        // An exception thrown here escapes the advice, so the audited call fails for its caller
        // even though the method itself completed.
        repo.save(a);
    }
    /**
     * Binding ex as Exception means an Error thrown by the method records nothing; the original
     * exception still propagates after the row is saved.
     */
    @AfterThrowing(
        pointcut = "@annotation(auditable)",
        throwing = "ex"
    )
    public void afterError(JoinPoint jp, Auditable auditable, Exception ex) {
        Auditoria a = new Auditoria();
        a.setFechaHora(   LocalDateTime.now());
        // Skips the logout thread-local and asks AuthenticationFacade directly, which yields null
        // when nobody is authenticated.
        a.setUsuarioId(   auth.getUsuarioId());
        // The _ERROR suffix keeps failed calls apart from successful calls of the same event.
        a.setTipoEvento(auditable.evento().name() + "_ERROR");
        a.setTablaAfectada(auditable.entidad());
        Object[] args = jp.getArgs();
        // There is no return value, so the id is taken from the first argument when that argument
        // is an Integer; any other first argument, or none, stores null.
        if (args.length > 0 && args[0] instanceof Integer) {
            a.setIdRegistroAfectado(args[0].toString());
        } else {
            a.setIdRegistroAfectado(null);  
        }

        //   Descripción = mensaje de la excepción
        String errMsg = ex.getMessage() != null
                      ? ex.getMessage()
                      : ex.toString();
        // Falls back to toString when the exception has no message, so the text is never null;
        // then applies the same cap of 252 characters plus dots.
        if (errMsg.length() > 255) {
            errMsg = errMsg.substring(0, 252) + "...";
        }
        a.setDescripcion(errMsg);

        //   IP de origen
        String ip = request.getHeader("X-Forwarded-For");
        if (ip == null) ip = request.getRemoteAddr();
        a.setIpOrigen(ip.split(",")[0].trim());

        //   User-Agent (opcional)
        String ua = request.getHeader("User-Agent");
        if (ua != null && ua.length() > 255) ua = ua.substring(0, 255);
        a.setUserAgent(ua);

        repo.save(a);
    }
    @Before("execution(* bomberos.tarapoto.webbomberos.seguridad.auth.AuthService.logout(..)) && @annotation(auditable)")
    public void beforeLogout(JoinPoint jp, Auditable auditable) {
        System.out.println("metod auditor antes de logount ejecutandose");
        Object[] args = jp.getArgs();
        // Buscamos el primer argumento Integer (id del usuario)
        for (Object arg : args) {
            // Only the first Integer argument is stored; if there is none, the thread-local is
            // left untouched.
            if (arg instanceof Integer id) {
                ID_USUARIO.set(id);
                System.out.println("id de usuario antes de cerrar session "+ ID_USUARIO.get());
                break;
            }
        }
    }
}
