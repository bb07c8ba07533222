package com.dalvotor.sys.api.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * HttpStack on java.net.HttpURLConnection (so the system's proxy settings apply); the answer is
 * wrapped in an Apache HttpResponse whose entity streams the body (or the error body).
 */
public class HttpConnectStack implements HttpStack {

	private static final int TIMEOUT = 15 * 1000;

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setUseCaches(false);
		connection.setDoInput(true);

		Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.addRequestProperty(header.getKey(), header.getValue());
		}

		if (request.getMethod() == Request.POST) {
			connection.setRequestMethod("POST");
			byte[] body = request.getBody();
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
		} else {
			connection.setRequestMethod("GET");
		}

		int code = connection.getResponseCode();
		if (code == -1) {
			throw new IOException("No valid HTTP answer from " + request.getUrl());
		}
		BasicHttpResponse response = new BasicHttpResponse(
				new BasicStatusLine(HttpVersion.HTTP_1_1, code, connection.getResponseMessage()));

		InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(in != null ? in : new ByteArrayInputStream(new byte[0]));
		entity.setContentLength(connection.getContentLength());
		entity.setContentType(connection.getContentType());
		entity.setContentEncoding(connection.getContentEncoding());
		response.setEntity(entity);

		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// the status line comes with a null key
			if (header.getKey() != null && !header.getValue().isEmpty()) {
				response.addHeader(header.getKey(), header.getValue().get(0));
			}
		}
		return response;
	}
}
