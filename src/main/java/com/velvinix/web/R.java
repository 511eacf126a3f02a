package com.velvinix.web;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Getter;

/**
 * The result of every answer: both advices return it, and a controller may return it itself.
 */
@Getter
@Schema(name = "响应结果", description = "响应结果")
public class R<T> implements Serializable {

	@Schema(description = "响应码")
	private final int code;

	@Schema(description = "响应信息")
	private final String message;

	@Schema(description = "响应数据")
	private final T data;

	private R(int code, String message, T data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	/**
	 * RCode.SUCCESS with no data.
	 */
	public static <T> R<T> success() {
		return success(null);
	}

	public static <T> R<T> success(T data) {
		return new R<>(RCode.SUCCESS.getErrCode(), RCode.SUCCESS.getErrMsg(), data);
	}

	public static <T> R<T> failure(IRCode rCode) {
		return failure(rCode.getErrCode(), rCode.getErrMsg());
	}

	public static <T> R<T> failure(int code, String message) {
		return new R<>(code, message, null);
	}

}
