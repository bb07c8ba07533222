/*
 * Fetches the logged-in user's wallet balance by posting a JSON body through ApiUtil, then reports
 * the outcome through GetWalletBalanceCallBack. beginget wraps the caller's callback: server code
 * 0 passes the raw response message to onSucess, and any other code passes it to onFail. A
 * transport failure calls onFail with null, so a null message tells the caller that no server
 * answer arrived.
 */
package com.dalvotor.gaga.me.action;

import android.content.Context;

import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiUtil;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取钱包余额
 */
public class GetWalletBalanceAction {

	private Context mcontext;

	public interface GetWalletBalanceCallBack {
		void onSucess(String message);

		void onFail(String message);
	}

	public GetWalletBalanceAction(Context context) {
		mcontext = context;
	}

	public void beginget(final GetWalletBalanceCallBack callback) {
		getWalletBalance(new ApiCallback<String>() {
			@Override
			public void onSucess(int code, String message) {
			    	if (code == 0) {
			    		callback.onSucess(message);
			    	} else {
			    		callback.onFail(message);
			    	}
			 
			}
			@Override
			public void onFailure(int error) {
				super.onFailure(error);
				// Base handling runs first. The null argument marks a transport failure, as
				// opposed to a rejection by the server.
				callback.onFail(null);
			}
		});
	}

	private void getWalletBalance(ApiCallback<?> callBack) {
		try {
			JSONObject jsonObject = new JSONObject();
			// gagaId and visitGagaId both take the current user's id, so the balance requested is
			// always the user's own.
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("method","walletBalanceGet");// 方法名字
			String url = "https://webapi.service.example/appServer/businessServlet/walletBalanceGet"; // 接口地址
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			new ApiUtil(mcontext).connect(url, params,callBack);
		} catch (JSONException e) {
			// If building the JSON body fails, no request is sent. The callback is failed with
			// error 2, which beginget turns into onFail(null).
			callBack.onFailure(2);
		}
	}
}
