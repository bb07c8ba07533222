package com.dalvotor.sys.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.dalvotor.gaga.chat.ShowBigImage;
import com.dalvotor.sys.util.ImageCache;
import com.dalvotor.sys.util.L;

import java.io.File;

/**
 * Loads a chat picture's thumbnail into its ImageView and caches it in ImageCache. Executed with
 * 7 arguments: thumbnail path (String), local full-size path (String), remote path (String), chat
 * type (EMMessage.ChatType), the ImageView, the Activity and the EMMessage.
 * The thumbnail file is used when it exists, else the local full-size picture (a picture this
 * user sent). Once loaded, a tap opens ShowBigImage with the local picture, or with what it needs
 * to download it (secret, remote path and thumbnail path); a tap on a received one-to-one picture
 * also sends its read receipt. With no local file the view keeps its image.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {

	private static final String TAG = "LoadImageTask";

	/** Longest side of a decoded thumbnail, in pixels. */
	private static final int THUMB_SIZE = 240;

	private String thumbnailPath;
	private String localFullSizePath;
	private String remotePath;
	private EMMessage.ChatType chatType;
	private ImageView iv;
	private Activity activity;
	private EMMessage message;

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		remotePath = (String) args[2];
		chatType = (EMMessage.ChatType) args[3];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];

		if (thumbnailPath != null && new File(thumbnailPath).exists()) {
			return decodeScaled(thumbnailPath);
		}
		if (localFullSizePath != null && new File(localFullSizePath).exists()) {
			return decodeScaled(localFullSizePath);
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
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShowBigImage.class);
				File file = new File(localFullSizePath);
				if (file.exists()) {
					intent.putExtra("uri", Uri.fromFile(file));
				} else {
					// ShowBigImage downloads the full-size picture first.
					intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
					intent.putExtra("remotepath", remotePath);
					intent.putExtra("netpicpath", thumbnailPath);
				}
				if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
						&& chatType != EMMessage.ChatType.GroupChat
						&& chatType != EMMessage.ChatType.ChatRoom) {
					try {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
						message.isAcked = true;
					} catch (Exception e) {
						L.e(TAG, e);
					}
				}
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Decodes the file sampled down by powers of two until its longest side is at most
	 * THUMB_SIZE, e.g. a 1000x800 picture is read at 125x100. LoadVideoImageTask decodes video
	 * thumbnails with it too.
	 */
	public static Bitmap decodeScaled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
