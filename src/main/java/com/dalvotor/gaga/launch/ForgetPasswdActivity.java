/*
 * Entry screen of password recovery that offers two choices, each opening FindInputActivity with a
 * "method" extra. The value is 1 for email and 2 for phone, and it must match the values
 * FindInputActivity compares against. The back arrow is shown and closes the screen.
 */
package com.dalvotor.gaga.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.view.SettingItemView;

public class ForgetPasswdActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private SettingItemView findbyemail;
	private SettingItemView findbyphone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		initView();
		initeListener();
	}
	
	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.find_password));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		findbyemail = (SettingItemView) findViewById(R.id.findbyemail);
		findbyphone = (SettingItemView) findViewById(R.id.findbyphone);
	}
	
	private void initeListener() {
		back.setOnClickListener(this);
		findbyemail.setOnClickListener(this);
		findbyphone.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findbyemail:
			Intent intent = new Intent(this, FindInputActivity.class);
			// FindInputActivity treats 1 as the email path and 2 as the phone path, and it falls
			// back to 1 when the extra is missing.
			intent.putExtra("method", 1);
			startActivity(intent);
			break;
		case R.id.findbyphone:
			Intent intent2 = new Intent(this, FindInputActivity.class);
			intent2.putExtra("method", 2);
			startActivity(intent2);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
