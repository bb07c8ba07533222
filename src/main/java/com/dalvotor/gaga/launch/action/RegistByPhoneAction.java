/*
 * Handles phone sign-up and phone binding. submit and bind read and validate the number and
 * country code. submit first asks the server whether the number is in use and requests a code with
 * type 2 only when it is free. bind requests a code with type 3 straight away. A returned
 * checkCode is forwarded to MessageValidateActivity, together with the profile fields loaded by
 * getExtra.
 */
package com.dalvotor.gaga.launch.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.MessageValidateActivity;
import com.dalvotor.gaga.launch.RegistByEmailActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistByPhoneAction extends BaseAction {

	private String gender;
	private String nick;
	private String language;

	public RegistByPhoneAction(Context context) {
		super(context);
	}

	public void submit(EditText et_phone, TextView country_num,
			final TextView message) {
		final String mobileNumber = et_phone.getText().toString().trim();
		// Trim removes surrounding spaces and replace drops every '+', so " +44 " becomes "44"
		// before it is checked and sent.
		final String localtionCode = country_num.getText().toString().trim()
				.replace("+", "");
		boolean checkResult = checkPhone(mobileNumber, localtionCode, message);
		if (checkResult) {
			this.api.IsMobileNumberUsed(mobileNumber, localtionCode,
					new ApiCallback<String>() {
						@Override
						public void onSucess(int status,String response) {
							// Only status 0 leads to a code request, and 104 shows the
							// already-registered hint. Other statuses are not handled here.
							if (status == 0) {
								sendCheckCode(mobileNumber, localtionCode,
										message, 2);
							} else if (status == 104) {
								showMsg_Launch(R.string.phone_is_registed_hint,
										message);
							}
						}

						@Override
						public void onFailure(int errorType) {
							
						}

						@Override
						public void onFinish() {
						}
					});
		}
	}

	/**
	 * Skips the in-use check that submit performs and sends the code request with type 3.
	 */
	public void bind(EditText et_phone, TextView country_num, TextView message) {
		String mobileNumber = et_phone.getText().toString().trim();
		String localtionCode =
 country_num.getText().toString().trim()
				.replace("+", "");
		boolean checkResult = checkPhone(mobileNumber, localtionCode, message);
		if (checkResult) {
			sendCheckCode(mobileNumber, localtionCode, message, 3);
		}
	}

	/**
	 * typeNum travels unchanged into the server request and, on success, into the TYPE extra. The
	 * validation screen therefore receives 2 from submit and 3 from bind.
	 */
	private void sendCheckCode(final String mobilenumber,
			final String country_num, final TextView message, final int typeNum) {
		this.api.MobileCheckCode(mobilenumber, country_num,
				Util.getLanguage_Server(context), typeNum,
				new ApiCallback<String>() {
					@Override
					public void onSucess(int status,String response) {
						if (status == 0) {
							try {
								// The code is read from the response's checkCode field. If that
								// field is missing or the body is not JSON, the exception is
								// logged and no screen opens.
								JSONObject object = new JSONObject(response);
								String checkCode = object.getString("checkCode");
								goValidate(mobilenumber, country_num,
										checkCode, typeNum);
							} catch (JSONException e) {
								L.e("", e);
							}
						} else if (status == 108) {
							showMsg_Launch(R.string.checkcode_max, message);
						}
					}

					@Override
					public void onFinish() {
					}
				});
	}

	private void goValidate(String mobilenumber, String countrynum,
			String checkCode, int num) {
		Intent intent = new Intent(context, MessageValidateActivity.class);
		intent.putExtra("TYPE", num);
		intent.putExtra("gender", gender);
		intent.putExtra("nick", nick);
		intent.putExtra("language", language);
		intent.putExtra("mobilenumber", mobilenumber);
		intent.putExtra("country_num", countrynum);
		intent.putExtra("checkCode", checkCode);
		context.startActivity(intent);
	}

	public void back() {
		((Activity) context).finish();
	}

	/**
	 * Mirrors use_phone in the email action. The current Activity is finished so the two forms
	 * replace each other instead of stacking.
	 */
	public void use_email() {
		Intent intent = new Intent(context, RegistByEmailActivity.class);
		intent.putExtra("gender", gender);
		intent.putExtra("nick", nick);
		intent.putExtra("language", language);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * Must run before submit, bind or use_email; until it does, the forwarded profile values are
	 * null.
	 */
	public void getExtra() {
		gender = ((Activity) context).getIntent().getStringExtra("gender");
		nick = ((Activity) context).getIntent().getStringExtra("nick");
		language = ((Activity) context).getIntent().getStringExtra("language");
	}
}
