/*
 * Runs the email registration screen: the user types an address and taps continue, and
 * RegistByEmailAction receives the address together with the message view. Other taps go back,
 * switch to phone registration through the action, or open the service agreement in
 * ProtoclActivity.
 */
package com.dalvotor.gaga.launch;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.action.RegistByEmailAction;
import com.dalvotor.gaga.me.set.ProtoclActivity;
import com.dalvotor.sys.common.BaseActivity;

/**
 * 邮箱注册界面
 */
public class RegistByEmailActivity extends BaseActivity implements View.OnClickListener{
	private RegistByEmailAction action;
	private EditText et_mail;
	private ImageView back;
	private TextView title,message,use_phone,agree_service;
	private Button go_on;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_email);	
		action = new RegistByEmailAction(this);
		action.getExtra();
		
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.email_regist));
		
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		
		message = (TextView) findViewById(R.id.message);
		et_mail = (EditText) findViewById(R.id.et_mail);
		use_phone = (TextView) findViewById(R.id.use_phone);
		go_on = (Button) findViewById(R.id.go_on);
		agree_service = (TextView) findViewById(R.id.regist_agree_service);
		// The agreement string is parsed as HTML so its markup shows as styled text in the
		// tappable agreement line.
		String text = getString(R.string.registe_agree);
		Spanned fromHtml = Html.fromHtml(text);
		agree_service.setText(fromHtml);
	}

	private void initListener() {
		agree_service.setOnClickListener(this);
		go_on.setOnClickListener(this);
		back.setOnClickListener(this);
		use_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.go_on:	
			action.go_on(et_mail.getText().toString().trim().replace(" ",""),message);
			break;
		case R.id.back:
			this.finish();
			break;
		case R.id.use_phone:
			action.use_phone();
			break;
		case R.id.regist_agree_service:
			Intent intent = new Intent(this, ProtoclActivity.class);
			startActivity(intent);
			break;
		}
	}
}
