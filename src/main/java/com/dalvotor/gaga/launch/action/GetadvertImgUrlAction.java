/*
 * Fetches one advertising image URL. getAdvertImgUrl builds a JSON body with the token, OS
 * version, app version, visit id and method name, then posts it through ApiUtil.connect.
 * begingetAd reads the reply and reports through GetRecordListActionCallBack.
 */
package com.dalvotor.gaga.launch.action;

import android.content.Context;

import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiUtil;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.SystemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetadvertImgUrlAction {
	private Context mcontext;

	public GetadvertImgUrlAction(Context context) {
		this.mcontext = context;
	}

	public void begingetAd(final GetRecordListActionCallBack callBack) {
		getAdvertImgUrl(new ApiCallback<String>() {

			@Override
			public void onSucess(int errorCode, String content) {
				try {
					// The reply {"status":"0","advertImgUrl":["a","b"]} gives onSucess("a"). An
					// empty array, any other status or a parse error gives onFail(""), while a
					// transport failure gives onFail(null).
					if ("0".equals(new JSONObject(content).getString("status"))) {
						JSONArray arry = new JSONObject(content)
								.getJSONArray("advertImgUrl");
						if (arry.length() > 0) {
							callBack.onSucess(arry.getString(0));
						} else {
							callBack.onFail("");
						}

					} else {
						callBack.onFail("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.onFail("");
				}

			}
			
			@Override
			public void onFailure(int errorCode) {
				super.onFailure(errorCode);
				callBack.onFail(null);
			}

		});
	}

	/**
	 * Receives the first URL on success; on failure it gets "" for a bad reply and null for a
	 * failed request.
	 */
	public interface GetRecordListActionCallBack {
		void onSucess(String advertImgUrl);

		void onFail(String message);
	}

	/**
	 * 获取广告位接口
	 */
	private void getAdvertImgUrl(ApiCallback<?> mcallback) {
		try {
			JSONObject j = new JSONObject();
			j.put("token", GaGaApplication.getInstance().getToken());
			j.put("os", SystemInfo.getMobileVersion());
			j.put("usingVersion", SystemInfo.getAppVersion());
			j.put("visitGagaId", GaGaApplication.getInstance().getVisitGagaId());
			j.put("method", "advertImgUrl");
			String url = "https://webapi.app.example/gagaServer/businessServlet/advertImgUrl";
			HttpParams params = new HttpParams();
			params.putJsonParams(j.toString());
			ApiUtil api = new ApiUtil(mcontext);
			api.connect(url, params, mcallback);
		} catch (JSONException e) {
			// If the JSON body cannot be built, the callback gets onFailure(2) and no request is
			// sent.
			mcallback.onFailure(2);
		}
	}

}
