/*
 * Loads face bitmaps scaled to the com_face_size square, from files by path or from assets by
 * name, and keeps them in an LruCache bounded by bytes.
 */
package com.dalvotor.sys.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.dalvotor.gaga.R;

import java.io.IOException;
import java.io.InputStream;

public class FaceUtils {
	private LruCache<String, Bitmap> lruCache;
	private Context mcontext;

	private int facesize = 0;
	public FaceUtils(Context context) {
		mcontext = context;
		facesize = mcontext.getResources().getDimensionPixelSize(R.dimen.com_face_size);
		// The budget is one eighth of the heap limit in bytes, e.g. a 64 MiB heap gives 8,388,608;
		// sizeOf counts row bytes times height to match.
		int maxSize =(int) (Runtime.getRuntime().maxMemory() / 8);
		lruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return (value.getRowBytes() * value.getHeight());
			}
		};
	}

	public Bitmap getBitmap(String path) {
		Bitmap bitmap = lruCache.get(path);
		if (bitmap == null) {
			bitmap = getBitmapFromLocal(path);
		}
		return bitmap;
	}

	/**
	 * A missing asset yields a blank RGB_565 square, which the asset loader caches under the name
	 * so the asset is not retried.
	 */
	public Bitmap getFace(String name) {
		Bitmap bitmap = lruCache.get(name);
		if (bitmap == null) {
			bitmap = getBitmapFromAsset(name);
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(facesize,facesize, Bitmap.Config.RGB_565);
			}
		}
		return bitmap;
	}

	private Bitmap getBitmapFromAsset(String name) {
		Bitmap bitmap = null;
		try {
			InputStream is = mcontext.getAssets().open(name + ".png");
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			bitmap = Bitmap.createScaledBitmap(bitmap, facesize,facesize,true);
		} catch (IOException e) {
			bitmap = Bitmap.createBitmap(facesize,facesize, Bitmap.Config.RGB_565);
		}
		lruCache.put(name, bitmap);
		return bitmap;
	}

	/**
	 * Any exception while decoding or scaling leaves the result null and caches nothing, so
	 * getBitmap returns null and tries again next time.
	 */
	private Bitmap getBitmapFromLocal(String path) {
		Bitmap bitmap = null;
		try {
			Bitmap tmp = BitmapFactory.decodeFile(path);
			bitmap = Bitmap.createScaledBitmap(tmp, facesize, facesize,true);
			lruCache.put(path, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
