/*
 * Builds a lookup from exception class to the ExceptionAliasFor annotation found on beans, so
 * exception types that cannot be annotated can still get a code and message. Spring sets the
 * context first, then afterPropertiesSet fills the map once at startup, and later reads go through
 * getExceptionAliasFor.
 */
package com.velvinix.web;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 异常别名注册
 */
public class ExceptionAliasRegister implements ApplicationContextAware, InitializingBean {

	private static final Logger log = LoggerFactory.getLogger(ExceptionAliasRegister.class);

	private ApplicationContext applicationContext;

	/**
	 * Keyed by aliasFor; when two beans name the same exception type, the one processed later
	 * replaces the earlier entry.
	 */
	private final Map<Class<? extends Throwable>, ExceptionAliasFor> alias = new ConcurrentHashMap<>();

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		String[] beanNames = applicationContext.getBeanNamesForAnnotation(ExceptionAliasFor.class);
		for (String beanName : beanNames) {
			log.info("ExceptionAliasFor bean name: {}", beanName);
			// getBean creates each annotated bean during this startup pass if it does not exist
			// yet.
			Object target = applicationContext.getBean(beanName);
			ExceptionAliasFor anno = target.getClass().getAnnotation(ExceptionAliasFor.class);
			alias.put(anno.aliasFor(), anno);
		}
	}

	/**
	 * Exact-class lookup, so a subclass of a registered exception gets null rather than its
	 * parent's alias.
	 */
	public ExceptionAliasFor getExceptionAliasFor(Class<? extends Throwable> type) {
		return alias.get(type);
	}

}
