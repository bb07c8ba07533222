/*
 * Runs API requests through HttpEngine and turns each reply into calls on an ApiCallback. connect
 * first checks connectivity and starts a token check through getToken. It then wraps the caller's
 * callback in an HttpCallBack that logs the request, decodes the JSON reply and routes the
 * outcome. A JSON header built from the collected base data is attached to every request. A reply
 * with code 200 stores any new token and is decoded into the callback's mType; other codes produce
 * an alert or a token refetch. After removeCallback clears the context, later calls skip the
 * network check, the token refresh and all alerts.
 */
package com.dalvotor.sys.api;

import android.content.Context;

import com.google.gson.Gson;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.http.HttpCallBack;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.data.DataCollect;
import com.dalvotor.sys.pojo.BaseData;
import com.dalvotor.sys.pojo.HttpToken;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.lang.reflect.Type;

/**
 * API管理类
 * 
 */
public class ApiUtil {
	private Context context;
	private HttpEngine engine;
	/**
	 * Created per ApiUtil and updated whenever a code 200 reply carries a non-blank token.
	 */
	private final HttpToken httpToken;
	public ApiUtil(Context context) {
		this.context = context;
		this.engine = HttpEngine.getInstance();
		this.httpToken = new HttpToken();
	}

	/**
	 * With a null context, the connectivity check and the token refresh are both skipped and the
	 * request goes straight out.
	 */
	public <T> void connect(final String url, final HttpParams params, final ApiCallback<T> callback) {
		// 如果网络不可用
		if (null!=context) {
			if(!Util.isNetworkAvailable(context)){
				Util.showAlert(context, R.string.net_error);
				if (callback != null) {
					callback.onFailure(Status.ERROR);
					callback.onFinish();
				}
				// Returns before any request is built; the callback gets onFailure(ERROR) and then
				// onFinish, in that order.
				return;
			}else{
				// Starts a token check ahead of every request sent while online.
				getToken(context);
			}
		}
		
		HttpCallBack httpCallBack = new HttpCallBack() {
			@Override
			public void onPreStart() {
				L.d("API", "接口地址：" + url);
				// URLs containing "/Logon/" are never logged with their params, so login payloads
				// holding passwords stay out of the log.
				if (params != null && !url.contains("/Logon/")) {
					L.d("API", "接口参数：" + params.getJsonParams());
				}
				if (callback != null) {
					callback.onPreStart();
				}
			}

			@Override
			public void onFinish() {
				if (callback != null) {
					callback.onFinish();
				}
			}

			@Override
			public void onSuccess(String response) {
				L.d("API", "接口返回值--------：" + response.replace("\r", "").replace("\n", ""));
				if (callback != null) {
					try {
						Gson gson = new Gson();
						ApiResponse response2 = gson.fromJson(response, ApiResponse.class);
						// Success is judged only by code 200. The separate status is passed
						// through unchanged, so onSucess can still receive a status other than
						// SUCESS.
						if (response2.getCode() == 200) {
							String temptoken = response2.getToken();
							if(StringUtil.isNotBlank(temptoken)){
								httpToken.setToken_value(temptoken);
								httpToken.setLast_token_time(System.currentTimeMillis());
							}
							// A String callback gets the raw body; any other mType parses the
							// whole body a second time into that type.
							if (callback.mType == String.class) {
								callback.onSucess(response2.getStatus(), response);
							}else {
								T item = gson.fromJson(response, (Type) callback.mType);
								callback.onSucess(response2.getStatus(), item);
							}
						} else {
							// token错，重新取值
							if (response2.getStatus() == Status.TOKEN_ERROR) {
								// Starts a new token fetch and reports TOKEN_ERROR; the failed
								// request itself is not resent here.
								getToken(context);
								callback.onFailure(Status.TOKEN_ERROR);
								final String erroMessage = "erroMessage : URL: " + url + " param: " + params + " response: " + response;
							} else {
								if (context!=null) {
									Util.showAlert(context, R.string.server_busy);
								}
								callback.onFailure(Status.SERVER_ERROR);
								final String erroMessage = "erroMessage : URL: " + url + " param: " + params + " response: " + response;
							}
						}
					} catch (Exception e) {
						// This also catches Gson returning null for an empty body and exceptions
						// thrown inside callback.onSucess; all of them are reported as
						// PARAMS_ERROR.
						L.e("API", e);
						callback.onFailure(Status.PARAMS_ERROR);
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				L.d("API", "接口失败返回值--------：" + strMsg.replace("\r", "").replace("\n", ""));
				try {
					if (params != null && !url.contains("/Logon/")) {
						L.d("API", "url:"+url+"----------param:"+ params.getJsonParams() + "-----------API错误信息：" + strMsg);
					}else{
						L.d("API", "url:-----------API错误信息：" + strMsg);
					}
				} catch (Exception e) {
				}
				// The timeout alert appears for every transport failure while the context is set,
				// and the callback receives the engine's errorNo rather than a Status constant.
				if (StringUtil.isNotBlank(url)) {
					if (context!=null) {
						Util.showAlert(context, R.string.network_timeout);
					}
				}
				final String erroMessage = "erroMessage : URL: " + url + " param: " + params + " errorNo: " + errorNo + " strMsg: " + strMsg;
				if (callback != null) {
					callback.onFailure(errorNo);
				}
			}

		};
		// Null params means a GET whose HttpParams carry only the header. Otherwise a JSON POST is
		// sent, and the caller's own params object has the header added.
		if (params == null) {
			HttpParams httpParams = new HttpParams();
			Gson gson = new Gson();
			BaseData data=DataCollect.getInstance().getBaseData();
			 //gsonData转成json数据
			String gsonData = gson.toJson(data);
			httpParams.putHeaders("gghd", gsonData);
			engine.get(url, httpParams, httpCallBack);
		} else {
			//添加公共参数
			Gson gson = new Gson();
			BaseData data=DataCollect.getInstance().getBaseData();
			 //gsonData转成json数据
			String gsonData = gson.toJson(data);
			params.putHeaders("gghd", gsonData);
			engine.jsonPost(url, params, httpCallBack);
		}
	}

	public <T> void connect(final String url, final ApiCallback<T> callback) {
		connect(url, null, callback);
	}

	/**
	 * Cancels all requests on the shared engine, not only this instance's.
	 */
	public void removeCallback() {
		engine.cancelAll();
		context=null;
	}
	
	/**
	 * The fetch result is ignored, and any exception from beginget is printed and swallowed; the
	 * parameter shadows the field.
	 */
	public void getToken(Context	context){
		try {
			new GetTokenAction(context).beginget(new GetTokenAction.GetTokenCallBack() {

				@Override
				public void onSucess(String message) {
					
				}
				
				@Override
				public void onFail(String message) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
}
