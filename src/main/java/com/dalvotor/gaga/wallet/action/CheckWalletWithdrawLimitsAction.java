/*
 * Fetches the withdrawal fee information for the current user and returns it as a
 * WalletMessageInfo. check sends a JSON body with the user's id, token and device details. The
 * callback in begincheck maps the whole reply with Gson and passes the object on. A failed request
 * becomes onFail(null). Unlike the password actions, this class does not extend BaseAction.
 */
package com.dalvotor.gaga.wallet.action;

import android.content.Context;

import com.google.gson.Gson;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiUtil;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.WalletMessageInfo;
import com.dalvotor.sys.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取提现费率信息
 * 
 */
public class CheckWalletWithdrawLimitsAction {

	/**
	 * Used only to create the ApiUtil for the request.
	 */
	private Context mcontext;

	public CheckWalletWithdrawLimitsAction(Context context) {
		mcontext = context;
	}
	
	public interface CheckWalletWithdrawLimitsCallBack{
		void onSucess(WalletMessageInfo walletMessageInfo);
		void onFail(String msg);
	}

	public void begincheck(final CheckWalletWithdrawLimitsCallBack callback) {
		check(new ApiCallback<String>() {

			@Override
			public void onSucess(int reqID, String response) {

				// The whole response body is mapped to WalletMessageInfo; no status field is
				// checked before the mapping.
				callback.onSucess(new Gson().fromJson(response,
						WalletMessageInfo.class));
			}
			
			@Override
			public void onFailure(int errorType) {
				super.onFailure(errorType);
				callback.onFail(null);
			}
		});
	}

	private void check(ApiCallback<?> callback) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2()
					.getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance()
					.getUser_2().getGagaId());
			jsonObject.put("method", "walletWithdrawLimits");
			String url = "https://api.service.example/appServer/businessServlet/walletWithdrawLimits";
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			new ApiUtil(mcontext).connect(url, params, callback);
		} catch (JSONException e) {
			// An error while building the body is sent to onFailure as error type 2, which calls
			// the caller's onFail(null).
			callback.onFailure(2);
		}
	}

}
