/*
 * Bottom sheet that offers taking a photo, picking one from the gallery, or cancelling, and starts
 * the matching system activity. Layout, click wiring and window placement are all done in the
 * constructor, so the dialog is ready as soon as it is built. Results return through
 * onActivityResult of the fragment when one was given, otherwise of the activity, under
 * Common.TAKEPHOTO_CODE or Common.PICKPHOTO_CODE.
 */
package com.dalvotor.sys.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.util.L;

import java.io.File;

public class UploadPicDialog extends Dialog implements android.view.View.OnClickListener {
	Button btn_take_photo, btn_pick_photo, btn_cancel;
	Activity context;
	private Fragment fragment;

	public UploadPicDialog(Activity context, Fragment fragment) {
		super(context, R.style.processDialog);
		this.context = context;

		this.setContentView(R.layout.pic_popup_windotip);

		this.setCanceledOnTouchOutside(true);

		this.fragment = fragment;
		btn_take_photo = (Button) this.findViewById(R.id.take_photo_button);
		btn_pick_photo = (Button) this.findViewById(R.id.pick_photo_button);
		btn_cancel = (Button) this.findViewById(R.id.cancel_button);

		btn_take_photo.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottomDialog); // 设置窗口弹出动画
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.take_photo_button) {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Every capture targets the same tmp.jpg in the external cache directory, so each
				// new photo overwrites the last and the result handler must read it from this
				// path.
				String tmp_img_path = context.getExternalCacheDir().getPath() + "/tmp.jpg";
				Uri outputFileUri = Uri.fromFile(new File(tmp_img_path));
				// 将拍照结果保存至缓存目录的临时文件中
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				if (fragment == null) {
					context.startActivityForResult(intent, Common.TAKEPHOTO_CODE);
				} else {
					fragment.startActivityForResult(intent, Common.TAKEPHOTO_CODE);
				}
				// Dismiss sits inside the try, so if launching fails, for example because no app
				// handles the intent, the error is only logged and the dialog stays open.
				this.dismiss();
			} catch (Exception e) {
				L.e("UploadPicDialog", e.getLocalizedMessage());
			}

		} else if (v.getId() == R.id.pick_photo_button) {
			try {
				Intent intents = new Intent(Intent.ACTION_PICK);
				intents.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				if (fragment == null) {
					context.startActivityForResult(intents, Common.PICKPHOTO_CODE);
				} else {
					fragment.startActivityForResult(intents, Common.PICKPHOTO_CODE);
				}
				this.dismiss();
			} catch (Exception e) {
				L.e("UploadPicDialog", e.getLocalizedMessage());
			}
		} else if (v.getId() == R.id.cancel_button) {
			this.dismiss();
		}
	}
}
