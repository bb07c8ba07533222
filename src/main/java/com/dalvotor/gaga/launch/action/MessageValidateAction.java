/*
 * Drives the SMS code screen for both phone registration and phone binding. getExtra reads the
 * number, country code, expected check code and signup data from the starting intent and must run
 * before init, which starts the countdown and shows the number. resend asks the server for a new
 * code and replaces the expected one. regist checks the code locally and forwards the signup data
 * to SetPasswordActivity, while bind also submits the code to the server to attach the number to
 * the current user. nextBtn is disabled while a code is checked and re-enabled on each failure
 * path.
 */
package com.dalvotor.gaga.launch.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.SetPasswordActivity;
import com.dalvotor.gaga.me.binding.MeBindingActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.AnimationUtil;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号码注册/绑定：输入验证码
 */

public class MessageValidateAction extends BaseAction {
	
	private String gender;
	private String nick;
	private String mobilenumber;
	private String country_num;
	
	private Button nextBtn;
	
	/**
	 * Passed unchanged to MobileCheckCode when a code is resent.
	 */
	private int typeNum;	//短信发送类型
	private TextView time;
	private TextView message;
	private String language;
	
	/**
	 * Expected code, taken first from the intent and replaced by each successful resend; regist
	 * and bind compare the typed code against it.
	 */
	private String checkCode;

	public MessageValidateAction(Context context) {
		super(context);
	}

	/**
	 * 接收各种参数
	 */
	public void getExtra() {
		this.gender = ((Activity) context).getIntent().getStringExtra("gender");
		nick = ((Activity) context).getIntent().getStringExtra("nick");
		mobilenumber = ((Activity) context).getIntent().getStringExtra("mobilenumber");
		country_num = ((Activity) context).getIntent().getStringExtra("country_num");
		checkCode = ((Activity) context).getIntent().getStringExtra("checkCode");
		language = ((Activity)context).getIntent().getStringExtra("language");
	}

	
	/**
	 * 初始化
	 * @param time
	 * @param phonenumber
	 * @param go_on
	 * @param message
	 * @param typeNum
	 */
	public void init(TextView time,TextView phonenumber,Button go_on,TextView message,int typeNum){
		
		this.time = time;
		this.nextBtn = go_on;
		this.message = message;
		this.typeNum = typeNum;
		
		addTimeCount(time);
		// With country_num "86" and mobilenumber "12345", the placeholder is filled with "+86
		// 12345".
		String hint=String.format(context.getString(R.string.phone_checkcode_hint),"+"+country_num+" "+mobilenumber);
		phonenumber.setText(hint);
	}
	
	public void resend(){
		String sendLanguage;
		// Uses the language carried in the intent if there is one, otherwise the server language
		// setting.
		if(StringUtil.isBlank(language)){
			sendLanguage = Util.getLanguage_Server(context);
		}else{
			sendLanguage = language;
		}
		
		api.MobileCheckCode(mobilenumber, country_num, sendLanguage, typeNum, new ApiCallback<String>() {
			@Override
			public void onSucess(int status, String response) {
				// On status 0 the countdown restarts before the new code is parsed; if parsing
				// fails, the old expected code stays. Status 108 shows the check-code limit
				// message, and other statuses and failures are ignored.
				if(status == 0){
					addTimeCount(time);
					try {
						JSONObject obj = new JSONObject(response);
						String checkCode = obj.getString("checkCode");
						MessageValidateAction.this.checkCode = checkCode;
					} catch (JSONException e) {
						L.e("", e);
					}
					
				}else if(status == 108){
					showMsg_Launch(R.string.checkcode_max,message);
				}
				
			}
			@Override
			public void onFailure(int errorType) {}
		});
	}

	public void regist(String validate_code) {
		nextBtn.setEnabled(false);

		final TextView msg = message;

		boolean checkResult = checkCode(validate_code,checkCode,msg);
		
		if (!checkResult) {
			nextBtn.setEnabled(true);
		}else{
			// Parsed only after checkCode accepts the typed code, then passed on as an int extra.
			int validatecode = Integer.parseInt(validate_code);
			goSetPassword(validatecode);
		}
	}
	

	public void bind(final Context context,String validate_code){
		nextBtn.setEnabled(false);
	
		final TextView msg = message;
	
		boolean checkResult = checkCode(validate_code,checkCode,msg);
		
		if (!checkResult) {
			nextBtn.setEnabled(true);
		}else{
			// Sends the current user's pid and stored password with the new number and code, so
			// the server decides the binding as well as the local check.
			api.UserMobileNumber(GaGaApplication.getInstance().getUser_2().getPid(), mobilenumber, country_num, validate_code, GaGaApplication.getInstance().getUser_2().getPassword(), new ApiCallback<String>() {
	
				@Override
				public void onSucess(int status, String response) {
					// On success, the user object, the saved login phone and the application user
					// are all updated before returning to MeBindingActivity, and nextBtn stays
					// disabled. Status 101 shows the code-mismatch message.
					if(status == 0){
						User user = GaGaApplication.getInstance().getUser_2();
						user.setMobileNumber(mobilenumber);
						
						GaGaDBManager.getInstance().changeLoginPhone(user.getGagaId(),mobilenumber);
						
						GaGaApplication.getInstance().setUser(user);
						message.setText(context.getResources().getString(R.string.binding_eds));
						AnimationUtil.addMsgAnimation(message);
						//绑定成功后即返回到绑定页面 并清除堆栈部分
						BackMeBindActivity();
						Util.showAlert(context,R.string.binding_eds);
					}else if(status == 101){
						nextBtn.setEnabled(true);
						message.setText(context.getResources().getString(R.string.checkcode_not_same));
						AnimationUtil.addMsgAnimation(message);
					}else{
						nextBtn.setEnabled(true);
					}
						
				}
	
				@Override
				public void onFailure(int errorType) {
					nextBtn.setEnabled(true);
				}
			});
		}
	}
	
	/**
	 *跳转到设置密码界面 
	 */
	private void goSetPassword(int validatecode) {
		Intent intent = new Intent(context, SetPasswordActivity.class);
		intent.putExtra("gender", gender);
		intent.putExtra("nick", nick);
		intent.putExtra("language", language);
		intent.putExtra("mobilenumber", mobilenumber);
		intent.putExtra("country_num", country_num);
		intent.putExtra("validate_code", validatecode);
		// Method 2 is passed to SetPasswordActivity; this activity is not finished, so going back
		// returns here.
		intent.putExtra("method", 2);
		context.startActivity(intent);
	}
	
	//返回到绑定页面
	private void BackMeBindActivity(){
		Intent intent = new Intent(context, MeBindingActivity.class);
		// CLEAR_TOP removes the screens above an existing MeBindingActivity, so going back does
		// not return into this flow.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);  
        context.startActivity(intent);  
	}


	
}
