/*
 * Drives the launch screen: init sets up data collection, push registration, the storage root, the
 * app language, location tracking and the database, in that order. checkIMEI asks the server
 * whether this device is already known and, on status 104, keeps the returned gagaId so that
 * goStart logs in with it instead of opening gender selection. login and autoLogin replay a saved
 * UserLoginInfo against the login API chosen by its login method, and their failure paths end on
 * LoginActivity. Location results are written to Common.px and Common.py, which every login
 * request reads, and releaseObject stops location updates.
 */
package com.dalvotor.gaga.launch.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.igexin.sdk.PushManager;
import com.dalvotor.gaga.launch.ChooseGenderActivity;
import com.dalvotor.gaga.launch.LoginActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.data.DataCollect;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.location.LocationCallBack;
import com.dalvotor.sys.location.LocationManager;
import com.dalvotor.sys.pojo.EmailLoginInfo;
import com.dalvotor.sys.pojo.GaGaLoginInfo;
import com.dalvotor.sys.pojo.PhoneLoginInfo;
import com.dalvotor.sys.pojo.ThirdLoginInfo;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.pojo.UserLoginInfo;
import com.dalvotor.sys.pojo.UsernameLoginInfo;
import com.dalvotor.sys.pojo.WhiteLoginInfo;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.SystemInfo;
import com.dalvotor.sys.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchAction extends BaseAction implements LocationCallBack{

	/**
	 * Created on the thread that constructs this action, so the delayed runnables in login run on
	 * that thread's looper.
	 */
	Handler handler = new Handler();
	private LocationManager lm;
	
	/**
	 * Set only by checkIMEI's callback, together with isOldUser, when the device is already
	 * registered.
	 */
	String gagaId;
	private boolean isOldUser = false;	
			
	public LaunchAction(Context context){
		super(context);		
	}
	/**
	 * 初始化操作
	 */
	public void init(){
		DataCollect.getInstance().initBaseData(context);
		
		initUmeng();
		initGpush();
		pathSetting();
		setLanguage(); // 系统国际化

		// Location starts here so that Common.px and Common.py can be filled before a login
		// request reads them; until the first fix arrives, requests carry whatever values Common
		// already holds.
		startLoaction();
		GaGaDBManager.getInstance().onInit(context);
	}
	
	private void initUmeng() {
	}
	
	private void initGpush() {
		// 初始化个推
		PushManager.getInstance().initialize(context.getApplicationContext());	
		String clientid = PushManager.getInstance().getClientid(context);
		// A blank client id marks push as not initialised; only a non-blank id is saved through
		// Util.saveClientid.
		if(StringUtil.isBlank(clientid)){
			Common.isInitPush = false;
		}else{
			Common.isInitPush = true;
			Util.saveClientid(context, clientid);
		}
	}

	/**
	 * 初始化文件存储路径
	 */
	private void pathSetting(){
		try{
			// getExternalFilesDir can return null when external storage is unavailable, and the
			// resulting exception, or any other, falls back to the cache directory plus
			// "/GaGaMatch".
			Common.ROOT = context.getExternalFilesDir(null).getAbsolutePath();
		}catch (Exception e){
			L.e("ROOTROOT",e);
			Common.ROOT = context.getCacheDir() + "/GaGaMatch";
		}
	}
	
	/**
	 * 国际化
	 */
	private void setLanguage(){
		String language = Util.getLanguage_Server(context);
		Util.ChangeLanguage(context, language);
	}
	
	
	/**
	 * 获取用户登陆信息
	 * @return
	 */
	public UserLoginInfo getCurrentUser() {
		return GaGaDBManager.getInstance().getCurrentUserInfo();
	}
	
	/**
	 * 跳转相关
	 */
	public void goStart(){
		// isOldUser is set only inside checkIMEI's asynchronous callback, so this branch is taken
		// only if that response arrived before goStart runs; otherwise the device is treated as
		// new. The callback passed here is empty, so the outcome is handled inside loginByGagaid.
		if(isOldUser){
			loginByGagaid(gagaId,new LoginAction.LoginCallBack() {
				@Override
				public void onSucess() {}@Override
				public void onFail() {}
			});
		}else{
			// Unlike goLogin, this leaves the launch activity running.
			goChooseGender();
		}
				
	}

	/**
	 * 判断改设备是否有使用过本app, 是否有存在数据库
	 */
	public void checkIMEI() {
		api.IsWhiteUserExist(""+SystemInfo.getIMEI(context), new ApiCallback<String>() {
			@Override
			public void onSucess(int status, String response) {
				// Only status 104 is acted on; other statuses and failures leave isOldUser false.
				// If parsing throws, isOldUser also stays false, because it is set after
				// getString.
				if(status == 104){					
					try {
						JSONObject jsonObject = new JSONObject(response);
						gagaId = jsonObject.getString("gagaId");
						isOldUser = true;
					} catch (JSONException e) {
						L.e("", e);
					}
				}
			}
			@Override
			public void onFailure(int errorType) {
				
			}
		});
		
	}
	
	/**
	 * 登陆操作
	 * @param info
	 * @param loginCallBack
	 */
	public void login(final UserLoginInfo info,final LoginAction.LoginCallBack loginCallBack) {
		int autologin = info.getAutologin();
		
		// autologin 0 opens LoginActivity after 2000 ms, 1 runs autoLogin after 700 ms, and any
		// other value schedules nothing.
		if(autologin == 0){	// 不是自动登陆
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					goLogin(false);
				}
			}, 2000);
			
		}else if(autologin == 1){	// 自动登陆
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					autoLogin(info,loginCallBack);
				}
			}, 700);
			
		}
		
		
	}
	
	
	/**
	 * 自动登陆
	 * @param info : 登陆信息实体类
	 * @param loginCallBack
	 */
	public void autoLogin(final UserLoginInfo info,final LoginAction.LoginCallBack loginCallBack) {
		//后台登陆回调
		ApiCallback<User> loginCallback = new ApiCallback<User>() {

			@Override
			public void onSucess(int status, final User user) {
				// Status 0 saves the login info, copies the saved password and login method onto
				// the returned user, publishes it through GaGaApplication and passes the user's IM
				// credentials to loginHX along with loginCallBack. Any other status opens
				// LoginActivity and finishes the current activity.
				if(status == 0){
					GaGaDBManager.getInstance().saveLoginInfo(info);
					
					user.setPassword(info.getPassword());
					user.setLoginMethod(info.getLoginmethod());
					GaGaApplication.getInstance().setUser(user);
					GaGaApplication.getInstance().setVisitGagaId(user.getGagaId());
					loginHX(user.getImUser(), user.getImPwd(), false,user.getLangId(),loginCallBack);
				}else{
					
					Intent intent = new Intent(context, LoginActivity.class);
					// For login method 2 (免登陆), LoginActivity gets isBack=true; other methods
					// leave the extra unset.
					if(info.getLoginmethod() == 2){
						intent.putExtra("isBack", true);
					}
					
					context.startActivity(intent);
					((Activity)context).finish();
				}
			}
			@Override
			public void onFailure(int errorType) {
				// A request failure takes the same route as a non-zero status.
				Intent intent = new Intent(context, LoginActivity.class);
				if(info.getLoginmethod() == 2){
					intent.putExtra("isBack", true);
				}
				
				context.startActivity(intent);
				((Activity)context).finish();
			}
		};
		
		L.d("Loginmethod",info.getLoginmethod());
		// Each case loads a login-info object of the matching type through Util.getLoginInfo,
		// fills it from the saved info plus the current location, and sends it to the matching
		// API; a method outside 1..6 sends no request. The location is "py,px", so py=31.2 and
		// px=121.5 give "31.2,121.5".
		switch(info.getLoginmethod()){
		case 1:	//gaga ID
			GaGaLoginInfo gaGaLoginInfo = (GaGaLoginInfo)Util.getLoginInfo(context,GaGaLoginInfo.class.getName());
			gaGaLoginInfo.setGagaId(""+info.getGagaid());
			gaGaLoginInfo.setPassword(info.getPassword());
			gaGaLoginInfo.setLocation(Common.py + "," + Common.px);
			api.gagaLogin(gaGaLoginInfo, loginCallback);
			break;
		case 3:	// 第三方
			ThirdLoginInfo thirdLoginInfo = (ThirdLoginInfo)Util.getLoginInfo(context,ThirdLoginInfo.class.getName());
			thirdLoginInfo.setThirdId(info.getThirdid());
			thirdLoginInfo.setThirdType(info.getThirdtype());
			thirdLoginInfo.setLocation(Common.py + "," + Common.px);
			api.thirdLogin(thirdLoginInfo, loginCallback);
			break;
		case 2:	// 免登陆
			WhiteLoginInfo whiteLoginInfo = (WhiteLoginInfo)Util.getLoginInfo(context,WhiteLoginInfo.class.getName());
			whiteLoginInfo.setGagaId(""+info.getGagaid());
			whiteLoginInfo.setLocation(Common.py + "," + Common.px);
			api.whiteLogin(whiteLoginInfo, loginCallback);
			
			break;
		case 4:	// 手机号码
			PhoneLoginInfo pInfo = (PhoneLoginInfo)Util.getLoginInfo(context,PhoneLoginInfo.class.getName());
			pInfo.setMobileNumber(info.getMobilenumber());
			pInfo.setPassword(info.getPassword());
			pInfo.setLocation(Common.py + "," + Common.px);
			api.mobileLogin(pInfo, loginCallback);
			break;
		case 5:	// 邮箱
			EmailLoginInfo eInfo = (EmailLoginInfo)Util.getLoginInfo(context,EmailLoginInfo.class.getName());
			eInfo.setEmail(info.getEmail());
			eInfo.setPassword(info.getPassword());
			eInfo.setLocation(Common.py + "," + Common.px);
			api.emailLogin(eInfo, loginCallback);
			break;
		case 6:	// 用户名
			UsernameLoginInfo uInfo = (UsernameLoginInfo)Util.getLoginInfo(context,UsernameLoginInfo.class.getName());
			uInfo.setUsername(info.getUsername());
			uInfo.setPassword(info.getPassword());
			uInfo.setLocation(Common.py + "," + Common.px);
			api.usernameLogin(uInfo, loginCallback);
			break;
		}
		
	}
	
	 
	/**
	 * 免登陆(直接通过GagaID进行登陆)
	 * @param gagaid
	 */
	private void loginByGagaid(final String gagaid,final LoginAction.LoginCallBack loginCallBack) {
		WhiteLoginInfo info = (WhiteLoginInfo)Util.getLoginInfo(context,WhiteLoginInfo.class.getName());
		info.setGagaId(""+gagaid);
		info.setLocation(Common.py + "," + Common.px);
		api.whiteLogin(info, new ApiCallback<User>() {
			@Override
			public void onSucess(int status, final User user) {
				if(status == 0){
					// Saved with autologin 1 and login method 2, so the next launch replays it
					// through autoLogin's case 2 with this gagaid.
					UserLoginInfo userLoginInfo = new UserLoginInfo();
					userLoginInfo.setAutologin(1);
					userLoginInfo.setLoginmethod(2);
					userLoginInfo.setGagaid(gagaid);
					GaGaDBManager.getInstance().saveLoginInfo(userLoginInfo);
					
					user.setLoginMethod(2);
					GaGaApplication.getInstance().setUser(user);
					GaGaApplication.getInstance().setVisitGagaId(user.getGagaId());
					loginHX(user.getImUser(), user.getImPwd(), false,user.getLangId(),loginCallBack);
				}else if(status == 110){
					Util.showExitDialog((Activity)context);
				}
			}
			
			@Override
			public void onFailure(int errorType) {
				// A request failure opens LoginActivity with isBack set and finishes this
				// activity.
				goLogin(true);
			}
			
		});
	}

	
	/**
	 * 进入登陆页面
	 */
	public void goLogin(boolean isBack){
		// The context is cast to Activity to finish it, so this needs an Activity context.
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("isBack", isBack);
		context.startActivity(intent);
		((Activity)context).finish();
	}
	
	/**
	 * 选择性别并填写昵称的界面
	 */
	private void goChooseGender(){
		Intent intent = new Intent(context, ChooseGenderActivity.class);
		intent.putExtra("entry", 1);	// entry 1: 未登陆时进入
		context.startActivity(intent);
	}

	@Override
	public void getLocationSucess(String location, double px, double py) {
		// Stores the fix globally; every login request built in this file reads Common.py and
		// Common.px to form its location string.
		Common.px = px;
		Common.py = py;
		Common.location = location;
		
	}

	void startLoaction(){
		// Kept in lm so releaseObject can stop it; results come back through this class's
		// LocationCallBack methods.
		lm = new LocationManager(context);
		lm.startLocation(this);
	}

	@Override
	public void getLocationFail() {
		
	}

	@Override
	public void getLocationSucess(String locationStr) {
		
	}
	
	/**
	 * 释放资源
	 */
	public void releaseObject(){
		// lm is null if init was never called, so releaseObject can be called either way.
		if(lm != null){
			lm.stopLocation();
		}
	}
	
}
