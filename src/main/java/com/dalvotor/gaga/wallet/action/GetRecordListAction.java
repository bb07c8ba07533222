/*
 * Loads one page of the user's wallet transactions for a given transType and returns them as
 * WalletRecord objects. getrecordlist sends the page number with a fixed page size of 20, plus the
 * user's id, token and device details. The callback in begingetlist takes the "list" field from
 * the reply and maps it with Gson into an ArrayList. A missing field, an unreadable reply or a
 * failed request becomes onFail(null).
 */
package com.dalvotor.gaga.wallet.action;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiUtil;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.WalletRecord;
import com.dalvotor.sys.util.SystemInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecordListAction {

	/**
	 * Used only to create the ApiUtil for each page request.
	 */
	private Context mcontext;

	public GetRecordListAction(Context context) {
		mcontext = context;
	}
	
	public interface GetRecordListActionCallBack{
		void onSucess(ArrayList<WalletRecord> records);
		void onFail(String msg);
	}

	/**
	 * pageNo is passed straight through to the body; the callback does not use it.
	 */
	public void begingetlist(int transType,final int pageNo,final GetRecordListActionCallBack callback) {

		getrecordlist(transType,pageNo, new ApiCallback<String>() {

			@Override
			public void onSucess(int reqID, String response) {
				try {
					JSONObject object=new JSONObject(response);
					// getString returns the array as text, which Gson then parses again; a reply
					// without "list" throws JSONException and goes to the catch.
					String recordlist=object.getString("list");
					ArrayList<WalletRecord> recordArrayList = new Gson()
							.fromJson(recordlist,
									new TypeToken<ArrayList<WalletRecord>>() {
									}.getType());
					callback.onSucess(recordArrayList);
				} catch (JSONException e) {
					e.printStackTrace();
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

	private void getrecordlist(int transType,int pageNo,ApiCallback<?> callback) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2()
					.getGagaId());
			jsonObject.put("transType", transType);
			jsonObject.put("pageNo", pageNo);
			// Every request asks for pages of 20 entries; the caller only chooses pageNo.
			jsonObject.put("pageSize", 20);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance()
					.getUser_2().getGagaId());
			jsonObject.put("method", "walletUserTranslationLog");
			String url = "https://api.service.example/appServer/businessServlet/walletUserTranslationLog";
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			new ApiUtil(mcontext).connect(url, params, callback);
		} catch (JSONException e) {
			// An error while building the body is reported as error type 2, which leads to
			// onFail(null).
			callback.onFailure(2);
		}
	}

}
