/*
 * Declares only the response and error part of delivery, with no cancel or progress calls.
 */
package com.dalvotor.sys.api.http;

public interface DeliveryResponse {

	void postResponse(Request<?> request, Response<?> response);
	
	void postResponse(Request<?> request, Response<?> response, Runnable runnable);

	void postError(Request<?> request, KJHttpException error);
}
