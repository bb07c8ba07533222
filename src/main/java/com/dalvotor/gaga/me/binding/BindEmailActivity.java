/*
 * Screen where the user enters an email address, either to bind it or, when started with
 * isSetPassword true, to hand it on to SetPasswordActivitys. A tap on the button disables it,
 * validates the input with checkEmail, and then isEmailUsed decides what happens. An unchanged
 * address skips the server, while a new one is checked with IsEmailUsed and, if free, bound with
 * UserEmail or handed on. The button stays unclickable while a request is in flight and is
 * re-enabled on every outcome that leaves the screen open, which blocks duplicate submissions.
 */
package com.dalvotor.gaga.me.binding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.me.set.SetPasswordActivitys;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.AnimationUtil;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;

public class BindEmailActivity extends BaseActivity implements View.OnClickListener {
	public static final String KEY_USER_PASSWORD = "KEY_USER_PASSWORD";
	private ImageView back;
	/**
	 * Address already bound to the cached user, read once in initView. It is compared with the
	 * input so an unchanged address needs no server round trip.
	 */
	private String email;
	private EditText et_mail;
	private Boolean isSetPassword = false;
	private Button btn_bind;
	private TextView message;
	/**
	 * Input captured at click time. The async callbacks use this copy, not the live text field.
	 */
	private String et_mail_strings;
	private ApiImpl apiImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prepares the local database that bindEmail later updates through changeLoginEmail.
		GaGaDBManager.getInstance().onInit(BindEmailActivity.this);
		setContentView(R.layout.activity_bind_email);
		initView();
		initListener();
		apiImpl = new ApiImpl(this);
	}

	@Override
	protected void initView() {
		// Defaults to false, so without the extra the screen binds directly.
		isSetPassword = getIntent().getBooleanExtra("isSetPassword", false);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.bindemail));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		email = GaGaApplication.getInstance().getUser_2().getEmail();
		et_mail = (EditText) findViewById(R.id.et_mail);
		if (StringUtil.isNotEmpty(email)) {
			et_mail.setText(email);
			// Puts the cursor after the prefilled address.
			et_mail.setSelection(email.length());
		}

		btn_bind = (Button) findViewById(R.id.btn_bind);
		message = (TextView) findViewById(R.id.message);
		if (isSetPassword) {
			btn_bind.setText(getResources().getString(R.string.next));
		} else {
			btn_bind.setText(getResources().getString(R.string.binding));
		}
	}

	private void initListener() {
		back.setOnClickListener(this);
		et_mail.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:
			btn_bind.setClickable(false);
			et_mail_strings = et_mail.getText().toString();
			boolean result = checkEmail();
			if (result) {
				isEmailUsed();
			} else {
				btn_bind.setClickable(true);
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	private void isEmailUsed() {
		// The input equals the bound address, so there is nothing to bind: the screen either
		// continues to the password step or just closes.
		if (StringUtil.equals(et_mail_strings, email)) {
			if (isSetPassword) {
				btn_bind.setClickable(true);
				go_setPsw();
			} else {
				finish();
			}
		} else {
			// 是否绑定过email
			apiImpl.IsEmailUsed(et_mail_strings, new ApiCallback<String>() {
				@Override
				public void onSucess(int statusCode, String args) {

					// Codes other than 0 and 104 only re-enable the button and show no message.
					switch (statusCode) {
					// 没有绑定过
					case 0:
						// In password mode the address is not bound here; it is only passed on to
						// the next screen.
						if (isSetPassword) {
							btn_bind.setClickable(true);
							go_setPsw();
						} else {
							bindEmail();
						}
						break;
					// 被绑定过
					case 104:
						btn_bind.setClickable(true);
						showWrongDialog();
						break;
					default:
						btn_bind.setClickable(true);
						break;
					}
				}

				@Override
				public void onFailure(int errorType) {
					btn_bind.setClickable(true);
					super.onFailure(errorType);
				}
			});
		}
	}

	private void bindEmail() {
		String pid = GaGaApplication.getInstance().getUser_2().getPid();
		// The cached password is sent along with the new address in the bind request.
		String password = GaGaApplication.getInstance().getUser_2()
				.getPassword();

		apiImpl.UserEmail(pid, et_mail_strings, password,
				new ApiCallback<String>() {
					@Override
					public void onSucess(int statusCode, String args) {
						btn_bind.setClickable(true);
						switch (statusCode) {
						case 0:
							User user = GaGaApplication.getInstance()
									.getUser_2();
							// On success the address goes into the cached user, into the local
							// login record keyed by gagaId, and back through setUser before the
							// screen closes. MeBindingActivity's onResume then shows it.
							user.setEmail(et_mail_strings);

							GaGaDBManager.getInstance().changeLoginEmail(
									user.getGagaId(), et_mail_strings);

							GaGaApplication.getInstance().setUser(user);

							Util.showAlert(BindEmailActivity.this,
									getResources().getString(R.string.binding_eds));
							BindEmailActivity.this.finish();
							break;
						default:
							Util.showAlert(BindEmailActivity.this,
									getResources().getString(R.string.binding_fail));
							break;
						}
					}

					@Override
					public void onFailure(int errorType) {
						btn_bind.setClickable(true);
						super.onFailure(errorType);
					}
				});
	}

	/**
	 * 去设置密码
	 */
	private void go_setPsw() {
		Intent intent = new Intent(getBaseContext(), SetPasswordActivitys.class);
		// The receiving screen gets the address under et_mail_string, together with the TYPE
		// value.
		intent.putExtra("et_mail_string", et_mail_strings);
		intent.putExtra("TYPE", 2);
		startActivity(intent);
	}

	/**
	 * 邮箱号格式检验
	 * 
	 * @return true:校验通过 false:校验失败
	 */
	private boolean checkEmail() {
		// Empty input shows emai_wrong, and text that Util.isEmail rejects shows emai_wrong_style.
		// Anything else returns true. Both failure messages are animated so a repeated error is
		// still noticed.
		boolean result = false;
		if (StringUtil.isEmpty(et_mail_strings)) {
			message.setText(getResources().getString(R.string.emai_wrong));
			AnimationUtil.addMsgAnimation(message);
		} else if (Util.isEmail(et_mail_strings) == false) {
			message.setText(getResources().getString(R.string.emai_wrong_style));
			AnimationUtil.addMsgAnimation(message);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 错误弹出dialog
	 */
	private void showWrongDialog() {
		// Shown for code 104. Only the ok button acts, dismissing the dialog, and the typed
		// address stays in the field for editing.
		final ConfirmDialog dialog = new ConfirmDialog(BindEmailActivity.this,
				R.style.dialogstyle);
		dialog.show();
		String str_content = getResources().getString(R.string.change_email);
		dialog.setConfirmText(str_content,
				getResources().getString(R.string.ok), "");
		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
			@Override
			public void ok() {
				dialog.dismiss();
			}

			@Override
			public void cancel() {

			}

		});
	}
}
