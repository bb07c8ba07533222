/*
 * Gathers app usage events as short pipe-separated strings and sends them to a server along with
 * device and user details. Activities call onResume, onPause and onStop, which append events to an
 * in-memory list. A Handler loop started by the constructor uploads every five minutes, and
 * reaching 100 events triggers an upload at once. Appending and uploading are both synchronized on
 * the single instance, so they never interleave.
 */
package com.dalvotor.sys.data;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvotor.sys.alipay.Base64;
import com.dalvotor.sys.api.HttpEngine;
import com.dalvotor.sys.api.http.HttpCallBack;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.BaseData;
import com.dalvotor.sys.pojo.LatentUploadData;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.SystemInfo;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DataCollect {
	private static final String TAG = "DataCollect";
	BaseData baseData;
	List<String> events = new ArrayList<String>();
	/**
	 * 5 * 60 * 1000 = 300000 ms between scheduled uploads.
	 */
	private final static long UPDATE_TIME = 5 * 60 * 1000;

	private static class DataCollectHolder {
		/**
		 * Created on the first getInstance call, so the thread making that call needs a Looper for
		 * the Handler in the constructor.
		 */
		private static DataCollect instance = new DataCollect();
	}

	private DataCollect() {
		// The Handler binds to the creating thread's Looper, so scheduled uploads run on that
		// thread; the runnable reposts itself after each run, so the loop never stops.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				uploadData();
				handler.postDelayed(this, UPDATE_TIME);
			}
		};
		handler.postDelayed(runnable, UPDATE_TIME);
	}

	public static DataCollect getInstance() {
		return DataCollectHolder.instance;
	}

	// 事件格式: 类型|时间戳[|页面名]
	public void onResume(BaseActivity activity) {

		initBaseData(activity);
		// Code 1 is added only when Common.OnForeground flips from false to true, while code 2
		// follows on every resume. Page names lose every com.dalvotor. and gaga. substring, so
		// com.dalvotor.gaga.chat.ChatActivity becomes chat.ChatActivity.
		if (!Common.OnForeground) {
			Common.OnForeground = true;

			String data = "1" + "|" + System.currentTimeMillis();
			collectData(data, activity);
		}
		String name = activity.getClass().getName();
		String data = "2" + "|" + System.currentTimeMillis() + "|"
				+ name.replace("com.dalvotor.", "").replace("gaga.", "");

		collectData(data, activity);
	}

	public void onPause(BaseActivity activity) {

		String name = activity.getClass().getName();
		String data = "3" + "|" + System.currentTimeMillis() + "|"
				+ name.replace("com.dalvotor.", "").replace("gaga.", "");
		collectData(data, activity);

	}

	public void onStop(BaseActivity activity) {
		// Code 0 is added only if Common.OnForeground is already false here; this class only ever
		// sets it to true.
		if (!Common.OnForeground) {
			String data = "0" + "|" + System.currentTimeMillis();
			collectData(data, activity);
		}
	}

	public BaseData getBaseData() {
		// Falls back to BaseData.getInstance() when initBaseData has not run yet.
		return baseData == null ? BaseData.getInstance() : baseData;
	}

	public void initBaseData(Context context) {

		BaseData baseData = BaseData.getInstance();
		baseData.setEID(SystemInfo.getIMEI(context));
		baseData.setCL(SystemInfo.getChannelid(context));
		baseData.setSV(SystemInfo.getMobileVersion());

		baseData.setCV(SystemInfo.getAppVersion() + "");
		baseData.setGID(GaGaApplication.getInstance().getUser_2().getGagaId());
		baseData.setPX(Common.px);
		baseData.setPY(Common.py);
		baseData.setPT(Build.MODEL);
		// AR is written only for a non-blank location; otherwise the instance keeps any AR value
		// it already had.
		if (StringUtil.isNotBlank(Common.location)) {
			baseData.setAR(Base64.encode(Common.location.getBytes()));
		}
		this.baseData = baseData;
	}

	private synchronized void collectData(String data, BaseActivity activity) {
		if (events == null) {
			events = new ArrayList<String>();
		}
		events.add(data);
		L.d(TAG, "events_size:" + events.size() + "---data:" + data);
		// 事件数达到100条时立即上传
		if (events.size() >= 100) {
			uploadData();
		}
	}

	private synchronized void uploadData() {
		// When offline or with no events, nothing is sent and events keep accumulating for the
		// next attempt.
		if (Util.isNetworkAvailable(GaGaApplication.getInstance()) && events.size() > 0) {
			LatentUploadData data = new LatentUploadData();
			data.setG(getBaseData());
			data.setH(events);
			HttpParams params = new HttpParams();
			// disableHtmlEscaping keeps characters such as < and = literal instead of Gson's
			// default unicode escapes.
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			String json = gson.toJson(data);
			// The whole batch travels as JSON in the gghd header of a GET request.
			params.putHeaders("gghd", json);
			HttpEngine.getInstance().get("https://webapi.example/appServer/businessServlet", params,
					new HttpCallBack() {
						@Override
						public void onPreStart() {
							super.onPreStart();
							L.d(TAG, "上传数据:" + json);
						}
					});
			// The JSON string was built before this clear, so the request keeps its payload; the
			// events are dropped once the request is issued, whether or not it succeeds.
			events.clear();
		}
	}

}
