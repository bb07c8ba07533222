/*
 * Helper for the login and registration screens. It checks a verification code and a phone number,
 * hashes passwords, starts a resend countdown on a TextView, and logs into the Easemob chat
 * service. A failed check is reported by putting a string resource on the given TextView through
 * showMsg_Launch. loginHX starts the chat login on a background thread and does not wait for it:
 * it saves the language, reports success to the callback and replaces the current Activity with
 * MenuActivity. If that first login fails, hx2login makes one more attempt.
 */
package com.dalvotor.sys.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.GaGaHXSDKHelper;
import com.dalvotor.gaga.launch.action.LoginAction;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.util.AnimationUtil;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.TimeCount;
import com.dalvotor.sys.util.Util;

import java.util.List;

public class BaseAction {
	public Context context;
	public ApiImpl api;

	public BaseAction(Context context) {
		this.context = context;
		api = new ApiImpl(context);
	}

	/**
	 * msg is a string resource id, handed straight to setText(int); the animation is added on each
	 * call.
	 */
	public void showMsg_Launch(int msg, final TextView message) {
		message.setText(msg);
		AnimationUtil.addMsgAnimation(message);
	}

	/**
	 * 登陆环信
	 * 
	 * @return true 表示进行环信登陆 否则 表示失败
	 */
	public boolean loginHX(final String imUser, final String imPsw, boolean isRegist, String langId, final LoginAction.LoginCallBack loginCallBack) {
		// Three conditions must all hold: a non-empty user, a non-empty password and an already
		// initialised chat SDK. Otherwise only the callback's onFail runs and the method returns
		// false.
		if (!TextUtils.isEmpty(imUser) && !TextUtils.isEmpty(imPsw) && GaGaApplication.getInstance().isHXInited) {
			// The user's vibrate and sound preferences are copied into the chat SDK's settings
			// model before the login starts.
			GaGaHXSDKHelper.getInstance().getModel().setSettingMsgVibrate(GaGaApplication.getInstance().getUser_2().isVibrate());
			GaGaHXSDKHelper.getInstance().getModel().setSettingMsgSound(GaGaApplication.getInstance().getUser_2().isVoice());

			// The login runs on a new thread, and its callbacks fire at some later time, usually
			// after this method has returned.
			new Thread(new Runnable() {
				@Override
				public void run() {
					EMChatManager.getInstance().login(imUser, imPsw, new EMCallBack() {
						@Override
						public void onSuccess() {
							L.e("HXLogin", "HXLogin success");
							GaGaApplication.getInstance().setUserName(imUser);
							GaGaApplication.getInstance().setPassword(imPsw);

							/** 同步群组 **/
							try {
								// Local conversations are loaded first, then a group refresh from
								// the server is requested asynchronously. Its callbacks are empty,
								// so the result is not acted on. Any exception here logs the app
								// user out and skips both the nickname update and the logged-in
								// flag.
								EMChatManager.getInstance().loadAllConversations();
								EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
									@Override
									public void onSuccess(List<EMGroup> value) {
									}

									@Override
									public void onError(int error, String errorMsg) {

									}
								});
							} catch (Exception e) {
								L.e("BaseAction", e.toString());
								GaGaApplication.getInstance().logout(null);
								return;
							}

							/** 更新个人信息 **/
							boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(GaGaApplication.getInstance().getUser_2().getNickname());
							if (!updatenick) {
								L.e("BaseAction", "update current user nick fail");
							}

							// Set last, after the nickname update, whether or not that update
							// succeeded.
							GaGaApplication.getInstance().isHXLoged = true;

						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, String message) {
							L.e("HXLogin", "HXLogin fail----------code:" + code + " message:" + message);
							// A failed first attempt gets exactly one more try through hx2login,
							// whose own failure is not retried.
							hx2login(imUser, imPsw);
						}
					});
				}
			}).start();

