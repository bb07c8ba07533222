/*
 * Declares how request outcomes are handed back: responses, optionally with a runnable, plus
 * errors, cancellations and download progress in bytes.
 */
package com.dalvotor.sys.api.http;

public interface Delivery {

	void postResponse(Request<?> request, Response<?> response);

	void postResponse(Request<?> request, Response<?> response, Runnable runnable);

	void postError(Request<?> request, KJHttpException error);

	void postCancel(Request<?> request);
	
	void postDownloadProgress(Request<?> request, long fileSize, long downloadedSize);
}
