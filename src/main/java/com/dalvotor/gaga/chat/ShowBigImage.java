package com.dalvotor.gaga.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.PathUtil;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A picture message at full size. ChatAdapter passes either "uri" (the full-size file is on the
 * device) or "remotepath" with its "secret" and "netpicpath" (the local thumbnail): then the
 * thumbnail shows while the full picture downloads into the image folder, as a video does.
 * Tapping the picture closes the screen.
 */
public class ShowBigImage extends BaseActivity {
	private static final String TAG = "ShowBigImage";

	private PhotoView image;
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		image = (PhotoView) findViewById(R.id.image);
		loading = (ProgressBar) findViewById(R.id.loading);
		image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});

		Uri uri = getIntent().getParcelableExtra("uri");
		String remotepath = getIntent().getStringExtra("remotepath");
		String secret = getIntent().getStringExtra("secret");
		String netpicpath = getIntent().getStringExtra("netpicpath");

		if (uri != null && new File(uri.getPath()).exists()) {
			showFile(uri.getPath());
		} else if (!TextUtils.isEmpty(remotepath)) {
			String localPath = getLocalFilePath(remotepath);
			if (new File(localPath).exists()) {
				showFile(localPath);
			} else {
				if (!TextUtils.isEmpty(netpicpath) && new File(netpicpath).exists()) {
					showFile(netpicpath);
				} else {
					image.setImageResource(R.drawable.alrum_default_icon);
				}
				downloadImage(remotepath, localPath, secret);
			}
		} else {
			image.setImageResource(R.drawable.alrum_default_icon);
		}
	}

	/**
	 * Where the downloaded picture is kept: the image folder, named after the remote file.
	 */
	private String getLocalFilePath(String remoteUrl) {
		String name = remoteUrl.contains("/") ? remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1) : remoteUrl;
		return new File(PathUtil.getInstance().getImagePath(), name).getAbsolutePath();
	}

	private void downloadImage(String remoteUrl, final String localPath, String secret) {
		loading.setVisibility(View.VISIBLE);
		Map<String, String> header = new HashMap<String, String>();
		if (!TextUtils.isEmpty(secret)) {
			header.put("share-secret", secret);
		}
		File dir = new File(localPath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		EMChatManager.getInstance().downloadFile(remoteUrl, localPath, header, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.setVisibility(View.GONE);
						if (!isFinishing()) {
							showFile(localPath);
						}
					}
				});
			}

			@Override
			public void onError(int error, String msg) {
				L.e(TAG, "download picture failed: " + msg);
				File file = new File(localPath);
				if (file.exists()) {
					file.delete();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.setVisibility(View.GONE);
						Util.showAlert(ShowBigImage.this, R.string.down_fail);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Decodes the file at no more than the screen's size.
	 */
	private void showFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int maxWidth = Math.max(Util.getScreenWidth(this), 1);
		int maxHeight = Math.max(Util.getScreenHeight(this), 1);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.alrum_default_icon);
		}
	}
}
