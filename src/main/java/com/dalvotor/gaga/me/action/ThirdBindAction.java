/*
 * Links the signed-in user's account to a Weibo, Facebook, Twitter or QQ identity through
 * ShareSDK. bindThird stores the type code and starts a fresh authorization that ends in a
 * user-info request. ShareSDK reports the outcome through the PlatformActionListener callbacks,
 * which only forward it as a message to the handler. The handler shows alerts, clears a failed
 * authorization, or on success sends the platform user id to the server with UserThird. A reply
 * code of 0 copies the id onto the cached User and calls the Bindlistener, so setOnBindListener
 * must be called before a bind can complete.
 */
package com.dalvotor.gaga.me.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.HashMap;

public class ThirdBindAction extends BaseAction implements PlatformActionListener {

	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	private Bindlistener listener;
	/**
	 * Type code from the latest bindThird call. The server callback reads it only when the reply
	 * arrives, so the most recent value decides which User field gets the id.
	 */
	private String thirdType;

	/**
	 * Created without an explicit Looper, so it runs on the thread that built this action, which
	 * is MeBindingActivity's onCreate. SDK callbacks are funnelled here before any UI or API work.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Cancel messages carry no platform, so this is null for them; only the error and
			// complete cases use it.
			Platform platform = (Platform) msg.obj;
			switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				Util.showAlert(context, R.string.auth_cancel);
			}
				break;
			case MSG_AUTH_ERROR: {	
				Util.showAlert(context, R.string.auth_error);
				// The stored authorization is dropped only when the network is up and the session
				// still reports valid, so the next attempt must log in again.
				if(Util.isNetworkAvailable(context)){
					if (platform.isValid()) {
						platform.removeAccount(true);
					}
				}
				
			}
				break;
			case MSG_AUTH_COMPLETE: {
				bindThirdAcount(platform);
			}
				break;
			}
		}
	};

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action started by authorize leads to a bind; results for other
		// actions are ignored here.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = platform;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_ERROR;
			msg.obj = platform;
			handler.sendMessage(msg);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(MSG_AUTH_CANCEL);
	}

	public ThirdBindAction(Context context) {
		super(context);
	}

	/**
	 * 第三方绑定：微博，facebook
	 * */
	public void bindThird(final String name, final String thirdType,
			final Button btn_weibo) {
		this.thirdType = thirdType;
		Platform plat = ShareSDK.getPlatform(name);
		authorize(plat);
	}

	private void authorize(Platform plat) {
		// Clearing the saved account and cookies forces a new login, so the bound id belongs to
		// whoever signs in now rather than to a cached session. showUser(null) then asks for the
		// current user's info, and the answer comes back through the callbacks above.
		plat.removeAccount(true);
		ShareSDK.removeCookieOnAuthorize(true);
		plat.setPlatformActionListener(this);
		plat.showUser(null);

	}
	/** 与第三方账号绑定 */
	private void bindThirdAcount(Platform plat) {
		PlatformDb db = plat.getDb();
		final String thirdId = db.getUserId();

		api.UserThird(GaGaApplication.getInstance().getUser_2().getPid(),
				thirdId, thirdType, new ApiCallback<String>() {
					@Override
					public void onSucess(int statusCode, String args) {
						// Only code 0 counts as bound. Any other code shows binding_fail, and
						// transport failures reach onFailure, which shows nothing.
						switch (statusCode) {
						case 0:
							// Each branch writes the id into the User field for its code (MB
							// microblog, FB Facebook, TT Twitter, QQ) and saves the user with
							// setUser so other screens see it. A code matching no branch changes
							// nothing and shows nothing.
							if (thirdType.equals("MB")) {
								User user = GaGaApplication.getInstance()
										.getUser_2();
								user.setMicroblog(thirdId);
								GaGaApplication.getInstance().setUser(user);
								listener.onSucess();
								Util.showAlert(context, R.string.binding_eds);
							}
							else if (StringUtil.equals(thirdType, "FB")) {
								User user = GaGaApplication.getInstance()
										.getUser_2();
								user.setFacebook(thirdId);
								GaGaApplication.getInstance().setUser(user);
								listener.onSucess();
								Util.showAlert(context, R.string.binding_eds);
							}
							else if (StringUtil.equals(thirdType, "TT")) {
								User user = GaGaApplication.getInstance()
										.getUser_2();
								user.setTwitter(thirdId);
								GaGaApplication.getInstance().setUser(user);
								listener.onSucess();
								Util.showAlert(context, R.string.binding_eds);
							} else if (StringUtil.equals(thirdType, "QQ")) {
							
								User user = GaGaApplication.getInstance()
										.getUser_2();
								user.setQq(thirdId);
								GaGaApplication.getInstance().setUser(user);
								listener.onSucess();
								Util.showAlert(context, R.string.binding_eds);
							}
							break;
						default:
							Util.showAlert(
									context,
									context.getResources().getString(
											R.string.binding_fail));
							break;
						}
					}

					@Override
					public void onFailure(int errorType) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});

	}

	public void setOnBindListener(Bindlistener listener) {
		this.listener = listener;
	}

	public interface Bindlistener {
		public void onSucess();
	}

}
