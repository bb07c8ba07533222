/*
 * Checks the wallet login password with the server and returns the answer as a boolean. begincheck
 * passes an ApiCallback to checkpassword, which builds a JSON body from the current user's id and
 * token plus the encrypted password and sends it. A reply with status 0 becomes onSucess(true) and
 * any other status becomes onSucess(false). An unreadable reply or a failed request becomes
 * onFail(null).
 */
package com.dalvotor.gaga.wallet.action;

import android.content.Context;

import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiUtil;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验当前登录密码
 * 
 */
public class CheckWalletLoginPasswdAction extends BaseAction {

	/**
	 * Used only to create the ApiUtil for each request.
	 */
	private Context mcontext;
	
	public CheckWalletLoginPasswdAction(Context context) {
		super(context);
		mcontext=context;
	}

	public interface CheckWalletLoginPasswdCallBack{
		void onSucess(boolean tag);
		void onFail(String msg);
	}
	
	public void begincheck(String password,final CheckWalletLoginPasswdCallBack callback) {
		
		checkpassword(password, new ApiCallback<String>() {

			@Override
			public void onSucess(int reqID, String response) {
				JSONObject object = null;
				try {
					object = new JSONObject(response);
					int status = object.getInt("status");
					// Only status 0 counts as a match; for example status 1 gives onSucess(false),
					// not onFail.
					if (status == 0) {
						
						callback.onSucess(true);
						
					} else {
						
						callback.onSucess(false);
						
					}
				} catch (JSONException e) {
					callback.onFail(null);
				}
			}

			@Override
			public void onFailure(int errorType) {
				super.onFailure(errorType);
				
				callback.onFail(null);
			}
		});
	}
	
	private void checkpassword(String loginPasswd, ApiCallback<?> callback) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2()
					.getGagaId());
			// The password goes through the inherited encryptPsw before it is put into the body.
			jsonObject.put("loginPasswd",encryptPsw(loginPasswd));
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance()
					.getUser_2().getGagaId());
			jsonObject.put("method", "walletLoginPasswdCheck");
			String url = "https://api.service.example/appServer/businessServlet/walletLoginPasswdCheck";
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			new ApiUtil(mcontext).connect(url, params, callback);
		} catch (JSONException e) {
			// An error while building the body reaches the caller as onFail(null), through
			// onFailure with error type 2.
			callback.onFailure(2);
		}
	}
}
