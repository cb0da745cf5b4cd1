package it.reply.square.common.lang;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that runs a query on the repository.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface QueryMethod {
}
