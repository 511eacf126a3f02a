package com.velvinix.web;

import lombok.Getter;

/**
 * Thrown by an application; the exception advice answers its own code and message.
 */
@Getter
public class AppException extends RuntimeException {

	private final int code;

	public AppException(int code, String message) {
		super(message);
		this.code = code;
	}

}
