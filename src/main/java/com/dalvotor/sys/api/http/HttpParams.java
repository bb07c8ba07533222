package com.dalvotor.sys.api.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a request carries: headers, and for a JSON post the JSON body.
 */
public class HttpParams {

	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	private String jsonParams;

	public void putHeaders(String key, String value) {
		headers.put(key, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void putJsonParams(String json) {
		jsonParams = json;
	}

	public String getJsonParams() {
		return jsonParams;
	}
}
