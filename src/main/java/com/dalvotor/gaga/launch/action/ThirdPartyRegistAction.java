/*
 * Validates a third-party sign-up form, registers the account with the server, then stores the
 * login locally and starts the chat login. regist checks gender and then nickname, and stops at
 * the first failed check after showing its message in the given TextView. getGenderId must run
 * before registByThird, because it writes the genderId field that registByThird copies into the
 * request. A successful registration also starts an optional avatar upload; that upload runs on
 * its own and updates the current user's avatar key only when the upload succeeds.
 */
package com.dalvotor.gaga.launch.action;

import android.content.Context;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lib.qiniu.android.http.ResponseInfo;
import com.lib.qiniu.android.storage.UpCompletionHandler;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.ThirdRegistInfo;
import com.dalvotor.sys.pojo.TokenResponse;
import com.dalvotor.sys.pojo.UploadPicToken;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.pojo.UserLoginInfo;
import com.dalvotor.sys.uploadpic.UploadPic;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 第三方注册信息
 * 
 * @ClassName: ThirdPartyRegistAction
 * 
 */
public class ThirdPartyRegistAction extends BaseAction {
	/**
	 * Set only by getGenderId, to "M" or "F", and read when the registration request is built.
	 */
	private String genderId;

	public ThirdPartyRegistAction(Context context) {
		super(context);
	}

	public void regist(String nickname, RadioGroup gender_rp, String avatarUrl,
			String newAvatarUrl, TextView message, String thirdId,
			String thirdType, LoginAction.LoginCallBack loginCallBack) {

		// Gender is checked first, so a form that fails both checks shows only the gender message.
		boolean b_gender = getGenderId(gender_rp, message);
		if (b_gender) {
			boolean b_name = checkNickName(nickname, message);
			if (b_name) {
				registByThird(nickname, avatarUrl, newAvatarUrl, thirdId,
						thirdType, loginCallBack);
			}
		}
	}

	private void registByThird(String nickname, String avatarUrl,
			String newAvatarUrl, String thirdId, String thirdType,
			LoginAction.LoginCallBack loginCallBack) {
		// The stored registration object is loaded by its class name and then filled in. Fields it
		// already holds that are not set below are sent as they are.
		ThirdRegistInfo info = (ThirdRegistInfo) Util.getRegistInfo(context,
				ThirdRegistInfo.class.getName());
		info.setAvatarUrl(avatarUrl);
		info.setGenderId(genderId);

		// Joins the two shared coordinates with a comma, with py first; for example, py 31.2 and
		// px 121.5 give "31.2,121.5".
		info.setLocation(Common.py + "," + Common.px);

		info.setNickname(nickname);

		String language = Util.getLanguage_Server(context);
		info.setLangId(language);

		info.setThirdId(thirdId);

		info.setThirdType(thirdType);
		api.registByThird(info, new ApiCallback<User>() {
			@Override
			public void onSucess(int code, User user) {
				// Any nonzero code, like onFailure, ends the flow silently, and loginCallBack is
				// never called.
				if (code == 0) {
					UserLoginInfo info = new UserLoginInfo();
					info.setLoginmethod(3);
					info.setThirdid(thirdId);
					info.setThirdtype(thirdType);
					// The database manager is initialised with the context before the save, so the
					// login record is written through an initialised instance.
					GaGaDBManager.getInstance().onInit(context);
					GaGaDBManager.getInstance().saveLoginInfo(info);
					user.setLoginMethod(3);


					
					GaGaApplication.getInstance().setUser(user);
					// The avatar upload is started but not awaited, so the chat login below runs
					// at once and does not depend on the upload's result.
					if (StringUtil.isNotBlank(newAvatarUrl)) {
						uploadPic(newAvatarUrl, user.getGagaId());
					}
					loginHX(user.getImUser(), user.getImPwd(), true,
							user.getLangId(), loginCallBack);
				}

			}

			@Override
			public void onFailure(int errorType) {
			}
		});
	}

	private void uploadPic(final String newAvatarUrl, String gagaId) {
		// Requests an upload token for the user, with the fixed arguments "1" and "AV", and uses
		// only the first token returned.
		api.FileUploadToken(gagaId, "1", "AV", new ApiCallback<TokenResponse>() {

			@Override
			public void onSucess(int code, TokenResponse t) {
				if (code == 0) {
					List<UploadPicToken> tokens = t.getTokens();
					L.d("==", tokens.get(0).getToken());
					UploadPic.getInstance().startUpload(newAvatarUrl,
							tokens.get(0).getToken(), new UpCompletionHandler() {

								@Override
								public void complete(String key,
										ResponseInfo info, JSONObject response) {
									L.d("==", response);
									// The avatar key is written to the application's current user
									// only when the storage service reports success; failures are
									// only logged.
									if (info.isOK()) {
										GaGaApplication.getInstance()
												.getUser_2()
												.setAvatarUrl(key);
									}
								}
							});
				}
			}

			@Override
			public void onFailure(int errorType) {
			}
		});

	}

	

	/**
	 * Returns true only for a non-blank nickname of at most 20 characters, so 20 passes and 21
	 * shows the length hint.
	 */
	private boolean checkNickName(String nickname, TextView message) {
		boolean isBLank = false;
		if (StringUtil.isBlank(nickname)) {
			showMsg_Launch(R.string.nickneme_must, message);
		} else if (nickname.length() > 20) {
			showMsg_Launch(R.string.nickneme_max_hint, message);
		} else {
			isBLank = true;
		}
		return isBLank;
	}

	/**
	 * Maps the checked radio button to "M" or "F". When neither is checked, genderId keeps its
	 * earlier value and the method returns false.
	 */
	private boolean getGenderId(RadioGroup gender_rp, TextView message) {
		boolean bo = true;
		int checkedId = gender_rp.getCheckedRadioButtonId();
		if (checkedId == R.id.gender_radiobtn_boy) {
			genderId = "M";
		} else if (checkedId == R.id.gender_radiobtn_girl) {
			genderId = "F";
		} else {
			showMsg_Launch(R.string.selectgender, message);
			bo = false;
		}
		return bo;
	}
}
