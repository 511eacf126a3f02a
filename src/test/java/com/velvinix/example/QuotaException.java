package com.velvinix.example;

import com.velvinix.web.ExceptionSchema;

@ExceptionSchema(code = 429, message = "配额已用尽")
public class QuotaException extends RuntimeException {

	/**
	 * Declares no schema of its own.
	 */
	public static class Daily extends QuotaException {

	}

}
