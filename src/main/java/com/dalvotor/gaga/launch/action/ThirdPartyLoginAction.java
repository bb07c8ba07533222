/*
 * Turns ShareSDK platform callbacks into app login. The listener methods only post message codes
 * to a Handler, so the follow-up work runs on the Looper of the thread that created this action.
 * After a completed user-info request, the server is asked whether the platform user id is known
 * for thirdType. Status 105 opens third-party registration, 104 logs in and stores a login record,
 * and 110 shows the exit dialog.
 */
package com.dalvotor.gaga.launch.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.ThirdPartyRegisterActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.ThirdLoginInfo;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.pojo.UserLoginInfo;
import com.dalvotor.sys.util.Util;

import java.util.HashMap;

public class ThirdPartyLoginAction extends BaseAction implements
		PlatformActionListener {
	/**
	 * This field shadows the inherited context; the constructor gives both the same value.
	 */
	private Context context;
	private Platform platform;
	private String thirdType;

	public ThirdPartyLoginAction(Context context, Platform plat,
			String thirdType) {
		super(context);
		this.context = context;
		this.platform = plat;
		this.thirdType = thirdType;
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action is forwarded. The platform name and result map go into
		// msg.obj, though the handler reads only msg.what.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancel is forwarded for every action, whereas completion and error are forwarded only
		// for the user-info action.
		handler.sendEmptyMessage(MSG_AUTH_CANCEL);
	}

	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SMSSDK_CALLBACK:
				break;
			case MSG_AUTH_CANCEL:
				Util.showAlert(context, R.string.auth_cancel);
				break;
			case MSG_AUTH_ERROR:
				Util.showAlert(context, R.string.auth_error);
				// The stored platform account is removed only when the network is available and
				// the platform reports itself valid.
				if (Util.isNetworkAvailable(context) && platform.isValid()) {
					platform.removeAccount(true);
				}
				break;
			case MSG_AUTH_COMPLETE: {
				Util.showAlert(context, R.string.auth_complete);
				// The callback given here does nothing on success or failure.
				checkIsThirdUserExist(new LoginAction.LoginCallBack() {

					@Override
					public void onSucess() {
					}

					@Override
					public void onFail() {

					}
				});
			}
				break;
			}
		}
	};

	private void checkIsThirdUserExist(final LoginAction.LoginCallBack loginCallBack) {
		// Uses the user id and platform name held in the platform's PlatformDb.
		PlatformDb db = platform.getDb();
		final String thirdId = db.getUserId();
		final String platformNname = db.getPlatformNname();
		api.IsThirdUserExist(thirdId, thirdType, new ApiCallback<String>() {
			@Override
			public void onSucess(int status,String response) {
				if (status == 105) {
					Intent intent = new Intent(context,
							ThirdPartyRegisterActivity.class);
					intent.putExtra("platform", platformNname);
					intent.putExtra("thirdType", thirdType);
					context.startActivity(intent);
				} else if (status == 104) {
					thirdLogin(loginCallBack);
				} else if (status == 110) {
					Util.showExitDialog((Activity) context);
				}

			}

			@Override
			public void onFailure(int errorType) {
			}
		});
	}

	private void thirdLogin(final LoginAction.LoginCallBack loginCallBack) {
		// Util.getLoginInfo supplies the base request. The third-party id is read again from the
		// PlatformDb rather than passed in from checkIsThirdUserExist.
		final ThirdLoginInfo info = (ThirdLoginInfo) Util.getLoginInfo(context,
				ThirdLoginInfo.class.getName());
		info.setThirdId(platform.getDb().getUserId());
		info.setThirdType(thirdType);
		api.thirdLogin(info, new ApiCallback<User>() {

			@Override
			public void onSucess(int status,User user) {

				if (status == 0) {
					UserLoginInfo loginInfo = new UserLoginInfo();
					loginInfo.setThirdid(platform.getDb().getUserId());
					loginInfo.setThirdtype(thirdType);
					// Login method 3 is stored in the record and on the User. Unlike registration,
					// no password or auto-login flag is saved, and loginHX receives false.
					loginInfo.setLoginmethod(3);
					GaGaDBManager.getInstance().onInit(context);
					GaGaDBManager.getInstance().saveLoginInfo(loginInfo);
					user.setLoginMethod(3);
					GaGaApplication.getInstance().setUser(user);
					loginHX(user.getImUser(), user.getImPwd(), false,
							user.getLangId(), loginCallBack);
				}
			}

			@Override
			public void onFailure(int errorType) {
			}
		});
	}

}
