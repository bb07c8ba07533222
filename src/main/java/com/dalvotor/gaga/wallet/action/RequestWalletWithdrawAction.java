/*
 * Sends a withdrawal request for the current user and passes the server's raw reply to the caller.
 * beginRequest forwards the wallet type, amount, withdrawal type, card number and remark to
 * request. request puts them, with the user's id, token and device details, into a JSON body and
 * sends it. The callback calls onSucess with the raw response text, or onFail(null) when the
 * request fails.
 */
package com.dalvotor.gaga.wallet.action;

import android.content.Context;

import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiUtil;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包提现请求
 * 
 */
public class RequestWalletWithdrawAction {

	/**
	 * Used only to create the ApiUtil for the request.
	 */
	private Context mcontext;

	public RequestWalletWithdrawAction(Context context) {
		mcontext = context;
	}
	
	public interface RequestWalletWithdrawCallBack{
		void onSucess(String response);
		void onFail(String msg);
	}

	/**
	 * The amount is a string and is sent exactly as given; this class does not check the values
	 * before sending.
	 */
	public void beginRequest(int walletType, String amount, int withdrawType,
			String cardNumber, String remark,
			final RequestWalletWithdrawCallBack callback) {
		request(walletType, amount, withdrawType, cardNumber, remark,
				new ApiCallback<String>() {

					@Override
					public void onSucess(int reqID, String response) {

						// The response is not parsed, so the caller must read any status from the
						// raw text.
						callback.onSucess(response);
					}
					
					@Override
					public void onFailure(int errorType) {
						super.onFailure(errorType);
						
						callback.onFail(null);
					}
				});
	}

	private void request(int walletType, String amount, int withdrawType,
			String cardNumber, String remark, ApiCallback<?> callback) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2()
					.getGagaId());
			jsonObject.put("walletType", walletType);
			jsonObject.put("amount", amount);
			jsonObject.put("withdrawType", withdrawType);
			jsonObject.put("cardNumber", cardNumber);
			// With org.json, putting a null value removes the key, so a null remark or cardNumber
			// is left out of the body instead of being sent as null.
			jsonObject.put("remark", remark);

			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance()
					.getUser_2().getGagaId());
			jsonObject.put("method", "walletWithdrawRequest");
			String url = "https://api.service.example/appServer/businessServlet/walletWithdrawRequest";
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			new ApiUtil(mcontext).connect(url, params, callback);
		} catch (JSONException e) {
			// An error while building the body is reported as error type 2 and reaches the caller
			// as onFail(null).
			callback.onFailure(2);
		}
	}
}
