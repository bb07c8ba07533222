/*
 * Asks for a nickname, checks it locally, then checks it with the server through
 * ApiImpl.CheckNickName before moving on to phone registration. The gender and language extras
 * received here are carried forward to RegistByPhoneActivity. Back navigation goes to
 * ChooseLanguageActivity with gender and entry 2 instead of returning to the previous screen.
 */
package com.dalvotor.gaga.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class WriteNickNameActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView message;
	private EditText et_nickname;
	private Button go_on;
	private String nickName;
	private String gender;
	private String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_nickname);
		gender = getIntent().getStringExtra("gender");
		language=getIntent().getStringExtra("language");
		initView();
		InitListener();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.write_nicknae));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		message = (TextView) findViewById(R.id.message);
		go_on = (Button) findViewById(R.id.go_on);
	}

	private void InitListener() {
		back.setOnClickListener(this);
		go_on.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_on:
			go_on();
			break;
		case R.id.back:
			// The toolbar back button goes through onBackPressed so both back paths behave the
			// same.
			this.onBackPressed();
			break;
		}
	}

	private void go_on() {
		nickName = et_nickname.getText().toString().trim();
		// Checks run in order: blank after trimming, then longer than 20 characters, then the
		// server; for example "  " fails the first and a 21-character name fails the second.
		if (StringUtil.isBlank(nickName)) {
			new BaseAction(this).showMsg_Launch(R.string.nickneme_must, message);
		} else if (nickName.length() > 20) {
			new BaseAction(this).showMsg_Launch(R.string.nickneme_max_hint,
					message);
		} else {
			checkNickName(nickName);
		}
	}

	public void checkNickName(final String nickName) {
		ApiCallback<String> callback = new ApiCallback<String>() {

			@Override
			public void onSucess(int status, String response) {
				// Status 0 moves on to phone registration with the trimmed nickname as "nick";
				// status 112 shows an alert; any other status shows nothing.
				if (status == 0) {
					Intent intent = new Intent(WriteNickNameActivity.this,
							RegistByPhoneActivity.class);
					intent.putExtra("gender", gender);
					intent.putExtra("nick", nickName);
					intent.putExtra("language", language);
					startActivity(intent);
				} else if (status == 112) {
					// nickname format rejected by the server
					Util.showAlert(WriteNickNameActivity.this,
							R.string.nickname_input_error);
				}

			}

			@Override
			public void onFailure(int errorType) {
				// Failure handling is left to ApiCallback's default.
				super.onFailure(errorType);
			}
		};
		new ApiImpl(this).CheckNickName(nickName, callback);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, ChooseLanguageActivity.class);
		intent.putExtra("gender", gender);
		intent.putExtra("entry", 2);
		startActivity(intent);
		// This activity finishes after starting the language screen, so it does not stay behind
		// it.
		finish();
	}
}
