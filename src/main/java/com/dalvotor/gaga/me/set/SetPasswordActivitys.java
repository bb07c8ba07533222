/*
 * Lets the user set a new password, optionally together with a new login email, and then forces a
 * fresh login. The finish button reads both password fields and checks that they are non-blank,
 * identical and accepted by Util.checkPassword. It then encrypts the confirmed value through
 * BaseAction and routes it by the integer extra "TYPE": 1 calls the password-only API, 2 also
 * changes the email using the "et_mail_string" extra. Both API paths show the shared wait dialog;
 * on status 0 they log out and open the login screen, and on any other status or a failure they
 * show the same alert. Validation messages appear inline in the message view with an animation.
 */
package com.dalvotor.gaga.me.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.LoginActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.AnimationUtil;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class SetPasswordActivitys extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    /**
     * Email passed in by the caller under "et_mail_string"; read on each finish click and sent
     * only when TYPE is 2.
     */
    private String et_mail_string;
    private Button finishBtn;
    private Intent intent;
    private EditText setPassWordEt;
    private EditText setSureWordEt;
    private TextView message;
    /**
     * Mode from the launching intent: 1 changes only the password, 2 also changes the login email,
     * and any other value validates input but sends nothing.
     */
    private int TYPE;
    private ApiImpl apiImpl;
    private String passWord;
    private String surePassWord;
    private Context mContext ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_newpassword);
        // Prepares the database manager here, since setPswAndEmail later writes the new email
        // through it.
        GaGaDBManager.getInstance().onInit(this);
        apiImpl  = new ApiImpl(this) ;
        mContext = this;
        initView();
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.passwd_setting));

        finishBtn = (Button) findViewById(R.id.btn_setnewpsw_finish);
        finishBtn.setOnClickListener(this);

        intent = getIntent();
        // Defaults to 1, so a caller that omits the extra gets the password-only flow.
        TYPE = intent.getIntExtra("TYPE", 1);
        message = (TextView) findViewById(R.id.message);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_setnewpsw_finish:
                et_mail_string = intent.getStringExtra("et_mail_string");
                setPassWordEt = (EditText) findViewById(R.id.et_setnewpsw_password);
                setSureWordEt = (EditText) findViewById(R.id.et_setnewpsw_repassword);
                // Read at click time, so the latest edits are the ones validated.
                passWord = setPassWordEt.getText().toString();
                surePassWord = setSureWordEt.getText().toString();
                // The blank check comes first, so a half-filled form gets the "password required"
                // message rather than a mismatch message.
                if(StringUtil.isBlank(passWord) || StringUtil.isBlank(surePassWord)){
                	new BaseAction(mContext).showMsg_Launch(R.string.password_must, message);	
				}
                else {
                	if(StringUtil.equals(passWord, surePassWord)){
                		// Only the confirmed value is checked and encrypted, which is enough
                		// because both values were just found equal.
                		boolean checkResult = checkPassword(surePassWord, message);
                		if(checkResult){
                			// Only this encrypted form is passed on to either API call.
                			String encryptPsw = new BaseAction(mContext).encryptPsw(surePassWord);
                			if(TYPE == 1) {
                				setPsw(encryptPsw);
                			} else if(TYPE == 2) {
                		          setPswAndEmail(encryptPsw);
                			}
                		}
                	}else {
    					new BaseAction(mContext).showMsg_Launch(R.string.password_not_same, message);	
                	}
                }
                break;
        }
    }
    
    /**
     * Sends the user's gagaId and stored password along with the new encrypted one; it relies on
     * the application holding the current user.
     */
    private void setPsw(final String encryptPsw) {
        final User user =GaGaApplication.getInstance().getUser_2() ;
        String gagaId = user.getGagaId() ;
        String oldPassword = user.getPassword() ;
        // Shown before the request and cancelled in both callbacks, so every outcome closes it.
        waitdialog.show();
        apiImpl.UserPassword( gagaId,oldPassword, encryptPsw , new ApiCallback<String>() {
            @Override
            public void onSucess(int status, String response) {
                waitdialog.cancel();
                // Status 0 counts as success; the session is dropped so the user must log in again
                // with the new password.
                if( status == 0){
                    // 退出登录 跳转登录页面
                     GaGaApplication.getInstance().logout(null);
                    Intent loginIntent = new Intent(SetPasswordActivitys.this ,LoginActivity.class) ;
                    startActivity(loginIntent);
                }else{
                    Util.showAlert( mContext ,R.string.passwrod_false );
                }

                
            }
            @Override
            public void onFailure(int errorType) {
                waitdialog.cancel();
                Util.showAlert( mContext ,R.string.passwrod_false );
            }
        });

    }
    
    /**
     * Sends pid, the new email and the encrypted password in one request; gagaid is captured now
     * for the local database update after success.
     */
    private void setPswAndEmail(final String encryptPsw) {

        final String pid = GaGaApplication.getInstance().getUser_2().getPid();
        final String gagaid = GaGaApplication.getInstance().getUser_2().getGagaId();

        waitdialog.show();
        apiImpl.UserEmail(pid, et_mail_string, encryptPsw , new ApiCallback<String>() {
            @Override
            public void onSucess(int status, String response) {
                waitdialog.cancel();
                // On success the local record gets the new email before logout, so the stored
                // login email matches what was just accepted.
                if( status == 0){
                	// 换绑成功，更数据库
                	GaGaDBManager.getInstance().changeLoginEmail(gagaid, et_mail_string);
                    // 退出登录 跳转登录页面
                    GaGaApplication.getInstance().logout(null);
                    Intent loginIntent = new Intent(SetPasswordActivitys.this ,LoginActivity.class) ;
                    startActivity(loginIntent);
                }else{
                     Util.showAlert( mContext ,R.string.passwrod_false );
                }
            }
            @Override
            public void onFailure(int errorType) {
                waitdialog.cancel();
                Util.showAlert( mContext ,R.string.passwrod_false );
            }
        });



    }
    
	/**
	 * Returns true only for a non-blank password that passes Util.checkPassword; otherwise it
	 * shows the matching message in the given view and returns false.
	 */
	private boolean checkPassword(String password, TextView message) {
		boolean result = false;
		
		if (StringUtil.isBlank(password)) {
			showMsg_Launch(R.string.password_must, message);
		} else if (!Util.checkPassword(password)) {
			showMsg_Launch(R.string.psw_notice, message);
		} else {
			result = true;
		}

		return result;
	}
	
	/**
	 * Sets the text by resource id and plays the message animation, so a repeated error is visibly
	 * shown again.
	 */
	public void showMsg_Launch(int msgId, TextView message){
		message.setText(msgId);
		AnimationUtil.addMsgAnimation(message);		
	}
}
