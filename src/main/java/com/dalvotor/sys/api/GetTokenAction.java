/*
 * Logs the stored current user in again to obtain a fresh token once the last one is 20 hours old
 * or more. beginget loads that user from the local database and picks a login payload and endpoint
 * by its login method. It posts the payload as JSON through HttpEngine and saves any non-blank
 * returned token with its time in this action's HttpToken. Each outcome is reported through
 * GetTokenCallBack: a still-valid token, no stored user, an unsupported method, the server reply
 * or a transport failure. Exceptions thrown while the payload is built are not caught and reach
 * the caller.
 */
package com.dalvotor.sys.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvotor.sys.api.http.HttpCallBack;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.EmailLoginInfo;
import com.dalvotor.sys.pojo.HttpToken;
import com.dalvotor.sys.pojo.PhoneLoginInfo;
import com.dalvotor.sys.pojo.ThirdLoginInfo;
import com.dalvotor.sys.pojo.UserLoginInfo;
import com.dalvotor.sys.pojo.UsernameLoginInfo;
import com.dalvotor.sys.pojo.WhiteLoginInfo;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class GetTokenAction {

	private Context mcontext;
	/**
	 * Its last token time decides whether beginget sends any request at all.
	 */
	private final HttpToken	httpToken;
	public GetTokenAction(Context	context){
		this.mcontext = context;
		this.httpToken = new HttpToken();
	}
	public interface GetTokenCallBack{
		void onSucess(String message);
		
		void onFail(String message);
	}
	
	/**
	 * The limit is 20*60*60*1000 = 72,000,000 ms, which fits in an int. Math.abs makes a stored
	 * time 20 hours in the future also trigger a refresh. A token fetched 1,000 ms ago gives no
	 * request and onSucess("token valid").
	 */
	public void beginget(final GetTokenCallBack callBack) throws Exception{
		/**
		 * 如果超过20小时则重新请求
		 */
		if (Math.abs(System.currentTimeMillis() - httpToken.getLast_token_time())>=  20 * 60 * 60 * 1000) {
			
		    UserLoginInfo	loginInfo;
			
			HttpParams params = null;
			String	url = null;
			
			// The database manager must be initialised with the context before the current user
			// can be read.
			GaGaDBManager.getInstance().onInit(mcontext);
			loginInfo = GaGaDBManager.getInstance().getCurrentUserInfo();
			if (loginInfo!=null) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.disableHtmlEscaping().create();
				params = new HttpParams();
				// Each case starts from Util.getLoginInfo, overwrites credential fields and
				// location, and sets the endpoint. An unlisted method leaves url null.
				switch (loginInfo.getLoginmethod()) {
					case 3:
						// A wrong type from getLoginInfo throws ClassCastException, and a null
						// result throws at the setter; neither is caught here.
						ThirdLoginInfo thirdLoginInfo = (ThirdLoginInfo) Util.getLoginInfo(mcontext, ThirdLoginInfo.class.getName());
						thirdLoginInfo.setThirdId(loginInfo.getThirdid());
						thirdLoginInfo.setThirdType(loginInfo.getThirdtype());
						// Location is written as "py,px", in that order.
						thirdLoginInfo.setLocation(Common.py + "," + Common.px);//经纬度
						url = "https://webapi.example/GAGA/V4.0/User/Logon/Third";
						params.putJsonParams(gson.toJson(thirdLoginInfo));
						break;
					case 5:
						EmailLoginInfo emaillogininfo = (EmailLoginInfo) Util.getLoginInfo(mcontext, EmailLoginInfo.class.getName());
						emaillogininfo.setEmail(loginInfo.getEmail());	
						emaillogininfo.setPassword(loginInfo.getPassword());
						emaillogininfo.setLocation(Common.py + "," + Common.px);//经纬度
						url = "https://webapi.example/GAGA/V4.0/User/Logon/Email";
						params.putJsonParams(gson.toJson(emaillogininfo));
						break;
					case 4:
						PhoneLoginInfo phonelogininfo = (PhoneLoginInfo) Util.getLoginInfo(mcontext, PhoneLoginInfo.class.getName());
						phonelogininfo.setMobileNumber(loginInfo.getMobilenumber());
						phonelogininfo.setPassword(loginInfo.getPassword());
						phonelogininfo.setLocation(Common.py + "," + Common.px);//经纬度
						url = "https://webapi.example/GAGA/V4.0/User/Logon/Mobile";
						params.putJsonParams(gson.toJson(phonelogininfo));
						break;
					
					case 2:
						WhiteLoginInfo whilteLoginInfo = (WhiteLoginInfo) Util.getLoginInfo(mcontext, WhiteLoginInfo.class.getName());
						// Appending "" turns the numeric id into a string.
						whilteLoginInfo.setGagaId(loginInfo.getGagaid()+"");
						whilteLoginInfo.setLocation(Common.py + "," + Common.px);//经纬度
						url = "https://webapi.example/GAGA/V4.0/User/Logon/White";
						params.putJsonParams(gson.toJson(whilteLoginInfo));
						break;
					case 6:
						UsernameLoginInfo usernameLoginInfo = (UsernameLoginInfo) Util.getLoginInfo(mcontext, UsernameLoginInfo.class.getName());
						usernameLoginInfo.setUsername(loginInfo.getUsername());
						usernameLoginInfo.setPassword(loginInfo.getPassword());
						usernameLoginInfo.setLocation(Common.py + "," + Common.px);//经纬度
						url = "https://webapi.example/GAGA/V4.0/User/Logon/Username";
						params.putJsonParams(gson.toJson(usernameLoginInfo));
					// Case 6 runs into default, which only breaks, so it ends like the other
					// cases.
					default:
						break;
				}
				// An empty url means no case matched, so no request is sent.
				if (StringUtil.isNotEmpty(url)) {
					L.d("API","重新获取token----URL:"+url);
					HttpEngine.getInstance().jsonPost(url, params, new HttpCallBack() {
						@Override
						public void onSuccess(String response){
							try {
								Gson	gson = new Gson();
								ApiResponse response2 = gson.fromJson(response, ApiResponse.class);
								String token = response2.getToken();
								L.d("API","重新获取token:"+token);
								// A blank token counts as failure, with the raw response as the
								// message. The timestamp stays old, so the next call tries again.
								if (StringUtil.isNotBlank(token)) {
									httpToken.setToken_value(token);
									httpToken.setLast_token_time(System.currentTimeMillis());
									if (callBack != null) callBack.onSucess(token);
								} else if (callBack != null) {
									callBack.onFail(response);
								}
							} catch (Exception e) {
								L.e("",e);
								if (callBack != null) callBack.onFail(e.getMessage());
							}
							
						}
						
						// Left empty, so finishing a request triggers nothing here.
						@Override
						public void onFinish() {
						}
						
						@Override
						public void onFailure(int errorNo, String strMsg) {
							L.e("API","重新获取token，失败："+strMsg);
							// The superclass handler runs before callBack.onFail.
							super.onFailure(errorNo, strMsg);
							if (callBack != null) callBack.onFail(strMsg);
						}
					});
				} else if (callBack != null) {
					callBack.onFail("unsupported login method");
				}
			} else if (callBack != null) {
				callBack.onFail("no login user");
			}
		} else if (callBack != null) {
			// No network call is made while the token is younger than the limit.
			callBack.onSucess("token valid");
		}
	}
}
