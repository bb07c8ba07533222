/*
 * Asks the server whether a post (zone) still exists and reports the answer to a
 * CheckZoneIsExistCallBack. beginCheck builds a JSON body from the current user's id and token,
 * the OS and app version, and the zoneId, then sends it through ApiUtil. A reply with status 0
 * goes to onSucess; any other status, a transport failure or an error while building the JSON goes
 * to onFail.
 */
package com.dalvotor.gaga.news.action;

import android.content.Context;

import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiUtil;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于检测动态是否存在
 */
public class CheckZoneIsExist {
	private final Context context;

	public CheckZoneIsExist(Context context) {
		this.context = context;
	}

	public void beginCheck(final String zoneId,
			final CheckZoneIsExistCallBack checkCallBack) {
		try {

			JSONObject json = new JSONObject();
			// The logged-in user's id fills both gagaId and visitGagaId.
			json.put("gagaId", GaGaApplication.getInstance().getUser_2()
					.getGagaId());
			json.put("zoneId", zoneId);
			json.put("token", GaGaApplication.getInstance().getToken());
			json.put("os", SystemInfo.getMobileVersion());
			json.put("usingVersion", SystemInfo.getAppVersion());
			json.put("visitGagaId", GaGaApplication.getInstance().getUser_2()
					.getGagaId());
			json.put("method", "ZoneIsExist");

			String urlService = "https://webapi.social.example/appServer/businessServlet/ZoneIsExist";

			HttpParams httpParams = new HttpParams();
			httpParams.putJsonParams(json.toString());

			ApiUtil apiUtil = new ApiUtil(context);

			apiUtil.connect(urlService, httpParams, new ApiCallback<String>() {

				@Override
				public void onSucess(int statusCode, String responseInfo)
						throws JSONException {
					// Only status 0 counts as the post existing; any other code is passed to
					// onFail unchanged.
					if (statusCode == 0) {
						checkCallBack.onSucess(statusCode);
					} else {
						checkCallBack.onFail(statusCode);
					}
				}

				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					checkCallBack.onFail(statusCode);
				}
			});
		} catch (JSONException e) {
			// The body could not be built, so no request was sent and onFail receives status 2.
			checkCallBack.onFail(2);
		}
	}

	public static interface CheckZoneIsExistCallBack {
		public void onSucess(int statusCode);

		public void onFail(int statusCode);
	}

}
