/*
 * A bottom-anchored dialog offering a camera shot, an album pick or cancel. Both picks start
 * activities from the host activity, so results return to its onActivityResult. Request 101 is
 * used for the camera, which writes to tmp.png in the external cache directory. Request 102 is
 * used for AlbumActivity, which gets the current selection. Every button click dismisses the
 * dialog, including cancel.
 */
package com.dalvotor.gaga.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dalvotor.gaga.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照或从相册选择图片的dialog
 */
public class PicPopuWindow extends Dialog implements View.OnClickListener{
	Activity context;
	Button btn_take_photo;
	Button btn_pick_photo;
	Button btn_cancel;
	/**
	 * Replaced by the constructor argument and sent to the album as the "select" extra.
	 */
	ArrayList<String> selectList = new ArrayList<String>(); 
	
	public PicPopuWindow(Activity context, ArrayList<String> selectList) {
		super(context, R.style.processDialog);
		this.context = context;
		this.selectList = selectList;
		setContentView(R.layout.pic_popup_windotip);
		setCanceledOnTouchOutside(true);
		btn_take_photo = (Button) findViewById(R.id.take_photo_button);
		btn_pick_photo = (Button) findViewById(R.id.pick_photo_button);
		btn_cancel = (Button) findViewById(R.id.cancel_button);
		btn_take_photo.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// Window settings follow setContentView and make the dialog span the full width at the
		// bottom.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottomDialog);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btn_take_photo)){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 相机拍的图片写到缓存目录下的临时文件
			String tmpPath = context.getExternalCacheDir().getPath() + "/tmp.png";
			Uri uri = Uri.fromFile(new File(tmpPath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);			
			// The host activity reads the photo from the same tmp.png path when code 101 returns.
			context.startActivityForResult(intent, 101);
		}else if(v.equals(btn_pick_photo)){
			Intent intent = new Intent(context, AlbumActivity.class);
			intent.putStringArrayListExtra("select", selectList);
			context.startActivityForResult(intent, 102);
		}
		
		dismiss();
	}


}
