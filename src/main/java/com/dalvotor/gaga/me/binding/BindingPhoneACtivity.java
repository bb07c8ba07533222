/*
 * Phone binding screen. It prefills the number from the cached user and lets the user pick a
 * country through CountryLIstActivity. On go_on it hands the number field, the area code view and
 * the message view to BindPhoneAction.submit. The country pick returns as an activity result under
 * request code 1, which rewrites the area code and country name shown.
 */
package com.dalvotor.gaga.me.binding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.CountryLIstActivity;
import com.dalvotor.gaga.me.action.BindPhoneAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.StringUtil;

/***
 * 绑定手机号界面
 */
public class BindingPhoneACtivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView title;
	private View binding_phone_rl_country;
	private TextView binding_country_name;
	private TextView binding_country_areanum;
	private EditText binding_country_numet;
	private TextView message;
	private Button go_on;
	/**
	 * Created in onCreate before the views are found; it receives the views only at submit time,
	 * so it always reads their current text.
	 */
	BindPhoneAction action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		action = new BindPhoneAction(this);
		inintView();
		initData();
	}

	@Override
	protected void initData() {

	}

	/**
	 * 初始化控件
	 */
	private void inintView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.me_binding_phone));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		binding_phone_rl_country = (View) findViewById(R.id.binding_phone_rl_country);
		binding_phone_rl_country.setOnClickListener(this);
		binding_country_areanum = (TextView) findViewById(R.id.binding_country_areanum);
		binding_country_name = (TextView) findViewById(R.id.binding_country_name);
		go_on = (Button) findViewById(R.id.go_on);
		go_on.setOnClickListener(this);
		binding_country_numet = (EditText) findViewById(R.id.binding_country_numet);
		String mobileNumber = GaGaApplication.getInstance().getUser_2()
				.getMobileNumber();
		if (StringUtil.isNotEmpty(mobileNumber)) {
			// When the user has no number, the field keeps its layout default.
			binding_country_numet.setText(mobileNumber);
		}
		message = (TextView) findViewById(R.id.message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binding_phone_rl_country:
			Intent intent = new Intent(this, CountryLIstActivity.class);
			// Forwards this screen's own language extra. MeBindingActivity starts this screen
			// without extras, so from there the value is null.
			intent.putExtra("language",
					getIntent().getStringExtra("language"));
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.go_on:
			action.submit(binding_country_numet, binding_country_areanum,
					message);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 from the country row is handled, and only with RESULT_OK and
		// non-null data, so a cancelled pick keeps the previous country. For example, a
		// locationCode of 86 is shown as +86.
		if (1 == requestCode) {
			if (RESULT_OK == resultCode) {
				if (null != data) {
					String countryName = data.getStringExtra("countryName");
					String locationCode = data.getStringExtra("locationCode");
					binding_country_areanum.setText("+" + locationCode);
					binding_country_name.setText(countryName);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
