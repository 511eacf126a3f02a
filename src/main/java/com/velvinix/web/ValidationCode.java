/*
 * Sets the code reported for validation failures; the exception advice looks for it on the request
 * method, the controller class, the invalid field and its owning classes.
 */
package com.velvinix.web;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Inheritance applies only where the annotation is placed on a class.
 */
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ValidationCode {

	/**
	 * 校验异常code，默认为400
	 *
	 * @return {@link int}
	 */
	int code() default 400;

}
