package com.dalvotor.sys.api.http;

import java.util.Map;

/**
 * The outcome of a Request: its parsed result with the answer's headers, or the error.
 */
public class Response<T> {

	public final T result;

	public final Map<String, String> headers;

	public final KJHttpException error;

	private Response(T result, Map<String, String> headers, KJHttpException error) {
		this.result = result;
		this.headers = headers;
		this.error = error;
	}

	public static <T> Response<T> success(T result, Map<String, String> headers) {
		return new Response<T>(result, headers, null);
	}

	public static <T> Response<T> error(KJHttpException error) {
		return new Response<T>(null, null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
