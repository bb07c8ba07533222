package com.dalvotor.gaga.translatepackage;

import android.os.Bundle;
import android.view.View;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;

/**
 * Shown by PayNowActivityHelper once a translation order is paid. Done or back closes it.
 */
public class TranslationPaySuccessfulActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translation_pay_successful);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.btn_finish:
			finish();
			break;
		default:
			break;
		}
	}
}
