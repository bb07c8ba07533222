/*
 * Runs the SMS verification-code screen, used either to finish a registration or to bind a phone
 * number as a login method, with MessageValidateAction doing the requests. The TYPE extra picks
 * the mode: 2, which is also the default when the extra is missing, registers, and any other value
 * binds and relabels the continue button as finish. onCreate reads the extras and builds the views
 * before passing the countdown, hint, button and message views to action.init, so that order must
 * be kept.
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
import com.dalvotor.gaga.launch.action.MessageValidateAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.db.GaGaDBManager;

/**
 *短信验证Activity
 */
public class MessageValidateActivity extends BaseActivity implements View.OnClickListener {
	MessageValidateAction action;
	private ImageView back;
	private TextView message, tv_phone_hint;
	private TextView time;
	private Button go_on;
	private int stage = 1;
	private Intent intent;
	private EditText validate_code;
	private int typeNum;		// 请求类型，2表示注册，其他表示绑定手机为登录方式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_validate);
		GaGaDBManager.getInstance().onInit(this);
		
		intent = getIntent();
		typeNum = intent.getIntExtra("TYPE",2);
		action = new MessageValidateAction(this);
		action.getExtra();
		initView();
		action.init(time, tv_phone_hint, go_on, message, typeNum);
		InitListener();
	}

	@Override
	protected void onResume() {
		// Re-enables the continue button every time the screen returns to the foreground.
		go_on.setEnabled(true);
		super.onResume();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.message_validate));
		
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		
		tv_phone_hint = (TextView) findViewById(R.id.tv_phone_hint);

		message = (TextView) findViewById(R.id.message);

		time = (TextView) findViewById(R.id.time);
		go_on = (Button) findViewById(R.id.go_on);
		// typeNum must already be read from the intent here, because it decides the button label.
		if(typeNum!=2){
			go_on.setText(getResources().getString(R.string.finish));
		}

		validate_code = (EditText) findViewById(R.id.validate_code);
	}

	private void InitListener() {
		time.setOnClickListener(this);
		back.setOnClickListener(this);
		go_on.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The entered code is trimmed before it is passed on; tapping the time view asks the
		// action to resend.
		case R.id.go_on:
			if(typeNum == 2){
				action.regist(validate_code.getText().toString().trim());
			}else{
				stage = 1;
				action.bind(this, validate_code.getText().toString().trim());
			}
			break;
		case R.id.time:
			action.resend();
			break;
		case R.id.back:
			this.finish();
			break;
		}
	}
}
