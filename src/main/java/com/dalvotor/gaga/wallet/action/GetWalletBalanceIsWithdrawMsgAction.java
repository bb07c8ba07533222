/*
 * Asks the server how much of a wallet's balance can be withdrawn and returns the answer as a
 * WithdrawInfo. get sends the wallet type with the user's id, token and device details. The
 * callback in beginget maps the reply with Gson, but only when the request id is 0. Any other
 * request id, or a failed request, becomes onFail(null).
 */
package com.dalvotor.gaga.wallet.action;

import android.content.Context;

import com.google.gson.Gson;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiUtil;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.WithdrawInfo;
import com.dalvotor.sys.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取钱包金额可提现信息
 * 
 */
public class GetWalletBalanceIsWithdrawMsgAction {

	/**
	 * Used only to create the ApiUtil for the request.
	 */
	private Context mcontext;

	public GetWalletBalanceIsWithdrawMsgAction(Context context) {
		mcontext = context;
	}
	
	public interface GetWalletBalanceIsWithdrawMsgCallBack{
		void onSucess(WithdrawInfo withdrawInfo);
		void onFail(String msg);
	}

	/**
	 * walletType is sent as a string here, while RequestWalletWithdrawAction sends it as an int.
	 */
	public void beginget(String walletType,final GetWalletBalanceIsWithdrawMsgCallBack callback) {
		get(walletType, new ApiCallback<String>() {

			@Override
			public void onSucess(int reqID, String response) {

				// Only a reply with reqID 0 is parsed; any other request id goes to onFail(null)
				// without reading the body.
				if (reqID == 0)
					callback.onSucess(new Gson().fromJson(response, WithdrawInfo.class) );
				else
					callback.onFail(null);
			}
			
			@Override
			public void onFailure(int errorType) {
				super.onFailure(errorType);
				
				callback.onFail(null);
			}
		});
	}

	private void get(String walletType,ApiCallback<?> callback) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2()
					.getGagaId());
			jsonObject.put("walletType", walletType);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance()
					.getUser_2().getGagaId());
			jsonObject.put("method", "walletBalanceIsWithdraw");
			String url = "https://api.service.example/appServer/businessServlet/walletBalanceIsWithdraw";
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			new ApiUtil(mcontext).connect(url, params, callback);
		} catch (JSONException e) {
			// An error while building the body is reported as error type 2, which calls the
			// caller's onFail(null).
			callback.onFailure(2);
		}
	}

}
