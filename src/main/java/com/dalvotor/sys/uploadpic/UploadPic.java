/*
 * Uploads an image through a shared UploadManager, first trying to shrink it with ImageCompress
 * and falling back to the original file when compression gives back a blank path. Callers get the
 * single UploadPic through getInstance and receive the upload result through the
 * UpCompletionHandler they pass in.
 */
package com.dalvotor.sys.uploadpic;

import com.lib.qiniu.android.storage.UpCompletionHandler;
import com.lib.qiniu.android.storage.UploadManager;
import com.dalvotor.sys.util.ImageCompress;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;

import java.io.File;

/**
 * 七牛图片上传
 */
public class UploadPic {
	private static UploadPic instance;
	private UploadManager uploadManager;
	private UploadPic(){
		uploadManager = new UploadManager();
	}
	public static UploadPic getInstance(){
		if(null == instance){
			instance = new UploadPic();
			return instance;
		}
		return instance; 
	}
	/**
	 * 开始上传操作
	 * @param picPath  图片路径
	 * @param upToken token
	 * @param listener 结果回调
	 */
	public void startUpload(String picPath ,String upToken ,UpCompletionHandler listener){	
		L.d("UploadPic", "上传图片大小:"+ new File(picPath).length());
		// compressImage returns an empty string when the image cannot be decoded or the compressed
		// copy cannot be written, so the blank check below uploads the untouched original instead.
		String fileNewPath = ImageCompress.compressImage(picPath); 
		if(StringUtil.isBlank(fileNewPath)){
			uploadManager.put(picPath, null, upToken, listener, null);
		}else{
			L.d("UploadPic", "上传图片压缩后大小:"+ new File(fileNewPath).length() / 1024);
			uploadManager.put(fileNewPath, null, upToken, listener, null);
		}
	}

	public void compressPic(String picPath){
		
	}
}
