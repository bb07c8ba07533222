/*
 * Second step of password recovery: it takes the verification code the user typed and passes it,
 * with the recovery method and the continue button, to FindInputValidateAction. onCreate keeps a
 * set order: the action is built and getExtra is called first, and init receives the time, hint
 * and message views only after initView has found them. Method 1 hides the time view, which is
 * also the resend control; method 2 keeps it clickable.
 */
package com.dalvotor.gaga.launch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.action.FindInputValidateAction;
import com.dalvotor.sys.common.BaseActivity;

public class FindInputValidateActivity extends BaseActivity implements View.OnClickListener {
	private int method ;
	FindInputValidateAction action;
	private ImageView back;
	private TextView title;
	private TextView time;
	private TextView message;
	private TextView validate_hint;
	
	private EditText et_validate;
	private Button go_on;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpsw_validate);
		method = getIntent().getIntExtra("method", 1);
		action = new FindInputValidateAction(this);
		action.getExtra();
		initView();
		// Calling this before initView would hand the action null views.
		action.init(time, validate_hint, message);
		initListener();
		initData();
	}
	
	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.title);
		// initData replaces this title for methods 1 and 2, so this text stays only for other
		// method values.
		title.setText(getString(R.string.email_regist));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		time = (TextView) findViewById(R.id.time);
		message = (TextView) findViewById(R.id.message);
		validate_hint = (TextView) findViewById(R.id.tv_findpsw_validate_hint);
		et_validate = (EditText) findViewById(R.id.et_findpsw_validate_code);
		go_on = (Button) findViewById(R.id.btn_findpsw_validate_go_on);
	}
	
	private void initListener() {
		go_on.setOnClickListener(this);
		back.setOnClickListener(this);
		time.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		if(method == 1){
			title.setText(getString(R.string.findbyemail));
			// With the time view gone, the resend click in onClick cannot happen on the email
			// path.
			time.setVisibility(View.GONE);
		}else if(method == 2){
			title.setText(getString(R.string.findbyphone));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time:
			action.resend();
			break;
		case R.id.btn_findpsw_validate_go_on:
			// Sends the trimmed code, the method read from the intent (default 1) and the button
			// itself; the checks on them are done in the action.
			action.go_on(et_validate.getText().toString().trim(),method,go_on);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
