/*
 * A fixed set of result codes, each pairing an HTTP-style status number with a message. The Lombok
 * getters on errCode and errMsg fulfil IRCode.
 */
package com.velvinix.web;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum RCode implements IRCode {

	/**
	 * 成功
	 */
	SUCCESS(200, "操作成功"),

	/**
	 * 失败
	 */
	FAILURE(500, "业务异常"),

	/**
	 * 401
	 */
	UNAUTHORIZED(401, "请求未授权"),

	/**
	 * 404
	 */
	NOT_FOUND(404, "未知请求"),

	/**
	 * 400
	 */
	BAD_REQUEST(400, "请求异常"),

	/**
	 * 405
	 */
	METHOD_NOT_ALLOWED(405, "不支持当前请求方法"),

	/**
	 * 415
	 */
	UNSUPPORTED_MEDIA_TYPE(415, "不支持当前媒体类型"),

	/**
	 * 403
	 */
	FORBIDDEN(403, "请求被拒绝");

	final int errCode;

	final String errMsg;

}
