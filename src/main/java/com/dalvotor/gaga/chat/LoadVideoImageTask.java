package com.dalvotor.gaga.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.dalvotor.sys.task.LoadImageTask;
import com.dalvotor.sys.util.ImageCache;
import com.dalvotor.sys.util.L;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a chat video's thumbnail into its ImageView. Executed with 6 arguments: local thumbnail
 * path (String), thumbnail URL (String), the ImageView, the Activity, the EMMessage and the chat
 * list's adapter.
 * - The local thumbnail file is decoded, shown and put in ImageCache; then the adapter is
 *   refreshed, so the row is bound again from the cache, which also gives the thumbnail its tap
 *   handling (play the video, or download it first).
 * - A received video without a local thumbnail has it downloaded from the URL to the local path;
 *   when that succeeds the adapter is refreshed, and the row's next load finds the file.
 * - Otherwise the view keeps its image.
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {

	private static final String TAG = "LoadVideoImageTask";

	private String thumbnailPath;
	private String thumbnailUrl;
	private ImageView iv;
	private Activity activity;
	private EMMessage message;
	private BaseAdapter adapter;

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		thumbnailUrl = (String) args[1];
		iv = (ImageView) args[2];
		activity = (Activity) args[3];
		message = (EMMessage) args[4];
		adapter = (BaseAdapter) args[5];

		File file = new File(thumbnailPath);
		if (file.exists()) {
			return LoadImageTask.decodeScaled(thumbnailPath);
		}
		if (message.direct == EMMessage.Direct.RECEIVE && !TextUtils.isEmpty(thumbnailUrl)
				&& !"null".equals(thumbnailUrl)) {
			downloadThumbnail();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		ImageCache.getInstance().put(thumbnailPath, bitmap);
		iv.setImageBitmap(bitmap);
		adapter.notifyDataSetChanged();
	}

	private void downloadThumbnail() {
		File dir = new File(thumbnailPath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Map<String, String> header = new HashMap<String, String>();
		String secret = ((VideoMessageBody) message.getBody()).getSecret();
		if (!TextUtils.isEmpty(secret)) {
			header.put("share-secret", secret);
		}
		EMChatManager.getInstance().downloadFile(thumbnailUrl, thumbnailPath, header, new EMCallBack() {
			@Override
			public void onSuccess() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only a file that arrived is worth a new load; this keeps a failed
						// download from starting another one.
						if (new File(thumbnailPath).exists()) {
							adapter.notifyDataSetChanged();
						}
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				L.e(TAG, "video thumbnail download failed: " + error);
				File partial = new File(thumbnailPath);
				if (partial.exists()) {
					partial.delete();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
