/*
 * Shows two password fields and, when the finish button is pressed, passes both raw strings with
 * the message view to SetNewPasswordAction.finish; the back button closes the screen. The action
 * is created and reads the intent extras before the views are looked up.
 */
package com.dalvotor.gaga.launch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.action.SetNewPasswordAction;
import com.dalvotor.sys.common.BaseActivity;

public class SetNewPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView message;
	private EditText et_psw;
	private EditText et_re_psw;
	private Button finish;
	SetNewPasswordAction action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_newpassword);
		action = new SetNewPasswordAction(this);
		action.getExtra();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.setpassword));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		message = (TextView) findViewById(R.id.message);
		et_psw = (EditText) findViewById(R.id.et_setnewpsw_password);
		et_re_psw = (EditText) findViewById(R.id.et_setnewpsw_repassword);
		finish = (Button) findViewById(R.id.btn_setnewpsw_finish);
	}

	private void initListener() {
		finish.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_setnewpsw_finish:
			// Both entries are passed untrimmed and are not compared here, so matching and
			// validation are left to the action, which reports through the message view.
			action.finish(et_psw.getText().toString(), et_re_psw.getText().toString(), message); 
			break;
		default:
			break;
		}
	}
}
