/*
 * Starts account recovery from an email address or a phone number. It checks the input locally,
 * asks the server whether the address or number is registered, and only on code 104 requests a
 * check code. It then opens FindInputValidateActivity with that code. The method extra, read in
 * the constructor, decides how checkInfo validates text. Errors appear in the caller's TextView
 * through showMsg_Launch. The validation screen receives method 1 with the email, or method 2 with
 * the number and country code, and blank strings for the unused fields.
 */
package com.dalvotor.gaga.launch.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.FindInputValidateActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FindInputAction extends BaseAction
{
	/**
	 * The value 1 requires an email format and 2 requires digits; any other value accepts any
	 * non-blank text (see checkInfo).
	 */
	private int method;
	
	public FindInputAction(Context context)
	{
		super(context);
		// The constructor casts the context to Activity and reads "method", which defaults to 1 if
		// absent.
		method = ((Activity) context).getIntent().getIntExtra("method", 1);
	}

	/**
	 * Email overload: if checkInfo fails, only its message is shown and no request is sent.
	 */
	public void go_on(final String email, final TextView message)
	{
		boolean isrightType = checkInfo(email,message);
		if (isrightType)
		{
			api.IsEmailUsed(email, new ApiCallback<String>()
			{
				@Override
				public void onSucess(int errorCode, String msg)
				{
					// Code 0 means the email is not registered and shows a message. Code 104
					// requests a check code. Other codes are ignored.
					if (errorCode == 0)
					{
						//不存在
						showMsg_Launch(R.string.email_not_exist,message);
					}
					else if (errorCode == 104)
					{
						sendEmailCheckCode(email);
					}
				}

				@Override
				public void onFailure(int errorCode)
				{
					
				}
			});
		}
	}

	public void go_on(final String mobilenumber, final String countrynum,
			final TextView message)
	{
		// The plus sign is removed, so "+86" becomes "86". This stripped form is used for
		// validation, the lookup, the code request and the next screen.
		final String locationCode = countrynum.replace("+", "");
		boolean isrightType = checkPhone(mobilenumber,locationCode,message);
		if (isrightType)
		{
			api.IsMobileNumberUsed(mobilenumber, locationCode, new ApiCallback<String>()
			{
				@Override
				public void onSucess(int errorCode, String msg)
				{
					if (errorCode == 0)
					{
						//不存在
						showMsg_Launch(R.string.phone_not_exist,message);
					}
					else if (errorCode == 104)
					{
						sendPhoneCheckCode(mobilenumber,locationCode,message);
					}
				}

				@Override
				public void onFailure(int errorCode)
				{
					
				}
			});
		}
	}
	
	
	private void sendPhoneCheckCode(final String mobilenumber, final String countrynum,final TextView message) {
		// The reply body is parsed as JSON and its "checkCode" string goes to the validation
		// screen. A parse error is only logged and no screen opens. Code 108 shows the
		// checkcode_max message.
		api.MobileCheckCode(mobilenumber, countrynum,
				Util.getLanguage_Server(context), 1, new ApiCallback<String>() {

					@Override
					public void onSucess(int errorCode, String content) {
						if (errorCode == 0) {
							try {
								JSONObject jb = new JSONObject(content);
								String checkCode = jb.getString("checkCode");
								goValidate(mobilenumber,countrynum, checkCode);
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
						
					}

					@Override
					public void onFailure(int errorCode) {
						
					}
				});
	}
	
	
	
	private void sendEmailCheckCode(final String email)
	{
		// Unlike the phone path, non-zero codes here show no message.
		api.EmailCheckCode(email, new ApiCallback<String>()
		{
			@Override
			public void onSucess(int errorCode, String content)
			{
				if (errorCode == 0)
				{
					try
					{
						JSONObject jb = new JSONObject(content);
						String checkCode = jb.getString("checkCode");
						goValidate(email, checkCode);
					}
					catch (JSONException e)
					{
						L.e("", e);
					}
				}
			}

			@Override
			public void onFailure(int errorCode)
			{
				
			}
			@Override
			public void onFinish()
			{
				
			}
		});
	}
	
	
	/**
	 * The phone fields are sent as "" so the next screen reads empty strings instead of null.
	 */
	void goValidate(String email, String checkCode)
	{
		Intent intent = new Intent(context, FindInputValidateActivity.class);
		intent.putExtra("method", 1);
		intent.putExtra("email", email);
		intent.putExtra("mobilenumber", "");
		intent.putExtra("countrynum", "");
		intent.putExtra("checkCode", checkCode);
		context.startActivity(intent);
	}
	
	
	/**
	 * This overload sends method 2 and leaves the email as "".
	 */
	void goValidate(String mobilenumber, String countrynum,
			String checkCode)
	{
		Intent intent = new Intent(context, FindInputValidateActivity.class);
		intent.putExtra("method", 2);
		intent.putExtra("checkCode", checkCode);
		intent.putExtra("mobilenumber", mobilenumber);
		intent.putExtra("countrynum", countrynum);
		intent.putExtra("email", "");
		context.startActivity(intent);
	}
	
	
	/**
	 * Blank text is rejected first, whatever the method. For example, "abc" with method 2 shows
	 * phone_type_error and returns false.
	 */
	private boolean checkInfo(String Info,TextView message)
	{
		boolean isrightType = false;
		if (StringUtil.isBlank(Info))
		{
			showMsg_Launch(R.string.content_notnull,message);
		}
		else if (method == 1)
		{
			if (!Util.isEmail(Info))
			{
				showMsg_Launch(R.string.edit_correct_email_hint,message);
			}
			else
			{
				isrightType = true;
			}
		}
		else if (method == 2)
		{
			if (!Util.isNumber(Info))
			{
				showMsg_Launch(R.string.phone_type_error,message);
			}
			else
			{
				isrightType = true;
			}
		}
		else
		{
			isrightType = true;
		}
		return isrightType;

	}
	
	
}
