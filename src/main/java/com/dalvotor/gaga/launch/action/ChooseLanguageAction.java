/*
 * Runs the step after a language is picked: it stores and applies the language, then either
 * registers a new account from the device's IMEI or opens the nickname screen. getExtra must run
 * first, because chooseLanguage branches on gender_ and getFrom_, which only getExtra fills from
 * the launching intent. On the registration path, a success code stores a login record, sets the
 * user on the application and hands the caller's LoginCallBack to loginHX. Response code 201
 * instead retries through loginByGagaid, which stores the same kind of record with autologin set.
 */
package com.dalvotor.gaga.launch.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvotor.gaga.launch.WriteNickNameActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.location.LocationManager;
import com.dalvotor.sys.pojo.IMEIRegistInfo;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.pojo.UserLoginInfo;
import com.dalvotor.sys.pojo.WhiteLoginInfo;
import com.dalvotor.sys.util.SystemInfo;
import com.dalvotor.sys.util.Util;

public class ChooseLanguageAction extends BaseAction
{

	/**
	 * Gender text from the intent's "gender" extra, read by getExtra. It is passed on unchanged to
	 * registration or to the nickname screen.
	 */
	String gender_;

	/**
	 * Entry value from the intent's "entry" extra, which defaults to 1 when absent. The value 1
	 * picks registration by IMEI; any other value opens the nickname screen. If getExtra was never
	 * called the field stays 0, which picks the nickname screen.
	 */
	int getFrom_;

	private LocationManager lm_;
	public ChooseLanguageAction(Context context)
	{
		super(context);
	}
	
	/**
	 * 语言选择，保存信息
	 * @param language
	 */
	public void chooseLanguage(String language,LoginAction.LoginCallBack callBack)
	{
		// The language is saved and applied before either branch starts, so the network request
		// and the next screen both run under the new language.
		Util.SaveLanguage(context, language);
		Util.ChangeLanguage(context, language);
		//注册
		if (getFrom_== 1)
		{
			//手机注册
			registByIMEI(gender_, language,callBack);
		}
		else
		{
			//完善资料
			goWriteNickNameActivity(gender_,language);
		}
	}
	
	private void goWriteNickNameActivity(String gender, String language)
	{
		// The context is cast to Activity so the chooser can be finished after the nickname screen
		// is started; a non-Activity context throws ClassCastException.
		Intent intent = new Intent(context, WriteNickNameActivity.class);
		intent.putExtra("gender", gender);
		intent.putExtra("language", language);
		context.startActivity(intent);
		((Activity) context).finish();
	}
	
	
	/**
	 * 通过手机联网注册账号
	 */
	public void registByIMEI(final String gender, String language,final LoginAction.LoginCallBack callback)
	{
		// The location is sent as "py,px"; for example, py 30.5 and px 114.3 give "30.5,114.3".
		IMEIRegistInfo registInfo = (IMEIRegistInfo) Util.getRegistInfo(context, IMEIRegistInfo.class.getName());
		registInfo.setGenderId(gender);
		registInfo.setLangId(language);
		registInfo.setImei(SystemInfo.getIMEI(context));
		registInfo.setLocation(Common.py + "," + Common.px);
		api.registByIMEI(registInfo, new ApiCallback<User>()
		{
			@Override
			public void onSucess(int errorCode, User user)
			{
				// Code 0 stores a login and signs in. Code 201 retries with the gagaId from the
				// returned user. Any other code does nothing here.
				if (errorCode == 0)
				{
					// 保存登录信息
					UserLoginInfo loginInfo = new UserLoginInfo();
					loginInfo.setLoginmethod(2);
					loginInfo.setGagaid(user.getGagaId());
					// The database manager is initialised with the context before the login record
					// is written.
					GaGaDBManager.getInstance().onInit(context);
					GaGaDBManager.getInstance().saveLoginInfo(loginInfo);
					user.setLoginMethod(2);
					GaGaApplication.getInstance().setUser(user);
					// This path passes true to loginHX, while loginByGagaid passes false. The
					// language argument comes from the server's user object, not from the choice
					// just made.
					loginHX(user.getImUser(), user.getImPwd(), true,user.getLangId(),callback);
				}
				else if (errorCode == 201)
				{
					loginByGagaid(user.getGagaId(),callback);
				}
			}

			@Override
			public void onFailure(int errorCode)
			{
				
			}

			@Override
			public void onFinish()
			{
				
			}
		});
	}

	
	
	public void getExtra()
	{
		gender_ = ((Activity) context).getIntent().getStringExtra("gender");
		getFrom_ = ((Activity) context).getIntent().getIntExtra("entry", 1);
	}
	
	
	/**
	 * GaGa号登录
	 * @param gagaid
	 */
	private void loginByGagaid(final String gagaid,final LoginAction.LoginCallBack callBack )
	{
		WhiteLoginInfo whiteLoginInfo = (WhiteLoginInfo) Util.getLoginInfo(context, WhiteLoginInfo.class.getName());
		// Appending "" makes the id a String; a null gagaid would become the text "null".
		whiteLoginInfo.setGagaId(gagaid + "");
		whiteLoginInfo.setLocation(Common.py + "," + Common.px);
		api.whiteLogin(whiteLoginInfo, new ApiCallback<User>()
		{
			@Override
			public void onSucess(int errorCode, User user)
			{
				// Code 0 stores a record with autologin 1 and login method 2, then calls loginHX.
				// Code 110 shows the exit dialog. Other codes are ignored.
				if (errorCode == 0)
				{
					// 保存登录信息
					UserLoginInfo loginInfo = new UserLoginInfo();
					loginInfo.setAutologin(1);
					loginInfo.setLoginmethod(2);
					loginInfo.setGagaid(gagaid);
					GaGaDBManager.getInstance().saveLoginInfo(loginInfo);
					user.setLoginMethod(2);
					GaGaApplication.getInstance().setUser(user);
					loginHX(user.getImUser(), user.getImPwd(), false,user.getLangId(),callBack);
				}
				else if (errorCode == 110)
				{
					Util.showExitDialog((Activity) context);
				}
				
			}

			@Override
			public void onFailure(int errorCode)
			{
				
			}
		});
	}

	
}
