/*
 * Turns exceptions thrown during request handling into failure results. Spring routes each
 * exception to the handler whose declared type is closest, so request-binding, bind and validation
 * errors reach their own handlers and everything else reaches the Throwable one. For validation
 * failures the code comes from a ValidationCode annotation on the current handler method, its
 * controller, or the invalid field and its owners, and the message comes from the violation. When
 * no annotation is found or the lookup throws, the result is BAD_REQUEST. Other exceptions are
 * resolved from the exception itself, then its ExceptionSchema annotation, then the alias
 * register.
 */
package com.velvinix.web;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;
import jakarta.validation.ValidationException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

@RestControllerAdvice
@RequiredArgsConstructor
public class GlobalExceptionHandleAdvice {

	private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandleAdvice.class);

	private final ExceptionAliasRegister exceptionAliasRegister;

	private final RequestMappingHandlerMapping requestMappingHandlerMapping;

	/**
	 * Evaluates the parent part of nested field paths against the bound object, e.g. "address" in
	 * "address.city".
	 */
	private final ExpressionParser parser = new SpelExpressionParser();

	@ExceptionHandler(ServletRequestBindingException.class)
	public R<Void> handleException(ServletRequestBindingException e) {
		log.error("", e);
		return R.failure(RCode.BAD_REQUEST);
	}

	@ExceptionHandler(BindException.class)
	public R<Void> handleException(BindException t) {
		log.error("", t);
		// Only MethodArgumentNotValidException, raised for an invalid validated request body, gets
		// a per-field code; other bind errors stay BAD_REQUEST.
		if (t instanceof MethodArgumentNotValidException e) {
			return handleBindException(e);
		}
		return R.failure(RCode.BAD_REQUEST);
	}

	@ExceptionHandler(ValidationException.class)
	public R<Void> handleException(ValidationException t) {
		// ConstraintViolationException comes from method-level validation; any other validation
		// error falls back to BAD_REQUEST.
		if (t instanceof ConstraintViolationException e) {
			return handleValidationException(e);
		}
		return R.failure(RCode.BAD_REQUEST);
	}

	@ExceptionHandler(Throwable.class)
	public R<Void> handleException(Throwable t) {
		log.error("", t);
		// Precedence is the exception's own code and message, then an ExceptionSchema on its class
		// or a superclass, then an alias for its exact class, then FAILURE.
		if (t instanceof AppException e) {
			return R.failure(e.getCode(), e.getMessage());
		}
		ExceptionSchema exceptionSchema = getExceptionSchema(t);
		if (exceptionSchema != null) {
			return R.failure(exceptionSchema.code(), exceptionSchema.message());
		}
		ExceptionAliasFor exceptionAliasFor = getExceptionAlias(t);
		if (exceptionAliasFor != null) {
			return R.failure(exceptionAliasFor.code(), exceptionAliasFor.message());
		}
		return R.failure(RCode.FAILURE);
	}

	private R<Void> handleValidationException(ConstraintViolationException e) {
		try {
			// Only one violation is reported: whichever the set's iterator yields first, or null
			// when the set is empty.
			ConstraintViolation<?> constraintViolation = firstSetValue(e.getConstraintViolations());
			if (constraintViolation != null) {
				ValidationCode anno = getValidationCodeFromMethod();
				if (anno != null) {
					return R.failure(anno.code(), constraintViolation.getMessage());
				}
			}
		}
		catch (Exception ex) {
			// Any lookup failure, such as no request bound to the thread or a missing field, is
			// logged and ends in BAD_REQUEST instead of escaping the handler.
			log.error("", ex);
		}
		return R.failure(RCode.BAD_REQUEST);
	}

	private R<Void> handleBindException(MethodArgumentNotValidException e) {
		try {
			FieldError fieldError = e.getFieldError();
			if (fieldError != null) {
				// An annotation on the method or controller wins over one on the field.
				ValidationCode anno = getValidationCodeFromMethod();
				if (anno != null) {
					return R.failure(anno.code(), fieldError.getDefaultMessage());
				}
				anno = getValidationCodeFromField(e);
				if (anno != null) {
					return R.failure(anno.code(), fieldError.getDefaultMessage());
				}
			}
		}
		catch (Exception ex) {
			log.error("", ex);
		}
		return R.failure(RCode.BAD_REQUEST);
	}

	/**
	 * For "address.city" the path splits into "address" and "city": SpEL reads address from the
	 * bound target, and city is looked up among the declared fields of that value's class. A plain
	 * name like "age" is looked up on the target's own class. The search order is the field, then
	 * its owning class, then the root target's class. A null target, a null nested value, or a
	 * field declared only in a superclass throws, and the caller catches it.
	 */
	private ValidationCode getValidationCodeFromField(BindException e) throws Exception {
		BindingResult bindingResult = e.getBindingResult();
		FieldError fieldError = e.getFieldError();
		if (fieldError == null) {
			return null;
		}
		String fieldName = fieldError.getField();
		Object target = bindingResult.getTarget();
		Class<?> clazz;
		if (fieldName.contains(".")) {
			String fieldParentPath = fieldParentPath(fieldName);
			fieldName = fieldSimpleName(fieldName);
			Expression expression = parser.parseExpression(fieldParentPath);
			clazz = Objects.requireNonNull(expression.getValue(target)).getClass();
		}
		else {
			clazz = Objects.requireNonNull(target).getClass();
		}
		Field field = clazz.getDeclaredField(fieldName);
		ValidationCode anno = field.getAnnotation(ValidationCode.class);
		if (anno != null) {
			return anno;
		}
		anno = clazz.getAnnotation(ValidationCode.class);
		if (anno != null) {
			return anno;
		}
		// Only true for nested paths, so an annotation on the root object also covers the fields
		// of the objects it contains.
		if (Objects.requireNonNull(target).getClass() != clazz) {
			anno = target.getClass().getAnnotation(ValidationCode.class);
			if (anno != null) {
				return anno;
			}
		}
		return null;
	}

	/**
	 * "a.b.c" gives "a.b"; callers pass only names that contain a dot.
	 */
	private String fieldParentPath(String fieldName) {
		return fieldName.substring(0, fieldName.lastIndexOf("."));
	}

	/**
	 * "a.b.c" gives "c".
	 */
	private String fieldSimpleName(String fieldName) {
		return fieldName.substring(fieldName.lastIndexOf(".") + 1);
	}

	/**
	 * Returns null for an empty set.
	 */
	public static <T> T firstSetValue(Set<T> set) {
		return set.stream().findFirst().orElse(null);
	}

	private ValidationCode getValidationCodeFromMethod() throws Exception {
		Method method = getRequestMethod();
		if (method == null) {
			return null;
		}
		// An annotation on the method takes precedence over one on its declaring controller class.
		return method.isAnnotationPresent(ValidationCode.class) ? method.getAnnotation(ValidationCode.class)
				: method.getDeclaringClass().getAnnotation(ValidationCode.class);
	}

	/**
	 * Resolves the handler again from the current request through the same mapping and returns
	 * null when no mapping matches. The cast relies on the mapping's handlers being HandlerMethod
	 * instances.
	 */
	private Method getRequestMethod() throws Exception {
		ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder
			.currentRequestAttributes();
		HandlerExecutionChain handlerExecutionChain = requestMappingHandlerMapping
			.getHandler(requestAttributes.getRequest());
		if (handlerExecutionChain != null) {
			HandlerMethod handlerMethod = (HandlerMethod) handlerExecutionChain.getHandler();
			return handlerMethod.getMethod();
		}
		return null;
	}

	/**
	 * The annotation is inherited, so a subclass of a marked exception matches too.
	 */
	private ExceptionSchema getExceptionSchema(Throwable throwable) {
		return throwable.getClass().getAnnotation(ExceptionSchema.class);
	}

	private ExceptionAliasFor getExceptionAlias(Throwable throwable) {
		return exceptionAliasRegister.getExceptionAliasFor(throwable.getClass());
	}

}
