/*
 * Completes registration after a third-party login: the platform name and third-party type come
 * from the intent, and the platform's stored user id, name, gender and avatar prefill the form.
 * Saving collects the trimmed nickname and a gender letter and passes them, with the original
 * avatar URL and any newly cropped local file path, to ThirdPartyRegistAction.regist under a wait
 * dialog. Tapping the avatar opens UploadPicDialog, and onActivityResult handles camera, album and
 * crop result codes.
 */
package com.dalvotor.gaga.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.action.LoginAction;
import com.dalvotor.gaga.launch.action.ThirdPartyRegistAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.UploadPicDialog;

import java.io.File;

public class ThirdPartyRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView message;
	private Button save_btn;
	private EditText et_username;
	private String nickname;
	private RoundedImageView iv_portrait;
	private String avatarUrl;
	private RadioGroup gender_rp;
	/**
	 * initData skips all prefilling when this is null, leaving thirdId null as well.
	 */
	private Platform platform;
	private String thirdId;
	private String thirdType;
	private String genderId;
	private ThirdPartyRegistAction action;
	/**
	 * Set only after a successful crop and null otherwise, so regist receives null when the user
	 * keeps the third-party avatar.
	 */
	private String newAvatarUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before the platform lookup below.
		ShareSDK.initSDK(this);
		String platName = getIntent().getStringExtra("platform");
		thirdType = getIntent().getStringExtra("thirdType");
		platform = ShareSDK.getPlatform(platName);
		setContentView(R.layout.activity_thirdpartyregister);
		action = new ThirdPartyRegistAction(this);

		initView();
		InitListener();
		// initData runs after initView because it writes into the radio buttons, the name field
		// and the portrait view.
		initData();
		ShowKeyboard();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.tpl_sign_title));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		message = (TextView) findViewById(R.id.message);
		et_username = (EditText) findViewById(R.id.tv_user_name);
		iv_portrait = (RoundedImageView) findViewById(R.id.iv_user_icon);
		gender_rp = (RadioGroup) findViewById(R.id.gender_radiogroup);
		save_btn = (Button) findViewById(R.id.tpl_save_btn);

	}

	private void InitListener() {
		back.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		findViewById(R.id.rl_icon).setOnClickListener(this);
	}

	@Override
	protected void initData() {

		if (platform != null) {
			thirdId = platform.getDb().getUserId();
			String gender = platform.getDb().getUserGender();
			RadioButton mButton = (RadioButton) gender_rp.getChildAt(0);
			RadioButton fButton = (RadioButton) gender_rp.getChildAt(1);
			// A blank gender, or any value other than "m" or "f", leaves both radio buttons as the
			// layout set them.
			if (!StringUtil.isBlank(gender))
				if (gender.equals("m")) {
					mButton.setChecked(true);
				} else if (gender.equals("f")) {
					fButton.setChecked(true);
				}
			et_username.setText(platform.getDb().getUserName());
			avatarUrl = platform.getDb().getUserIcon();

			Glide.with(this).load(Util.getPicUrl(avatarUrl)).into(iv_portrait);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.rl_icon: {
			UploadPicDialog dialog = new UploadPicDialog(this, null);
			dialog.show();
			break;
		}

		case R.id.tpl_save_btn:
			nickname = et_username.getText().toString().trim();
			// Only the first radio button is tested, so if neither is selected the gender sent is
			// "F".
			genderId  =  (((RadioButton) gender_rp.getChildAt(0)).isChecked())? "M"
					: "F";
			System.out.println("length" + (avatarUrl == null ? 0 : avatarUrl.length()) + "---" + avatarUrl);
			waitdialog.show();
			// Both avatarUrl and newAvatarUrl are sent, along with the radio group itself, leaving
			// the choice of avatar to the action.
			action.regist(nickname, gender_rp, avatarUrl,newAvatarUrl, message,
					thirdId, thirdType,new LoginAction.LoginCallBack() {
						
						@Override
						public void onSucess() {
							waitdialog.cancel();
						}
						
						@Override
						public void onFail() {
							waitdialog.cancel();
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101: camera, 102: album, 103: crop
		if (requestCode == 101
				&& resultCode == RESULT_OK) {
			// The camera capture is read from tmp.jpg in the external cache dir and sent on to
			// cropping.
			String tmpPath = getExternalCacheDir().getPath() + "/tmp.jpg";
			Util.cropPortrait(null, this, Uri.fromFile(new File(tmpPath)));
		} else if (requestCode == 102
				&& resultCode == RESULT_OK && data != null) {
			// The album result needs non-null data because its image Uri comes from the intent,
			// whereas the camera result uses a fixed file path.
			Uri selectedImage = data.getData();
			Util.cropPortrait(null, this, selectedImage);
		} else if (requestCode == 103
				&& resultCode == RESULT_OK) {
			// The crop output is read from a fixed cache path; storing it in newAvatarUrl makes
			// the next save send it, and the preview loads the same file.
			newAvatarUrl = getExternalCacheDir().getPath()
					+ "/crop_portrait.jpg";
			Glide.with(this).load(new File(newAvatarUrl)).into(iv_portrait);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addAnimation(TextView tv) {
		AlphaAnimation alp = new AlphaAnimation(0, 1);
		alp.setDuration(500);
		tv.setAnimation(alp);
		tv.setVisibility(View.VISIBLE);
	}

	private void ShowKeyboard() {
		// "input_method" is the system service name for the input method manager; the request is
		// made right after the content view and form are set up.
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		imm.showSoftInput(et_username, 0);
	}
}
