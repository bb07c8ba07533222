/*
 * Downloads a zip over HTTP into Common.ROOT/uface on a background thread, unpacks it, and fills
 * the shared Util.undownloadKey map if it is still null. The static helper streams the body into a
 * .tmp file and renames it to the cache name only after the read loop ends, so a failed transfer
 * does not overwrite the cache name.
 */
package com.dalvotor.sys.face;

import android.content.Context;

import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class DownloadUnFaceConnection implements Runnable {

	private Context context;

	public DownloadUnFaceConnection(Context context){
		this.context = context;
	}

	/**
	 * Each call starts a new thread running run(); the caller is not told when it finishes or
	 * whether it succeeded.
	 */
	public void startDownload() {
        new Thread(this).start();
	}

	@Override
	public void run() {
		DownloadUnFaceConnection.downlaodFile("https://download.example/V4.0/ali/ali.zip","uface","ali.zip",true);
		Util.UzipFile(Common.ROOT+"/uface/ali.zip");
		// The map is built only on the first completed run; later runs download and unzip again
		// but keep the existing map.
		if(Util.undownloadKey==null){
			Util.undownloadKey = new HashMap<String, String>();
			Util.readUndownloadResource(context, Util.undownloadKey);
		}
	}


	/**
	 * Returns true when the file was already cached and replace is false, or after a complete
	 * download; false when Common.ROOT is null, the URL is malformed, the status is not 200, or an
	 * IOException occurs.
	 */
	public static boolean downlaodFile(String url, String type, String cacheName, boolean replace) {
		if(Common.ROOT==null)return false;

		File root = new File(Common.ROOT);
		// mkdir creates only the last path segment, so the parent of Common.ROOT must already
		// exist.
		if(!root.exists())root.mkdir();

		File typeDir = new File(Common.ROOT+ "/"+type);
		if(!typeDir.exists())typeDir.mkdir();

		File cacheFile = new File(Common.ROOT + "/" +type+ "/" +cacheName);
		if(cacheFile.exists() && !replace){
			return true;
		}

		File tmpFIle = new File(Common.ROOT + "/" +type+ "/" +cacheName+".tmp");

		URL parsedUrl;

		try {
			parsedUrl = new URL(url);
		} catch (MalformedURLException e) {
			L.e("Finals", "URL error");
			e.printStackTrace();
			return false;
		}

		HttpURLConnection conn = null;
		int code = 0;
		byte[] buffer = new byte[1024];
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) parsedUrl.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			conn.setRequestMethod("GET");
			conn.connect();
			code =  conn.getResponseCode();
			if(code ==HttpURLConnection.HTTP_OK){
				is = conn.getInputStream();
				fos =new FileOutputStream(tmpFIle);
				int len = 0;
				while((len = is.read(buffer)) != -1){
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
				tmpFIle.renameTo(cacheFile);
			} else {
				conn.disconnect();
				return false;
			}

		} catch (IOException e) {
			L.e("Finals", "Url connection error");
			Util.closeQuietly(is);
			Util.closeQuietly(fos);
			tmpFIle.delete();
			if(conn != null) conn.disconnect();
			return false;
		}

		if(conn!= null){
			conn.disconnect();
		}
		return true;
	}

}
