/*
 * Downloads a file on a background thread to a path under Common.faceAddress and then hands that
 * path to Util.UzipFile. If the target already exists, the response body is not read and the
 * existing file goes straight to Util.UzipFile. The body is first written to a .tmp sibling and
 * renamed into place. Failures, including a non-200 status, end without any callback, at most
 * printing a stack trace.
 */
package com.dalvotor.sys.util;

import android.content.Context;

import com.dalvotor.sys.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/***
 *	异步载入文件
 */
public class AsyncFileDownLoader implements Runnable{

	private String fileAdress;
	
	private String Url;
	
	
	public AsyncFileDownLoader(Context context,String fileName) {
		// The target path is fixed at construction, and downloadFile only supplies the URL.
		fileAdress = Common.faceAddress+fileName;		
	}
	
	public void downloadFile(final String imageUrl) {
		this.Url = imageUrl;
		new Thread(this).start();
	}

	@Override
	public void run() {
		String url = Url;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 50*1000);
		HttpConnectionParams.setSoTimeout(httpParams, 50*1000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		InputStream inputStream = null;
		FileOutputStream fileOutput = null;
		try {
			HttpGet currentHttpRequest=new HttpGet(new URI(url));
			HttpResponse response = httpClient.execute(currentHttpRequest);
			int rescode=response.getStatusLine().getStatusCode();
			if(rescode!=200){
				return;
			}
			inputStream = response.getEntity().getContent();
			File file = new File(fileAdress);
			if (file.exists()) {
				Util.UzipFile(fileAdress);
				return;
				
			}
			File dirFile = file.getParentFile();
			if (null != dirFile) {
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
			}

			if (dirFile.mkdirs()) {
				file.createNewFile();
			}
			// Writing to a .tmp file and renaming it afterwards means the exists check above does
			// not see a partly written file from an interrupted run.
			File tmpFile = new File(fileAdress + ".tmp");
			fileOutput = new FileOutputStream(tmpFile);

			byte[] buffer = new byte[1024];
			int bufferLength;
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
			}
			fileOutput.close();
			// A failed rename is turned into an IOException so that Util.UzipFile is not called on
			// a file that was never put in place.
			if (!tmpFile.renameTo(file)) {
				throw new IOException("rename failed: " + tmpFile);
			}
			if (!StringUtil.isEmpty(fileAdress)) {
				Util.UzipFile(fileAdress);
			}
			
			fileOutput.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutput != null) {
				try {
					fileOutput.close();
				} catch (IOException e) {
					
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					
				}
			}
			// Shutting down the connection manager releases the client's connections whether the
			// run returned early, succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
