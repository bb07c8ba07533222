package com.dalvotor.sys.api.http;

import android.os.Handler;
import android.os.Looper;

import com.dalvotor.sys.util.L;

/**
 * Delivers the outcome of requests to their callbacks on the main thread. A cancelled request
 * hears nothing more.
 */
public class HttpDelivery implements Delivery, DeliveryResponse {

	private static final String TAG = "HTTP";

	@Override
	public void postResponse(Request<?> request, Response<?> response) {
		postResponse(request, response, null);
	}

	@Override
	public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!request.isCanceled()) {
					deliver(request, response);
					request.finish();
				}
				if (runnable != null) {
					runnable.run();
				}
			}
		});
	}

	@Override
	public void postError(Request<?> request, KJHttpException error) {
		postResponse(request, Response.error(error), null);
	}

	/** The request was cancelled: its callback is dropped. */
	@Override
	public void postCancel(Request<?> request) {
		L.d(TAG, "cancelled: " + request.getUrl());
	}

	@Override
	public void postDownloadProgress(final Request<?> request, final long fileSize, final long downloadedSize) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!request.isCanceled()) {
					request.deliverLoading(fileSize, downloadedSize);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> void deliver(Request<T> request, Response<?> response) {
		if (response.isSuccess()) {
			request.deliverResponse(response.headers, (T) response.result);
		} else {
			request.deliverError(response.error);
		}
	}

	// The handler is made per post, so it always belongs to the current main looper.
	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
