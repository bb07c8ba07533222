/*
 * Completes registration once a password is chosen, by email when method is 1 (the default) or by
 * phone when it is 2. getExtra loads the profile and contact values passed on by earlier screens.
 * finish checks the password, fills a registration object from Util.getRegistInfo with those
 * values and the encrypted password, and sends it. On status 0 the callback saves a login record
 * with auto-login set to 1, stores the returned User in GaGaApplication and hands loginCallBack to
 * loginHX.
 */
package com.dalvotor.gaga.launch.action;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.EmailRegistInfo;
import com.dalvotor.sys.pojo.PhoneRegistInfo;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.pojo.UserLoginInfo;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class SetPasswordAction extends BaseAction {

	private String gender;
	private String nick;
	private String email;
	private String mobilenumber;
	private String country_num;
	private int validate_code;
	private String language;
	private int method;

	public SetPasswordAction(Context context) {
		super(context);
	}

	public void getExtra() {
		gender = ((Activity) context).getIntent().getStringExtra("gender");
		nick = ((Activity) context).getIntent().getStringExtra("nick");
		email = ((Activity) context).getIntent().getStringExtra("email");
		// validate_code is an int extra with -1 when absent. It is sent as the phone
		// registration's check code.
		validate_code = ((Activity) context).getIntent().getIntExtra(
				"validate_code", -1);
		mobilenumber = ((Activity) context).getIntent().getStringExtra(
				"mobilenumber");
		country_num = ((Activity) context).getIntent().getStringExtra(
				"country_num");
		language = ((Activity) context).getIntent().getStringExtra("language");
		method = ((Activity) context).getIntent().getIntExtra("method", 1);
	}

	public void finish(String password, final TextView message,
			final LoginAction.LoginCallBack loginCallBack) {
		boolean checkResult = checkPassword(password, message);
		// The encrypted value is computed before the check result is tested, but it is used only
		// when the check passes.
		final String encryptedPassword = encryptPsw(password);
		if (checkResult) {
			if (method == 1) {
				// If Util.getRegistInfo returns null, nothing is sent and no message is shown.
				EmailRegistInfo info = (EmailRegistInfo) Util.getRegistInfo(
						context, EmailRegistInfo.class.getName());
				if (info != null) {
					info.setEmail(email);
					info.setGenderId(gender);
					info.setLangId(language);
					info.setNickname(nick);
					info.setPassword(encryptedPassword);
					// Location is Common.py and Common.px joined with a comma, in that order.
					info.setLocation(Common.py + "," + Common.px);
					registByEmail(info, message, loginCallBack);
				}
			} else if (method == 2) {
				PhoneRegistInfo info = (PhoneRegistInfo) Util.getRegistInfo(
						context, PhoneRegistInfo.class.getName());
				if (info != null) {
					info.setGenderId(gender);
					info.setLangId(language);
					info.setNickname(nick);
					info.setPassword(encryptedPassword);
					info.setMobileNumber(mobilenumber);
					info.setLocationCode(country_num);
					info.setPassword(encryptedPassword);
					info.setCheckCode(validate_code);
					info.setLocation(Common.py + "," + Common.px);
					registByPhone(info, message, loginCallBack);
				}
			}
		}
	}

	private void registByPhone(final PhoneRegistInfo info, TextView message,
			final LoginAction.LoginCallBack loginCallBack) {
		this.api.registByPhone(info, new ApiCallback<User>() {
			@Override
			public void onSucess(int status,User user) {
				// The record keeps the encrypted password from info and login method 4, and the
				// same 4 is set on the User. The database manager is given this context through
				// onInit right before the record is saved.
				if (status == 0) {
					UserLoginInfo loginInfo = new UserLoginInfo();
					loginInfo.setAutologin(1);
					loginInfo.setLoginmethod(4);
					loginInfo.setGagaid(user.getGagaId());
					loginInfo.setMobilenumber(info.getMobileNumber());
					loginInfo.setPassword(info.getPassword());
					GaGaDBManager.getInstance().onInit(context);
					GaGaDBManager.getInstance().saveLoginInfo(loginInfo);
					user.setLoginMethod(4);
					GaGaApplication.getInstance().setUser(user);
					// This path passes true to loginHX; third-party login passes false.
					loginHX(user.getImUser(), user.getImPwd(), true,
							user.getLangId(), loginCallBack);
				}

			}

			@Override
			public void onFailure(int errorType) {
			}
		});
	}

	private void registByEmail(final EmailRegistInfo info, TextView message,
			final LoginAction.LoginCallBack loginCallBack) {
		this.api.registByEmail(info, new ApiCallback<User>() {
			@Override
			public void onSucess(int status,User user) {
				// Mirrors the phone path, storing the email and login method 5 instead.
				if (status == 0) {
					UserLoginInfo loginInfo = new UserLoginInfo();
					loginInfo.setAutologin(1);
					loginInfo.setLoginmethod(5);
					loginInfo.setGagaid(user.getGagaId());
					loginInfo.setEmail(info.getEmail());
					loginInfo.setPassword(info.getPassword());
					GaGaDBManager.getInstance().onInit(context);
					GaGaDBManager.getInstance().saveLoginInfo(loginInfo);
					user.setLoginMethod(5);
					GaGaApplication.getInstance().setUser(user);
					loginHX(user.getImUser(), user.getImPwd(), true,
							user.getLangId(), loginCallBack);
				}
			}

			@Override
			public void onFailure(int errorType) {
			}
		});
	}

	/**
	 * Blank input is rejected before the strength check, so an empty field shows password_must
	 * rather than psw_notice.
	 */
	private boolean checkPassword(String password, TextView message) {
		boolean result = false;
		if (StringUtil.isBlank(password)) {
			showMsg_Launch(R.string.password_must, message);
		} else {
			boolean checkPswResult = Util.checkPassword(password);
			if (!checkPswResult) {
				showMsg_Launch(R.string.psw_notice, message);
			} else {
				result = true;
			}
		}
		return result;
	}

}