			// These steps run as soon as the thread is started. The language is saved and applied,
			// the callback is told of success and the screen switches before the chat login has
			// finished.
			Util.SaveLanguage(context, langId);
			Util.ChangeLanguage(context, langId);
			loginCallBack.onSucess();
			// isRegist is forwarded as the "isRegist" extra. The casts below need context to be an
			// Activity, or they throw ClassCastException.
			Intent intent = new Intent(context, MenuActivity.class);
			intent.putExtra("isRegist", isRegist);
			((Activity) context).startActivity(intent);
			((Activity) context).finish();
			return true;
		} else {
			loginCallBack.onFail();
			return false;
		}

	}

	/**
	 * Second login attempt. It takes the same success steps as loginHX but loads conversations
	 * without the server group refresh, and a second failure ends with the error line only.
	 */
	private void hx2login(final String imUser, final String imPsw) {
		EMChatManager.getInstance().login(imUser, imPsw, new EMCallBack() {
			@Override
			public void onSuccess() {
				L.e("HXLogin", "HXLogin success");
				GaGaApplication.getInstance().setUserName(imUser);
				GaGaApplication.getInstance().setPassword(imPsw);

				/** 加载会话 **/
				try {
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					L.e("BaseAction", e.toString());
					GaGaApplication.getInstance().logout(null);
					return;
				}

				/** 更新个人信息 **/
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(GaGaApplication.getInstance().getUser_2().getNickname());
				if (!updatenick) {
					L.e("BaseAction", "update current user nick fail");
				}
				GaGaApplication.getInstance().isHXLoged = true;

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				L.e("HXLogin", "HXLogin fail----------code:" + code + " message:" + message);

			}
		});
	}

	/**
	 * 密码加密算法
	 */
	public String encryptPsw(String password) {
		// Yields the MD5 of the password only while Common.IsMD5 is set. When it is cleared, the
		// empty starting value is returned, not the plain password.
		String psw = "";
		if (Common.IsMD5) {
			psw = EncryptionUtil.md5(password);
		}
		return psw;
	}

	/**
	 * 验证码验证
	 */
	public boolean checkCode(String input, String oriCode, TextView message) {
		// A blank input fails with content_notnull before any comparison. Otherwise the input must
		// match oriCode by StringUtil.equals: "1234" against "1234" passes, while "1234" against
		// "1235" shows checkcode_not_same.
		if (StringUtil.isBlank(input)) {
			showMsg_Launch(R.string.content_notnull, message);
			return false;
		}
		if (StringUtil.equals(input, oriCode)) {
			return true;
		} else {
			showMsg_Launch(R.string.checkcode_not_same, message);
			return false;
		}
	}

	/**
	 * 开启计时器
	 */
	public void addTimeCount(TextView time) {
		// The normal_font and blue colours and the re_send label are all handed to TimeCount.
		int startcolor = context.getResources().getColor(R.color.normal_font);
		int endcolor = context.getResources().getColor(R.color.blue);
		// Total of Common.VALIDATE_RESEND_TIME, 60,000 ms, with a 1000 ms step; each call builds
		// and starts a new counter.
		TimeCount timeCount = new TimeCount(Common.VALIDATE_RESEND_TIME, 1000, time, context.getString(R.string.re_send), startcolor, endcolor);
		timeCount.start();
	}

	/**
	 * 验证手机号码格式
	 */
	public boolean checkPhone(String mobilenumber, String localtionCode, TextView message) {
		// A blank number fails first. localtionCode must not be null, since equals is called on
		// it.
		if (StringUtil.isBlank(mobilenumber)) {
			showMsg_Launch(R.string.phone_not_empty, message);
			return false;
		}

		// With code "86" the number needs exactly 11 digits starting with 1. For example,
		// 13812345678 passes and 2381234567 fails.
		if (localtionCode.equals("86")) {
			String reg = "^[1]{1}[0-9]{10}$";
			if (!mobilenumber.matches(reg)) {
				showMsg_Launch(R.string.phone_type_error, message);
				return false;
			}
		} else {
			// Any other code accepts 7 to 12 digits only. For example, 1234567 passes, while
			// 123456 or a number holding '+' or spaces fails.
			String reg = "^[0-9]{7,12}$";
			if (!mobilenumber.matches(reg)) {
				showMsg_Launch(R.string.phone_type_error, message);
				return false;
			}
		}
		return true;
	}

}
