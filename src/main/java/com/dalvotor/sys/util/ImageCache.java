package com.dalvotor.sys.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide memory cache of chat thumbnails, keyed by the thumbnail's local path. It holds at
 * most an eighth of the heap, measured in bitmap bytes.
 */
public class ImageCache {

	private static ImageCache imageCache;

	private LruCache<String, Bitmap> cache;

	private ImageCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	/**
	 * Returns the cached bitmap, or null when the key is null or not cached.
	 */
	public Bitmap get(String key) {
		if (key == null) {
			return null;
		}
		return cache.get(key);
	}

	/**
	 * Caches the bitmap under the key. Null keys or bitmaps are not stored.
	 */
	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}
}
