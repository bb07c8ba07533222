/* Stand-in for the Easemob IM SDK's PathUtil (not served): the folders where chat files live, under
 * external storage (GaGa/chat/image, GaGa/chat/video, GaGa/chat/voice), made when asked for. */
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {

	private static final PathUtil instance = new PathUtil();

	private PathUtil() {
	}

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		return folder("image");
	}

	public File getVideoPath() {
		return folder("video");
	}

	File getVoicePath() {
		return folder("voice");
	}

	private static File folder(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), "GaGa/chat/" + name);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}
}
