/*
 * Collects a phone number and country code for phone registration and hands submission to
 * RegistByPhoneAction. onCreate builds the action and has it read the launching intent's extras
 * before any view is bound, then wires one click handler that dispatches by view id. Choosing a
 * country opens the country list with request code 1, and onActivityResult writes the returned
 * name and "+"-prefixed code into the views that submit reads later.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.action.RegistByPhoneAction;
import com.dalvotor.gaga.me.set.ProtoclActivity;
import com.dalvotor.sys.common.BaseActivity;

public class RegistByPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_choose_country;
	private ImageView back;
	private TextView message;
	private TextView tv_country_code;
	private TextView use_email;
	private Button go_on;
	private TextView agree_service;
	private EditText et_phone;
	private TextView tv_country_name;
	/**
	 * Created in onCreate before initView, so getExtra runs before any view exists; submit
	 * receives the phone, code and message views as arguments at click time.
	 */
	RegistByPhoneAction action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_phone);
		action=new RegistByPhoneAction(this);
		action.getExtra();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.phone_regist));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		message = (TextView) findViewById(R.id.message);
		rl_choose_country = (RelativeLayout) findViewById(R.id.rl_choose_country);
		tv_country_code = (TextView) findViewById(R.id.country_code);
		tv_country_name=(TextView) findViewById(R.id.tv_country_name);
		use_email=(TextView) findViewById(R.id.use_email);
		et_phone=(EditText) findViewById(R.id.et_phone);
		go_on=(Button) findViewById(R.id.go_on);
		agree_service=(TextView) findViewById(R.id.regist_agree_service);
		String text=getString(R.string.registe_agree);
		// The agreement string is parsed as HTML so markup in the resource shows as styled text
		// instead of literal tags.
		Spanned sp = Html.fromHtml(text);
		agree_service.setText(sp);
	}

	private void initListener() {
		go_on.setOnClickListener(this);
		back.setOnClickListener(this);
		use_email.setOnClickListener(this);
		rl_choose_country.setOnClickListener(this);
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		agree_service.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_on:
			// Reads whatever the phone and country-code views hold at click time, so the code is
			// the one onActivityResult last set, or the layout's default.
			action.submit(et_phone, tv_country_code, message);
			break;
		case R.id.rl_choose_country:
			Intent intent = new Intent(this, CountryLIstActivity.class);
			// The language extra this activity received is passed through unchanged, and request
			// code 1 must match the value onActivityResult checks.
			intent.putExtra("language", getIntent().getStringExtra("language"));
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.regist_agree_service:
			Intent protocintent=new Intent(this, ProtoclActivity.class);
			startActivity(protocintent);
			break;
		case R.id.use_email:
			action.use_email();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed country pick is handled; a cancelled pick leaves the current code and
		// name. Example: locationCode "44" is shown as "+44".
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				String countryName = data.getStringExtra("countryName");
				String locationCode = data.getStringExtra("locationCode");
				tv_country_code.setText("+"+locationCode);
				tv_country_name.setText(countryName);
			}
		}
		// super is called for every result so the base class still sees codes not handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
