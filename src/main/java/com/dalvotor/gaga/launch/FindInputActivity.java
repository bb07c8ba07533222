/*
 * Collects a password-recovery identifier, either an email address or a phone number with a
 * country dial code, and hands it to FindInputAction together with the message TextView for
 * feedback. The "method" extra (1 for email, 2 for phone, default 1) decides which inputs
 * initVisibility shows and which go_on overload the continue button calls. Choosing a country
 * opens CountryLIstActivity with request code 1, and its result fills in the dial code shown as
 * "+code".
 */
package com.dalvotor.gaga.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.action.FindInputAction;
import com.dalvotor.sys.common.BaseActivity;

public class FindInputActivity extends BaseActivity implements View.OnClickListener {
	private int method ;
	FindInputAction action;
	
	private ImageView back;
	private TextView title;
	private TextView message;
	private LinearLayout phone_Layout;
	private RelativeLayout rl_choose_country;
	private TextView tv_country_name;
	private TextView tv_country_code;
	
	private EditText et_phone;
	private EditText et_mail;
	private Button go_on;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findinput);
		action = new FindInputAction(this);
		// Read before initVisibility, which depends on it; a value other than 1 or 2 leaves both
		// input areas at their layout defaults, leaves the title unset and makes the continue
		// button do nothing.
		method = getIntent().getIntExtra("method", 1);
		initView();
		initeListener();
		// Must follow initView, because it uses the title, phone_Layout and et_mail fields, which
		// are null until they are looked up.
		initVisibility();
	}
	
	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		message = (TextView) findViewById(R.id.tv_findpsw_message);
		phone_Layout = (LinearLayout) findViewById(R.id.ll_findpsw_phone);
		rl_choose_country = (RelativeLayout) findViewById(R.id.rl_choose_country);
		tv_country_name = (TextView) findViewById(R.id.tv_country_name);
		tv_country_code = (TextView) findViewById(R.id.tv_country_code);
		et_phone = (EditText) findViewById(R.id.et_findpsw_phone);
		et_mail = (EditText) findViewById(R.id.et_findpsw_mail);
		go_on = (Button) findViewById(R.id.btn_findpsw_go_on);
	}
	
	private void initeListener() {
		back.setOnClickListener(this);
		rl_choose_country.setOnClickListener(this);
		go_on.setOnClickListener(this);
	}
	private void initVisibility(){
		if(method == 1){
			phone_Layout.setVisibility(View.GONE);
			et_mail.setVisibility(View.VISIBLE);
			title.setText(getString(R.string.findbyemail));
		}else if(method == 2){
			phone_Layout.setVisibility(View.VISIBLE);
			et_mail.setVisibility(View.GONE);
			title.setText(getString(R.string.findbyphone));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_choose_country:
			Intent intent = new Intent(this, CountryLIstActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_findpsw_go_on:
			// The email path passes only the trimmed address; the phone path also passes the
			// dial-code text, which carries the "+" added in onActivityResult.
			if(method==1){
				action.go_on(et_mail.getText().toString().trim(),message);
			}else if(method == 2){
				action.go_on(et_phone.getText().toString().trim(),tv_country_code.getText().toString().trim(),message);
			}
			
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, as used for the country picker, is handled; a cancelled pick or
		// missing data leaves the shown country unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String countryName = data.getStringExtra("countryName");
			String locationCode = data.getStringExtra("locationCode");
			// For example, a locationCode of "44" displays "+44", and that prefixed text is what
			// go_on later receives.
			tv_country_code.setText("+" + locationCode);
			tv_country_name.setText(countryName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
