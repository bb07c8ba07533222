package com.dalvotor.sys.api;

import com.dalvotor.sys.api.http.Delivery;
import com.dalvotor.sys.api.http.DownloadTaskQueue;
import com.dalvotor.sys.api.http.FileRequest;
import com.dalvotor.sys.api.http.HttpCallBack;
import com.dalvotor.sys.api.http.HttpConnectStack;
import com.dalvotor.sys.api.http.HttpDelivery;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.api.http.HttpStack;
import com.dalvotor.sys.api.http.JsonRequest;
import com.dalvotor.sys.api.http.Request;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's HTTP client. Requests run on worker threads; onPreStart is called at once on the
 * caller's thread (the main thread in the app), every later callback on the main thread.
 * A failure brings the HTTP status of a non-2xx answer, or Status.ERROR when no answer came.
 */
public class HttpEngine {

	private static final int THREADS = 4;

	private static HttpEngine instance;

	private final HttpStack stack = new HttpConnectStack();
	private final Delivery delivery = new HttpDelivery();
	private final DownloadTaskQueue downloads = new DownloadTaskQueue(stack, delivery);
	private final Set<Request<?>> requests = new HashSet<Request<?>>();
	private final ExecutorService executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "http");
			thread.setDaemon(true);
			return thread;
		}
	});

	private HttpEngine() {
	}

	public static synchronized HttpEngine getInstance() {
		if (instance == null) {
			instance = new HttpEngine();
		}
		return instance;
	}

	/** GET url with the headers of params. */
	public void get(String url, HttpParams params, HttpCallBack callback) {
		enqueue(new JsonRequest(Request.GET, url, params, callback));
	}

	/** POST the JSON body of params to url, with its headers. */
	public void jsonPost(String url, HttpParams params, HttpCallBack callback) {
		enqueue(new JsonRequest(Request.POST, url, params, callback));
	}

	/** Downloads url into the file at path; the queue lets the caller cancel it. */
	public DownloadTaskQueue download(String path, String url, HttpCallBack callback) {
		downloads.add(new FileRequest(path, url, callback));
		return downloads;
	}

	/** Cancels every GET and POST not answered yet: their callbacks are dropped. Downloads go on. */
	public void cancelAll() {
		synchronized (requests) {
			for (Request<?> request : requests) {
				request.cancel();
			}
			requests.clear();
		}
	}

	private void enqueue(Request<?> request) {
		Request.enqueue(requests, request, executor, stack, delivery);
	}
}
