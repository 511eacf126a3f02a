/*
 * Wraps controller return values in a success result before they are written, so responses share
 * one envelope. supports decides for each response whether wrapping applies: it skips byte and
 * resource converters and request URIs that match the configured exclude patterns. beforeBodyWrite
 * then does the wrapping and leaves results that are already R unchanged.
 */
package com.velvinix.web;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.ResourceRegionHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@RestControllerAdvice
@RequiredArgsConstructor
public class GlobalResponseBodyAdvice implements ResponseBodyAdvice<Object> {

	private static final Logger log = LoggerFactory.getLogger(GlobalResponseBodyAdvice.class);

	private final WebProperties webProperties;

	private final ObjectMapper objectMapper;

	private final AntPathMatcher antPathMatcher = new AntPathMatcher();

	@Override
	public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
		// Raw bytes and resources, whole or in ranges, are written as they are
		if (ByteArrayHttpMessageConverter.class.isAssignableFrom(converterType)
				|| ResourceHttpMessageConverter.class.isAssignableFrom(converterType)
				|| ResourceRegionHttpMessageConverter.class.isAssignableFrom(converterType)) {
			return false;
		}
		List<String> excludeUrls = webProperties.getExcludeUrls();
		if (!CollectionUtils.isEmpty(excludeUrls)) {
			// Assumes a servlet request is bound to the current thread, as it is while Spring MVC
			// writes a response.
			RequestAttributes requestAttributes = RequestContextHolder.currentRequestAttributes();
			HttpServletRequest httpServletRequest = ((ServletRequestAttributes) requestAttributes).getRequest();
			String uri = httpServletRequest.getRequestURI();
			for (String excludeUrl : excludeUrls) {
				if (antPathMatcher.match(excludeUrl, uri)) {
					log.debug("excludeUrl: {}, uri: {}", excludeUrl, uri);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * SneakyThrows lets the checked JSON serialization exception escape without a throws clause.
	 */
	@SneakyThrows
	@Override
	public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
			Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request,
			ServerHttpResponse response) {
		// Null bodies, including void handlers, become a bare success result, as JSON text
		// where the string converter writes it.
		if (body == null) {
			return StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType)
					? objectMapper.writeValueAsString(R.success()) : R.success();
		}
		// Results built by handlers or by the exception advice pass through unchanged, so they are
		// never wrapped twice.
		if (body instanceof R) {
			return body;
		}
		// String bodies are written by the string converter, so wrap them as JSON text
		if (body instanceof String) {
			return objectMapper.writeValueAsString(R.success(body));
		}
		// Any other object, such as a list or an entity, is passed to R.success and the converter
		// serializes the wrapper.
		return R.success(body);
	}

}
