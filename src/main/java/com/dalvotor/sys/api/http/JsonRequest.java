package com.dalvotor.sys.api.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * A GET, or a POST whose body is the JSON of its HttpParams; the answer's bytes go to
 * HttpCallBack.onSuccess(headers, bytes).
 */
public class JsonRequest extends Request<byte[]> {

	public JsonRequest(int method, String url, HttpParams params, HttpCallBack callback) {
		super(method, url, params, callback);
	}

	@Override
	public byte[] getBody() {
		if (getMethod() != POST || getParams() == null || getParams().getJsonParams() == null) {
			return null;
		}
		return getParams().getJsonParams().getBytes(Charset.forName("UTF-8"));
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=UTF-8";
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(Map<String, String> headers, HttpEntity entity,
			Delivery delivery) throws IOException {
		return Response.success(EntityUtils.toByteArray(entity), headers);
	}

	@Override
	protected void deliverResponse(Map<String, String> headers, byte[] result) {
		getCallback().onSuccess(headers, result);
	}
}
