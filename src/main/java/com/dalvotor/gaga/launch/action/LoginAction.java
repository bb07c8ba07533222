/*
 * Handles the login screen: it validates the typed credentials, sends an email, phone or username
 * login, and on success saves the account as an auto-login record before handing off to loginHX.
 * isLoginByEmail is a static switch shared by all instances and decides both which API is called
 * and which login method (5, 4 or 6) is stored, matching the cases LaunchAction.autoLogin replays.
 * The constructor loads previously used accounts into static lists on a background thread.
 * Third-party login is delegated to ShareSDK with a ThirdPartyLoginAction listener, and
 * registration moves on to gender selection.
 */
package com.dalvotor.gaga.launch.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.ChooseGenderActivity;
import com.dalvotor.gaga.launch.LoginActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.EmailLoginInfo;
import com.dalvotor.sys.pojo.PhoneLoginInfo;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.pojo.UserLoginInfo;
import com.dalvotor.sys.pojo.UsernameLoginInfo;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.List;

public class LoginAction extends BaseAction {

	private LoginActivity.MyHandler handler;
	/**
	 * Filled by the background thread started in the constructor; null until that thread finishes,
	 * so the getters below can return null if called early.
	 */
	public static List<String> emailOrPhoneList;
	public static List<String> usernameList;
	/**
	 * Static, so a choice made through one LoginAction is seen by every instance; it starts in
	 * email/phone mode.
	 */
	public   static Boolean isLoginByEmail = true;
	/**
	 * Passed to loginHX on success; onFail is called for validation errors and for every failed
	 * login response.
	 */
	public interface LoginCallBack{
		void onSucess();
		
		void onFail();
	}
	
	public LoginAction(Context context,LoginActivity.MyHandler handler) {
		super(context);
		this.handler = handler;
		// The database is initialised before getLoginInfo starts the background reads that query
		// it.
		GaGaDBManager.getInstance().onInit(context);
		
		getLoginInfo();
	}
	
