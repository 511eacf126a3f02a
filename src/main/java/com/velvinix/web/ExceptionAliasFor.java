package com.velvinix.web;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Put on a Spring component class. The register maps aliasFor to this annotation, so that thrown
 * type answers with this code and message.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface ExceptionAliasFor {

	/**
	 * 别名异常类型，当抛出异常时，返回 code 和 message
	 *
	 * @return {@link Class <? extends Throwable>}
	 */
	Class<? extends Throwable> aliasFor();

	/**
	 * code，绑定在别名上
	 *
	 * @return {@link int}
	 */
	int code() default -1;

	/**
	 * message，绑定在别名上
	 *
	 * @return {@link String}
	 */
	String message() default "";

}
