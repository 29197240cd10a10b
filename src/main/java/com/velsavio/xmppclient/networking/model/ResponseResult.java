/*
 * Holds either a result or a throwable. The private constructor forces creation through the two
 * factories, and isFailed tests only whether a throwable is set. fromThrowable(null) therefore
 * produces a non-failed result with a null value.
 */
package com.velsavio.xmppclient.networking.model;

public class ResponseResult<T> {

	private Throwable throwable;
	/**
	 * A single shared instance, so its stack trace is captured once, when the class is
	 * initialised.
	 */
	public static final RuntimeException NOT_CONNECTED_EXCEPTION = new RuntimeException("Not connected");
	private T result;

	public boolean isFailed() {
		return throwable != null;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public T getResult() {
		return result;
	}

	private ResponseResult() {
	}

	public static <T> ResponseResult<T> fromThrowable(Throwable throwable) {
		ResponseResult<T> result = new ResponseResult<T>();
		result.throwable = throwable;
		return result;
	}

	public static <T> ResponseResult<T> fromResult(T body) {
		ResponseResult<T> result = new ResponseResult<T>();
		result.result = body;
		return result;
	}

}
