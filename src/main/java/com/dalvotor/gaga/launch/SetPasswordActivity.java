/*
 * Reuses the set-new-password layout to choose a password, comparing the two entries locally
 * before calling SetPasswordAction.finish. The action reads intent extras in onCreate before the
 * views are bound. A wait dialog covers the request and is cancelled by either callback, while a
 * mismatch is shown in the message view and sends nothing.
 */
package com.dalvotor.gaga.launch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.action.LoginAction;
import com.dalvotor.gaga.launch.action.SetPasswordAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.StringUtil;

public class SetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView message;
	private EditText et_password;
	private EditText et_repassword;
	private Button finish;
	SetPasswordAction action;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_newpassword);
		action = new SetPasswordAction(this);
		action.getExtra();
		initView();
		InitListener();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.setpassword));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		message = (TextView) findViewById(R.id.message);
		et_password = (EditText) findViewById(R.id.et_setnewpsw_password);
		// The hint is replaced here because this screen shares its layout with
		// SetNewPasswordActivity.
		et_password.setHint(R.string.input_psw);
		et_repassword = (EditText) findViewById(R.id.et_setnewpsw_repassword);
		finish = (Button) findViewById(R.id.btn_setnewpsw_finish);
	}

	private void InitListener() {
		back.setOnClickListener(this);
		finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_setnewpsw_finish:
			// Both fields are trimmed before comparing and the trimmed value is what gets sent, so
			// "abc " and "abc" count as the same password.
			if (StringUtil.equals(et_password.getText().toString().trim(), et_repassword.getText().toString().trim())) {
				// Shown before the request; both onSucess and onFail cancel it, so it must stay
				// cancelled in each callback or it remains on screen.
				waitdialog.show();
				action.finish(et_password.getText().toString().trim(),message,new LoginAction.LoginCallBack() {
					
					@Override
					public void onSucess() {
						waitdialog.cancel();
					}
					
					@Override
					public void onFail() {
						waitdialog.cancel();
					}
				});
			} else {
				action.showMsg_Launch(R.string.password_not_same, message);
			}

			break;
		}
	}


}
