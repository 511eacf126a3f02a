/*
 * Marks an exception class with a fixed code and message; the annotation is inherited, so
 * subclasses of a marked exception report the same values.
 */
package com.velvinix.web;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ExceptionSchema {

	int code() default -1;

	String message() default "";

}
