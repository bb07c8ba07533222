/*
 * Handles the email branch of sign-up. getExtra copies gender, nick and language from the
 * launching Intent into fields, and use_phone and goSetPassword forward those fields to the next
 * screen. go_on checks the email locally, then asks the server whether the address is taken.
 */
package com.dalvotor.gaga.launch.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.RegistByPhoneActivity;
import com.dalvotor.gaga.launch.SetPasswordActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class RegistByEmailAction extends BaseAction {

	private String gender;
	private String nick;
	private String language;

	public RegistByEmailAction(Context context) {
		super(context);
	}

	/**
	 * Context must be an Activity. Finishing it after starting the phone screen means Back does
	 * not return to the email form.
	 */
	public void use_phone() {
		Intent intent = new Intent(context, RegistByPhoneActivity.class);
		intent.putExtra("gender", gender);
		intent.putExtra("nick", nick);
		intent.putExtra("language", language);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	public void getExtra() {
		gender = ((Activity) context).getIntent().getStringExtra("gender");
		nick = ((Activity) context).getIntent().getStringExtra("nick");
		language = ((Activity) context).getIntent().getStringExtra("language");
	}

	public void go_on(final String email, final TextView message) {
		boolean checkResult = checkEmai(email, message);
		if (checkResult) {
			this.api.IsEmailUsed(email, new ApiCallback<String>() {
				@Override
				public void onSucess(int status,String response) {
					// Status 0 moves on to password setup, and 104 shows the already-registered
					// hint. Any other status leaves the screen unchanged.
					if (status == 0) {
						goSetPassword(email);
					} else if (status == 104) {
						showMsg_Launch(R.string.email_is_registed_hint, message);
					}
				}

				@Override
				public void onFailure(int errorType) {
				}
			});
		}
	}

	/**
	 * Returns true only for a non-blank string that Util.isEmail accepts. Blank input is tested
	 * first, so "" shows email_not_empty, while "abc" shows edit_correct_email_hint.
	 */
	private boolean checkEmai(String email, TextView message) {
		boolean result = false;
		if (StringUtil.isBlank(email)) {
			showMsg_Launch(R.string.email_not_empty, message);
		} else if (!Util.isEmail(email)) {
			showMsg_Launch(R.string.edit_correct_email_hint, message);
		} else {
			result = true;
		}
		return result;
	}

	private void goSetPassword(String email) {
		Intent intent = new Intent(context, SetPasswordActivity.class);
		intent.putExtra("gender", gender);
		intent.putExtra("nick", nick);
		intent.putExtra("language", language);
		intent.putExtra("email", email);
		// SetPasswordAction treats method 1, which is also its default, as email registration.
		intent.putExtra("method", 1);
		context.startActivity(intent);
	}
}
