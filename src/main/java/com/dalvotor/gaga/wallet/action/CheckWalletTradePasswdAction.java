/*
 * Checks the wallet trade password with the server and returns a yes or no answer. begincheck
 * gives checkpassword an ApiCallback. checkpassword puts the current user's id, token, device
 * details and the encrypted trade password into a JSON body and sends it. The callback reads
 * "status": 0 becomes onSucess(true) and any other value becomes onSucess(false). A reply that
 * cannot be parsed, or a failed request, becomes onFail(null).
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
 * 校验交易密码
 * 
 */
public class CheckWalletTradePasswdAction extends BaseAction {

	/**
	 * Used only to create the ApiUtil that sends the request.
	 */
	private Context mcontext;

	public CheckWalletTradePasswdAction(Context context) {
		super(context);
		mcontext = context;
	}
	
	public interface CheckWalletTradePasswdCallBack{
		void onSucess(boolean tag);
		void onFail(String msg);
	}

	public void begincheck(String tradePasswd,final CheckWalletTradePasswdCallBack callback) {

		checkpassword(tradePasswd, new ApiCallback<String>() {

			@Override
			public void onSucess(int reqID, String response) {

				JSONObject object = null;
				try {
					object = new JSONObject(response);
					int status = object.getInt("status");
					// Only status 0 is a match; for example status 3 gives onSucess(false), not
					// onFail.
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

	private void checkpassword(String tradePasswd,
			ApiCallback<?> callback) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2()
					.getGagaId());
			// The inherited encryptPsw is applied before the password goes into the body.
			jsonObject.put("tradePasswd", encryptPsw(tradePasswd));
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance()
					.getUser_2().getGagaId());
			jsonObject.put("method", "walletTradePasswdCheck");
			String url = "https://api.service.example/appServer/businessServlet/walletTradePasswdCheck";
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			new ApiUtil(mcontext).connect(url, params, callback);
		} catch (JSONException e) {
			// An error while building the body is reported as error type 2 through the same
			// callback, so it ends as onFail(null).
			callback.onFailure(2);
		}
	}

}
