package com.dalvotor.sys.api.http;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Executes a Request and returns the raw Apache response; extra headers are added to the request's
 * own.
 */
public interface HttpStack {
	
	/*
	 * Performs the request, adding the given extra headers.
	 */
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException;
}
