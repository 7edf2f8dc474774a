/*
 * Marks a method for auditing, with a required event and an optional table name and description;
 * runtime retention lets AuditoriaAspect bind it as an advice argument.
 */
package com.lordedor.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Auditable {
    TipoEvento evento();
    String entidad() default "";
    String descripcion() default "";
}
