package com.dalvotor.sys.api.http;

import com.dalvotor.sys.api.Status;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * One HTTP request with the callback that hears its outcome. perform() runs it on a worker thread
 * and hands the outcome to a Delivery, which calls the callback on the main thread.
 */
public abstract class Request<T> {

	public static final int GET = 0;
	public static final int POST = 1;

	private final int method;
	private final String url;
	private final HttpParams params;
	private final HttpCallBack callback;
	private volatile boolean canceled;

	public Request(int method, String url, HttpParams params, HttpCallBack callback) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public HttpParams getParams() {
		return params;
	}

	public HttpCallBack getCallback() {
		return callback;
	}

	/** The request's own headers, from its HttpParams. */
	public Map<String, String> getHeaders() {
		if (params == null) {
			return Collections.emptyMap();
		}
		return params.getHeaders();
	}

	/** The body to send, or null for none. */
	public byte[] getBody() {
		return null;
	}

	/** The Content-Type of the body. */
	public String getBodyContentType() {
		return null;
	}

	/** After this no callback of the request is called any more. */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Reads a 2xx answer into the result; runs on the worker thread and may report progress
	 * through delivery.
	 */
	protected abstract Response<T> parseNetworkResponse(Map<String, String> headers, HttpEntity entity,
			Delivery delivery) throws IOException;

	/** Hands the result to the callback; runs on the main thread. */
	protected abstract void deliverResponse(Map<String, String> headers, T result);

	/** Runs on the main thread. */
	public void deliverError(KJHttpException error) {
		callback.onFailure(error.getErrorNo(), error.getMessage());
	}

	/** Runs on the main thread. */
	public void deliverLoading(long fileSize, long downloadedSize) {
		callback.onLoading(fileSize, downloadedSize);
	}

	/** Runs on the main thread, after the success or the failure. */
	public void finish() {
		callback.onFinish();
	}

	/**
	 * Sends the request through stack on the calling thread and posts the outcome: the parsed
	 * result, a KJHttpException with the HTTP status for a non-2xx answer, or one with
	 * Status.ERROR when no answer could be read. done runs on the main thread once the outcome is
	 * delivered; a cancelled request posts only the cancel.
	 */
	public void perform(HttpStack stack, Delivery delivery, Runnable done) {
		if (canceled) {
			delivery.postCancel(this);
			return;
		}
		Response<T> response;
		try {
			HttpResponse httpResponse = stack.performRequest(this, Collections.<String, String>emptyMap());
			int code = httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			if (code < 200 || code > 299) {
				String body = EntityUtils.toString(entity, "UTF-8");
				String message = body.length() > 0 ? body : httpResponse.getStatusLine().toString();
				response = Response.error(new KJHttpException(code, message));
			} else {
				response = parseNetworkResponse(headersOf(httpResponse), entity, delivery);
			}
		} catch (IOException e) {
			response = Response.error(new KJHttpException(Status.ERROR, e.toString(), e));
		}
		if (canceled) {
			delivery.postCancel(this);
		} else {
			delivery.postResponse(this, response, done);
		}
	}

	/**
	 * Tells the callback onPreStart and performs request on executor. The request stays in pending
	 * (locked on while it changes) until its outcome is delivered; HttpEngine and DownloadTaskQueue
	 * keep their requests so, to cancel them.
	 */
	public static <R extends Request<?>> void enqueue(final Collection<R> pending, final R request, Executor executor,
			final HttpStack stack, final Delivery delivery) {
		synchronized (pending) {
			pending.add(request);
		}
		request.getCallback().onPreStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				request.perform(stack, delivery, new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							pending.remove(request);
						}
					}
				});
			}
		});
	}

	private static Map<String, String> headersOf(HttpResponse httpResponse) {
		Map<String, String> headers = new HashMap<String, String>();
		for (Header header : httpResponse.getAllHeaders()) {
			headers.put(header.getName(), header.getValue());
		}
		return headers;
	}
}
