/*
 * Shrinks an image for upload in two stages. It first decodes the file downsampled so its longer
 * side is brought toward 1080 by 1920, then re-encodes it as JPEG at falling quality until the
 * data is at most 150 KB or the quality reaches 30. The result is written under a random name in
 * the application's external cache directory and its path is returned, while an empty string
 * signals that decoding or writing failed.
 */
package com.dalvotor.sys.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvotor.sys.common.GaGaApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageCompress {
	private static int maxWidth=1080;
	private static int maxHeight=1920;
	public static String compressImage(String picPath){
		Bitmap bitmap = compressImageFromFile(picPath);
		if (bitmap == null) {
			return "";
		}
		return compressBitmapToFile(bitmap); 
	} 
	 @SuppressLint("NewApi")
	private static String compressBitmapToFile(Bitmap bitmap){
         ByteArrayOutputStream os = new ByteArrayOutputStream();
         int quality = 80;
         int loopCount = 0;
         bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);//第一次压缩
         // Size is checked in whole kilobytes, so the loop continues while the data is at least
         // 151 KB. Quality steps through 80, 70, 60, 50, 40 and 30, giving at most 5 extra passes,
         // and the last result is kept even if it is still above 150 KB.
         while(os.toByteArray().length/1024>150 && quality>30){
	            os.reset();//重置输出流
	            quality = quality - 10;
	            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
	            loopCount++;
         }
         L.e("ImageCompress", "压缩次数："+loopCount + "--压缩后大小："+os.toByteArray().length/1024);
         String fileNewPath = "";
         FileOutputStream fos = null;
         try {
			fileNewPath = GaGaApplication.getInstance().getExternalCacheDir().getPath()+"/"+Util.getUUID()+".jpg";
			fos = new FileOutputStream(new File(fileNewPath));
			fos.write(os.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			fileNewPath = "";
		} finally {
			Util.closeQuietly(fos);
		}
         return fileNewPath;
	}
	 /**
	  * 按比例采样读入图片
	  */
	private static Bitmap compressImageFromFile(String picPath){
		 BitmapFactory.Options newOpts = new BitmapFactory.Options();
	        //只读取图片尺寸
	        newOpts.inJustDecodeBounds = true;
	        Bitmap bitmap = BitmapFactory.decodeFile(picPath,newOpts);
	        newOpts.inJustDecodeBounds = false;
	        int w = newOpts.outWidth;
	        int h = newOpts.outHeight;
	        
	        L.d("Bitmap", "width:"+w+"--height:"+h);
	        float hh = maxHeight;
	        float ww = maxWidth;
	        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
	        int be = 1;//be=1表示不缩放
	        // Square images are scaled by width.
	        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
	         // The ratio is truncated to an integer: a 4000x3000 image gives be =
	         // (int)(4000/1080.0) = 3.
	         be = (int) (w / ww);
	        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
	         // For example, 1000x3000 gives (int)(3000/1920.0) = 1, so that image is decoded at
	         // full size.
	         be = (int) (h / hh);
	        } 
	        if (be <= 0)
	         be = 1;
	        // This is integer division: 600x4000 gives h/w = 6, so very long or very wide images
	        // are decoded unscaled.
	        if((w/h>5)||(h/w>5)){
	        	be = 1;  //防止图片被压得太狠
	        }
	        newOpts.inSampleSize = be;//设置缩放比例
	        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
	        newOpts.inJustDecodeBounds = false;
	        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
	        newOpts.inPreferredConfig=Bitmap.Config.RGB_565;
	        newOpts.inPurgeable = true;
	        newOpts.inInputShareable = true;
	        bitmap = BitmapFactory.decodeFile(picPath,newOpts);
	        return bitmap;
	}	 
}
