/*
 * Fetches the list of red packets the current user has sent and passes the raw reply text to the
 * caller. getRedPacketMySendList builds a JSON body with the user's id, token and device details
 * and sends it. The callback in beginget forwards the response unparsed, or calls onFail(null)
 * when the request fails.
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
 * 获取我发出的红包列表
 *
 */
public class GetRedPacketMySendListAction {

	/**
	 * Used only to create the ApiUtil for the request.
	 */
	private Context mcontext;

	public GetRedPacketMySendListAction(Context context) {
		mcontext = context;
	}
	
	public interface GetRedPacketMySendListCallBack{
		void onSucess(String response);
		void onFail(String msg);
	}

	public void beginget(final GetRedPacketMySendListCallBack callback) {
		getRedPacketMySendList(new ApiCallback<String>() {

			@Override
			public void onSucess(int reqID, String response) {

				// The caller receives the raw JSON text and must parse it itself.
				callback.onSucess(response);
			}
			
			@Override
			public void onFailure(int errorType) {
				super.onFailure(errorType);
				
				callback.onFail(null);
			}
		});
	}

	private void getRedPacketMySendList(ApiCallback<?> callback) {
		try {
			JSONObject jsonObject = new JSONObject();
			// gagaId and visitGagaId both carry the current user's id.
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2()
					.getGagaId());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance()
					.getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("method", "redPacketMySendList");
			String url = "https://api.service.example/appServer/businessServlet/redPacketMySendList";
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			new ApiUtil(mcontext).connect(url, params, callback);
		} catch (JSONException e) {
			// An error while building the body is reported as error type 2 and ends as
			// onFail(null).
			callback.onFailure(2);
		}
	}
}
