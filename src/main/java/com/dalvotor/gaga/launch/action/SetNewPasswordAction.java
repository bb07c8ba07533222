/*
 * Resets a password after a code check, by email or by phone. getExtra reads the target and
 * checkCode from the Intent, with method defaulting to 1. finish checks that both entries match
 * and pass Util.checkPassword, then encrypts the password. It uses the email reset when method is
 * 1 and the phone reset for any other value. On status 0 either path opens LoginActivity and
 * closes this screen.
 */
package com.dalvotor.gaga.launch.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.LoginActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class SetNewPasswordAction extends BaseAction {

	private int method;
	private String mobilenumber;
	private String countrynum;
	private String email;
	private String checkCode;

	public SetNewPasswordAction(Context context) {
		super(context);
	}

	public void getExtra() {
		method = ((Activity) context).getIntent().getIntExtra("method", 1);
		mobilenumber = ((Activity) context).getIntent().getStringExtra(
				"mobilenumber");
		countrynum = ((Activity) context).getIntent().getStringExtra(
				"countrynum");
		email = ((Activity) context).getIntent().getStringExtra("email");
		checkCode = ((Activity) context).getIntent().getStringExtra("checkCode");
	}

	public void finish(String password, String repassword, TextView message) {
		boolean isSame = isSame(password, repassword, message);
		if (isSame) {
			// Strength is checked only after the entries match. A mismatched pair therefore shows
			// password_not_same even if the password is also weak.
			boolean checkPswResult = Util.checkPassword(password);
			if (!checkPswResult) {
				showMsg_Launch(R.string.psw_notice, message);
			} else {
				String encryptPsw = encryptPsw(password);
				if (method == 1) {
					finPswByEmai(encryptPsw);
				} else {
					finPswByPhone(encryptPsw);
				}
			}
		}
	}

	/**
	 * Sends the mobile number, country code, check code and the already encrypted password. Any
	 * status other than 0 leaves this screen open.
	 */
	private void finPswByPhone(final String password) {
		this.api.UserMobileResetPassword(mobilenumber, countrynum, checkCode, password,
				new ApiCallback<String>() {
					@Override
					public void onSucess(int status,String response) {
						if (status == 0) {
							Intent intent = new Intent(context,
									LoginActivity.class);
							context.startActivity(intent);
							((Activity) context).finish();
						}
					}

					@Override
					public void onFailure(int errorType) {
					}
				});
	}

	/**
	 * Same flow as the phone reset, but identified by email and checkCode only.
	 */
	private void finPswByEmai(final String password) {
		this.api.UserEmailResetPassword(email, checkCode, password,
				new ApiCallback<String>() {
					@Override
					public void onSucess(int status,String response) {
						if (status == 0) {
							Intent intent = new Intent(context,
									LoginActivity.class);
							context.startActivity(intent);
							((Activity) context).finish();
						}
					}

					@Override
					public void onFailure(int errorType) {
					}
				});
	}

	/**
	 * There are three outcomes: equal and non-blank returns true, both blank shows password_must,
	 * and anything else shows password_not_same. For example, "abc" with "" counts as a mismatch,
	 * not as missing.
	 */
	private boolean isSame(String password, String repassword, TextView message) {
		boolean result = false;
		if (StringUtil.equals(password, repassword)
				&& StringUtil.isNotBlank(password)) {
			result = true;
		} else if (StringUtil.isBlank(repassword)
				&& StringUtil.isBlank(password)) {
			showMsg_Launch(R.string.password_must, message);
		} else {
			showMsg_Launch(R.string.password_not_same, message);
		}
		return result;
	}

}
