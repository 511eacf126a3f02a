/*
 * Registers the alias register, the response wrapper and the exception advice as beans, and binds
 * WebProperties. Each bean is created only when no bean of that type exists yet, so an application
 * can replace any of them with its own.
 */
package com.velvinix.web;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Web 自动装配
 */
@AutoConfiguration
@EnableConfigurationProperties(WebProperties.class)
public class WebAutoConfiguration {

    /**
     * 异常别名登记
     *
     * @return {@link ExceptionAliasRegister}
     */
    @Bean
    @ConditionalOnMissingBean
    public ExceptionAliasRegister exceptionAliasRegister() {
        // Spring calls setApplicationContext and then afterPropertiesSet on this instance, which
        // fills the alias map at startup.
        return new ExceptionAliasRegister();
    }

    /**
     * 全局响应正文增强功能
     *
     * @param webProperties        网络属性
     * @param objectMapper         对象映射器
     * @return {@link GlobalResponseBodyAdvice}
     */
    @Bean
    @ConditionalOnMissingBean
    public GlobalResponseBodyAdvice globalResponseBodyAdvice(WebProperties webProperties,
                                                             ObjectProvider<ObjectMapper> objectMapper) {
        // getIfAvailable gives null rather than failing here when no single ObjectMapper bean can
        // be resolved.
        return new GlobalResponseBodyAdvice(webProperties, objectMapper.getIfAvailable());
    }

    /**
     * 全局异常处理
     *
     * @param exceptionAliasRegister    异常别名寄存器
     * @param requestMappingHandlerMapping 请求映射处理器映射
     * @return {@link GlobalExceptionHandleAdvice}
     */
    @Bean
    @ConditionalOnMissingBean
    public GlobalExceptionHandleAdvice globalExceptionHandleAdvice(ExceptionAliasRegister exceptionAliasRegister,
                                                                   ObjectProvider<RequestMappingHandlerMapping> requestMappingHandlerMapping) {
        // The same deferred lookup for the handler mapping, which the advice uses to find the
        // handler method of the current request.
        return new GlobalExceptionHandleAdvice(exceptionAliasRegister, requestMappingHandlerMapping.getIfAvailable());
    }

}
