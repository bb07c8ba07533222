package com.dalvotor.gaga;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android-gif-drawable decodes GIFs with its native library, which a JVM cannot load. As Robolectric does for the
 * platform's native graphics, this shadow decodes them as still pictures instead: a GIF file (file: uri) is shown as
 * its first frame, and a picture resource is left to ImageView.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

	@Implementation
	protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
		return false;
	}

	@Implementation
	protected static boolean setGifImageUri(ImageView view, Uri uri) {
		if (uri == null || !"file".equals(uri.getScheme())) {
			return false;
		}
		view.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
		return true;
	}
}
