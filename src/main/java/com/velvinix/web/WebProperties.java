/*
 * Binds springboot.web.exclude-urls, the Ant patterns for request URIs whose responses are left
 * unwrapped.
 */
package com.velvinix.web;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "springboot.web")
public class WebProperties {

	/**
	 * Defaults to empty, so no URI is excluded.
	 */
	private List<String> excludeUrls = new ArrayList<>();

}
