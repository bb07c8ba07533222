package com.dalvotor.sys.api.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * A GET whose answer is streamed into a file, reporting progress through onLoading(total, current);
 * a download that fails or is cancelled leaves no partial file behind.
 */
public class FileRequest extends Request<File> {

	private final File file;

	public FileRequest(String path, String url, HttpCallBack callback) {
		super(GET, url, null, callback);
		this.file = new File(path);
	}

	@Override
	protected Response<File> parseNetworkResponse(Map<String, String> headers, HttpEntity entity,
			Delivery delivery) throws IOException {
		long total = entity.getContentLength();
		long current = 0;
		boolean complete = false;
		InputStream in = entity.getContent();
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int count;
			while (!isCanceled() && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				current += count;
				delivery.postDownloadProgress(this, total, current);
			}
			complete = !isCanceled();
		} finally {
			in.close();
			out.close();
			if (!complete) {
				file.delete();
			}
		}
		return Response.success(file, headers);
	}

	/** The file is on disk; the callback gets no bytes, so onSuccess(String) is not called. */
	@Override
	protected void deliverResponse(Map<String, String> headers, File result) {
		getCallback().onSuccess(headers, null);
	}
}
