/*
 * Second step of account recovery. It holds the contact details and the expected check code taken
 * from the intent. Call getExtra, then init, before go_on or resend; init stores the time and
 * message views, starts the countdown and fills the hint. go_on compares the typed code with
 * checkCode and opens SetNewPasswordActivity on a match. resend asks for a new code by phone and
 * replaces the stored one.
 */
package com.dalvotor.gaga.launch.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.SetNewPasswordActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FindInputValidateAction extends BaseAction
{
	private int method; // 登录方式，手机号码登录(2),邮箱登录(1)

	private String mobilenumber; // 手机号码

	private String countrynum; // 国家号码

	private String email;

	private String checkCode; // 检验码

	/**
	 * Countdown view stored by init. resend disables it while a request is pending and re-enables
	 * it in onFinish.
	 */
	private TextView time;

	private TextView message;

	public FindInputValidateAction(Context context)
	{
		super(context);
	}

	public void getExtra()
	{
		method = ((Activity) context).getIntent().getIntExtra("method", 1);
		mobilenumber = ((Activity) context).getIntent().getStringExtra(
				"mobilenumber");
		countrynum = ((Activity) context).getIntent().getStringExtra(
				"countrynum");
		email = ((Activity) context).getIntent().getStringExtra("email");
		checkCode = ((Activity) context).getIntent()
				.getStringExtra("checkCode");
	}

	public void init(final TextView time, final TextView validate_hint,
			final TextView message)
	{
		this.time = time;
		this.message = message;
		addTimeCount(time);
		String str = "";
		// Method 1 uses the email hint; any other value uses the phone hint, where countrynum "44"
		// and mobilenumber "12345" show "+44 12345".
		if (method == 1)
		{
			str = String.format(
					context.getString(R.string.email_checkcode_hint), email);
		}
		else
		{
			str = String.format(
					context.getString(R.string.phone_checkcode_hint), "+"
							+ countrynum + " " + mobilenumber);
		}
		validate_hint.setText(str);
	}

	/**
	 * The button is disabled while the code is checked and re-enabled in both branches. The method
	 * passed in, not the field, goes to the next screen.
	 */
	public void go_on(final String validate, final int method, final Button go_on)
	{
		go_on.setEnabled(false);
		boolean checkCodeinput = checkCode(validate, checkCode, message);
		if (checkCodeinput)
		{
			Intent intent = new Intent(context, SetNewPasswordActivity.class);
			intent.putExtra("method", method);
			intent.putExtra("email", email);
			intent.putExtra("mobilenumber", mobilenumber);
			intent.putExtra("countrynum", countrynum);
			intent.putExtra("checkCode", checkCode);
			((Activity) context).startActivity(intent);
			go_on.setEnabled(true);
		}
		else 
		{
			go_on.setEnabled(true);
		}
	}

	public void resend()
	{
		time.setEnabled(false);
		// The request always goes to the phone endpoint with the stored number and country code,
		// whatever the method.
		api.MobileCheckCode(mobilenumber, countrynum,
				Util.getLanguage_Server(context), 1, new ApiCallback<String>() {

					@Override
					public void onSucess(int errorCode, String content) {
						if (errorCode == 0) {
							// The countdown restarts only on code 0. The new code overwrites the
							// field, so later go_on calls compare against it.
							addTimeCount(time);
							try {
								JSONObject jb = new JSONObject(content);
								String checkCode = jb.getString("checkCode");
								FindInputValidateAction.this.checkCode = checkCode;
							} catch (JSONException e) {
								L.e("", e);
							}
						} else if (errorCode == 108) {
							// 发送短信次数达到上限
							showMsg_Launch(R.string.checkcode_max,message);
						}
					}

					@Override
					public void onFinish() {
						time.setEnabled(true);
					}

					@Override
					public void onFailure(int errorCode) {

					}
				});
	}

}
