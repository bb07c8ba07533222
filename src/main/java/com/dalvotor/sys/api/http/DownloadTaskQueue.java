package com.dalvotor.sys.api.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * File downloads, run one after another on their own thread. remove(url) and clearAll() cancel
 * downloads that are waiting or running; a cancelled download hears nothing more.
 */
public class DownloadTaskQueue {

	private final HttpStack stack;
	private final Delivery delivery;
	private final List<FileRequest> tasks = new ArrayList<FileRequest>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "download");
			thread.setDaemon(true);
			return thread;
		}
	});

	public DownloadTaskQueue(HttpStack stack, Delivery delivery) {
		this.stack = stack;
		this.delivery = delivery;
	}

	public void add(FileRequest request) {
		Request.enqueue(tasks, request, executor, stack, delivery);
	}

	/** Cancels every download of url. */
	public void remove(String url) {
		synchronized (tasks) {
			Iterator<FileRequest> it = tasks.iterator();
			while (it.hasNext()) {
				FileRequest request = it.next();
				if (request.getUrl().equals(url)) {
					request.cancel();
					it.remove();
				}
			}
		}
	}

	/** Cancels every download. */
	public void clearAll() {
		synchronized (tasks) {
			for (FileRequest request : tasks) {
				request.cancel();
			}
			tasks.clear();
		}
	}
}
