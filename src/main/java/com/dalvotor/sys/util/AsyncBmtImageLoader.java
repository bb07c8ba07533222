/*
 * Downloads one image on a background thread, writes it under the app's image directory on
 * external storage, adds it to the system gallery and reports the outcome as an empty message to
 * the optional Handler. The constructor fixes the local file path and gallery title, then
 * downloadImage supplies the URL actually fetched and starts the thread that executes run(). The
 * message code is 0 when the file was saved or already existed, 1 for a non-200 response and -1
 * when an exception is thrown.
 */
package com.dalvotor.sys.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.dalvotor.sys.common.GaGaApplication;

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

public class AsyncBmtImageLoader implements Runnable{
	private Context mContext;
	private String imageUrl;
	private Handler handler;
	private String imageFile;
	private String imgName;
	MediaScannerConnection msc = null;
	private int downloadCode = 0;

	public AsyncBmtImageLoader(Context context, Handler handler, String imageUrl) {		
		// The full, unstripped URL is kept as the title passed to MediaStore when the bitmap is
		// inserted into the gallery.
		this.imgName = imageUrl;  //保存图片名称
		this.mContext = context;
		this.handler = handler;
		// The local name comes from the last path segment with any query removed, then .jpg is
		// appended; for example a/b/c.png?w=1 becomes c.png and the file c.png.jpg.
		if(imageUrl.contains("?")){ //去掉固定参数
			imageUrl = imageUrl.substring(0,imageUrl.indexOf("?"));
		}
		if(imageUrl.contains("/")){
			imageUrl = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
		}
		imageFile = Environment.getExternalStorageDirectory() + GaGaApplication.imageDir+"/"
				+ File.separator   + imageUrl + ".jpg";
	}

	/**
	 * The URL given here is the one fetched, while the local file name was taken from the URL
	 * given to the constructor.
	 */
	public void downloadImage(final String imageUrl) {
		this.imageUrl = imageUrl;
		new Thread(this).start();
	}

	@Override
	public void run() {
		Bitmap bm = null;
		HttpParams httpParams = new BasicHttpParams();
		// Both the connect and the read timeout are 50 seconds (50*1000 ms).
		HttpConnectionParams.setConnectionTimeout(httpParams, 50*1000);
		HttpConnectionParams.setSoTimeout(httpParams, 50*1000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpGet currentHttpRequest;
		InputStream inputStream = null;
		FileOutputStream fileOutput = null;
		try {
			currentHttpRequest = new HttpGet(new URI(imageUrl));
			HttpResponse response = httpClient.execute(currentHttpRequest);
			int rescode=response.getStatusLine().getStatusCode();
			if(rescode!=200){
				downloadCode=1;
				if(handler != null)
					handler.sendEmptyMessage(downloadCode);
				return;
			}
			inputStream = response.getEntity().getContent();
			File file = new File(imageFile);
			// An existing file counts as success: the request has already been sent, its body is
			// left unread and is closed in finally.
			if (file.exists()) {
				downloadCode=0;
				if(handler != null)
					handler.sendEmptyMessage(downloadCode);
				return;
			} else {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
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
				fileOutput = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int bufferLength;
				// Copies in 1 KB chunks until read reports the end of the stream.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
				}
				// Closed before decoding so every byte is on disk when BitmapFactory reads the
				// file back.
				fileOutput.close();
				try {
					bm = BitmapFactory.decodeFile(imageFile);					
					// Exceptions from decoding, the gallery insert or the scan broadcast are
					// caught here and do not change the code sent below.
					downloadCode=0;
					MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bm, imgName, null); //将bitmap保存到相册
					// Broadcasting a media scan for the saved file lets the gallery index it.
					mContext.sendBroadcast(
							  new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath())))); 
				} catch (Exception e) {
				}
				// A null bitmap means the bytes did not decode as an image, so the file is removed
				// and a later call downloads again instead of taking the file-exists branch.
				if(bm==null){ //图片下载不成功，删除图片
					file.delete();
				}
				if(handler != null)
					handler.sendEmptyMessage(downloadCode);
			}
		} catch (Exception e) {
			downloadCode=-1;
			// fileOutput is non-null only once the file has been opened for writing, so only then
			// can a partly written file exist to delete.
			if(fileOutput != null)
				new File(imageFile).delete();
			if(handler != null)
				handler.sendEmptyMessage(downloadCode);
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
		}
	} 
	
	
	/**
	 * 刷新相册
	 */
	private static void scanPhoto(Context ctx, String imgFileName) {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File file = new File(imgFileName);
	    Uri contentUri = Uri.fromFile(file);
	    mediaScanIntent.setData(contentUri);
	    ctx.sendBroadcast(mediaScanIntent);
	}
}
