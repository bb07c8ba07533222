/*
 * Asks the server for the details of one wallet transaction, chosen by uuid and transType, and
 * passes the raw reply text to the caller. getrecorddetail builds the JSON body with the session
 * token and device details and sends it. The callback in beginget forwards the response unparsed,
 * or calls onFail(null) when the request fails.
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

public class GetRecordDetailAction {

	/**
	 * Used only to create the ApiUtil for the request.
	 */
	private Context mcontext;

	public GetRecordDetailAction(Context context) {
		mcontext = context;
	}
	
	public interface GetRecordDetailCallBack{
		void onSucess(String response);
		void onFail(String msg);
	}

	public void beginget(String uuid, int transType,final GetRecordDetailCallBack callback) {
		
		getrecorddetail(uuid,transType, new ApiCallback<String>() {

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

	private void getrecorddetail(String uuid,int transType,ApiCallback<?> callback) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Unlike the other wallet actions, no "gagaId" is sent; the user is known only through
			// visitGagaId.
			jsonObject.put("uuid", uuid);
			jsonObject.put("transType", transType);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance()
					.getUser_2().getGagaId());
			jsonObject.put("method", "walletUserTranslationLogInfo");
			String url = "https://api.service.example/appServer/businessServlet/walletUserTranslationLogInfo";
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