	private void getLoginInfo(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				emailOrPhoneList = GaGaDBManager.getInstance().getLoginListByEmailOrPhone();
				usernameList = GaGaDBManager.getInstance().getLoginListByUsername();
				L.d("getLoginListByEmailOrPhone",emailOrPhoneList);
				L.d("getLoginListByUsername",usernameList);
				
			}
		}).start();
		
		
	}
	
	/**
	 * 获取上一次登陆的人的信息
	 * @return
	 */
	public UserLoginInfo getLastUser(){
		return GaGaDBManager.getInstance().getCurrentUserInfo();
	}
	
	/**
	 * 登陆操作
	 * @param account : 登陆时输入的用户名(邮箱、手机号码)
	 * @param password : 登陆密码
	 * @param message : 提示输入错误信息的消息显示标签
	 * @param loginCallBack
	 */
	public void login(final String account,final String password,TextView message,final LoginCallBack loginCallBack) {
		final TextView msg = message ;

		// When this returns false, checkParams has already shown the message and called onFail, so
		// nothing more is done.
		boolean checkResult = checkParams(account, password, msg, loginCallBack);
		
		if(checkResult){
			// The encrypted password is both sent and saved, so autoLogin can resend the stored
			// value unchanged.
			final String eccryPassword = encryptPsw(password);
			
			ApiCallback<User> loginCallback = new ApiCallback<User>() {

				@Override
				public void onSucess(int status, final User user) {
					if(status == 0){
						UserLoginInfo loginInfo = new UserLoginInfo();
						// Chosen the same way as the request below: email mode with an
						// email-shaped account gives 5, other accounts in email mode give 4
						// (phone), and username mode gives 6.
						if(isLoginByEmail){
							if(Util.isEmail(account)){
								loginInfo.setLoginmethod(5);
							}else{
								loginInfo.setLoginmethod(4);
							}
							
						}else{
							loginInfo.setLoginmethod(6);
						}
						loginInfo.setAutologin(1);
						loginInfo.setGagaid(user.getGagaId());
						loginInfo.setEmail(user.getEmail());
						loginInfo.setPassword(eccryPassword);
						loginInfo.setMobilenumber(user.getMobileNumber());
						loginInfo.setUsername(user.getUsername());
						GaGaDBManager.getInstance().onInit(context);
						GaGaDBManager.getInstance().saveLoginInfo(loginInfo);
						
						
						
						user.setPassword(eccryPassword);
						user.setLoginMethod(loginInfo.getLoginmethod());
						GaGaApplication.getInstance().setUser(user);
						GaGaApplication.getInstance().setVisitGagaId(user.getGagaId());
						loginHX(user.getImUser(), user.getImPwd(), false,user.getLangId(),loginCallBack);
					}else if(status == 103){
						showMsg_Launch(R.string.password_error, msg);
						loginCallBack.onFail();
					}else if(status == 110){
						Util.showExitDialog((Activity)context);
						loginCallBack.onFail();
					}else{
						loginCallBack.onFail();
					}
				}

				@Override
				public void onFailure(int errorType) {
					loginCallBack.onFail();
				}
			};
			
			if(isLoginByEmail){
				// In email mode, an account that Util.isEmail rejects is sent as a mobile number.
				if(Util.isEmail(account)){
					EmailLoginInfo info = (EmailLoginInfo)Util.getLoginInfo(context,EmailLoginInfo.class.getName());
					info.setEmail(account);
					info.setPassword(eccryPassword);
					info.setLocation(Common.py + "," + Common.px);
					
					api.emailLogin(info, loginCallback);
				}else{
					PhoneLoginInfo info = (PhoneLoginInfo)Util.getLoginInfo(context,PhoneLoginInfo.class.getName());
					info.setMobileNumber(account);
					info.setPassword(eccryPassword);
					info.setLocation(Common.py + "," + Common.px);
					
					api.mobileLogin(info, loginCallback);
				}
			}else{
				UsernameLoginInfo info = (UsernameLoginInfo)Util.getLoginInfo(context,UsernameLoginInfo.class.getName());
				info.setUsername(account);
				info.setPassword(encryptPsw(password));
				info.setLocation(Common.py + "," + Common.px);
				
				api.usernameLogin(info, loginCallback);
			}
		}
		
		
		
	}
	
	/**
	 * 验证输入数据
	 * @param account : 账号
	 * @param password :密码
	 * @param message : 警告信息控件
	 * @return
	 */
	private boolean checkParams(String account,String password,TextView message,LoginCallBack loginCallBack){
		boolean result = false;
		// The account is checked first, so when both fields are blank only the username message
		// appears; onFail runs once in either case.
		if(StringUtil.isBlank(account)){
			showMsg_Launch(R.string.username_must,message);
			loginCallBack.onFail();
		}else if(StringUtil.isBlank(password)){
			showMsg_Launch(R.string.password_must,message);
			loginCallBack.onFail();
		}else{
			result = true;
		}
		
		
		return result;
	}
	
	
	/**
	 * 注册的话就下一步到选性别的界面
	 */
	public void regist() {
		Intent intent = new Intent(context, ChooseGenderActivity.class);
		// Entry 2 tells ChooseGenderActivity it came from the login screen (LaunchAction uses 1),
		// and this activity is then finished.
		intent.putExtra("entry", 2);	// entry 2: 从登陆界面进入
		context.startActivity(intent);
		((Activity)context).finish();
		
	}

	/**
	 * 第三方登陆
	 * @param name : 第三方的名字
	 */
	public void tp_login(String name,String thirdType) {
		Platform plat = ShareSDK.getPlatform(name);
		authorize(plat,thirdType);
		
	}
	
	/**
	 * 开启第三方的授权登陆，取得数据后进行登陆后台部分操作
	 * @param plat : 用于回调的实例
	 * @param thirdType ： 第三方登陆类型
	 */
	private void authorize(Platform plat,String thirdType) {
		// The listener is set before showUser so the ShareSDK result reaches
		// ThirdPartyLoginAction, which carries thirdType on to the login.
		plat.setPlatformActionListener(new ThirdPartyLoginAction(context,plat,thirdType));
		plat.showUser(null);
		
	}

	public  Boolean getIsLoginByEmail() {
			return isLoginByEmail;
	}

	public   void setIsLoginByEmail(Boolean isLoginByEmail) {
		// Writes the static field, so the change applies to every LoginAction.
		LoginAction.isLoginByEmail = isLoginByEmail;
	}
	
	
	public List<String> getUsernameList() {
		return usernameList;
	}

	public List<String> getEmailOrPhoneList() {
		return emailOrPhoneList;
	}
	
}
