/*
 * Payment management menu. The change item opens PayPasswordChangeActivity directly. The forget
 * item first asks for the login password in a ConfirmDialog and checks it with
 * CheckWalletLoginPasswdAction; only a correct answer opens PayPasswordSetNewActivity.
 */
package com.dalvotor.gaga.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.wallet.action.CheckWalletLoginPasswdAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;

public class PayManageActivity extends BaseActivity implements View.OnClickListener {

	/** 标题 */
	private TextView title;

	/** 返回 */
	private ImageView back;
	/** 修改支付密码 */
	private LinearLayout ll_Change_pay_password;
	/** 忘记支付密码 */
	private LinearLayout ll_Forget_pay_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymanage);

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.pay_manage));

		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		// Each row gets this activity as its click listener; onClick tells them apart by view id.
		ll_Change_pay_password = (LinearLayout) findViewById(R.id.ll_Change_pay_password);
		ll_Forget_pay_password = (LinearLayout) findViewById(R.id.ll_Forget_pay_password);

		ll_Change_pay_password.setOnClickListener(this);
		ll_Forget_pay_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.ll_Change_pay_password:
			Intent intent1 = new Intent(this, PayPasswordChangeActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_Forget_pay_password:
			showDialogs();
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is shown before its text is set and dialog_et is looked up. A Dialog's onCreate
	 * runs on its first show, so moving these calls earlier may find no views.
	 */
	private void showDialogs() {
		final ConfirmDialog dialog = new ConfirmDialog(this, R.style.dialogstyle);
		dialog.show();
		dialog.setConfirmText(getResources().getString(R.string.for_your_account_security_please_enter_your_login_password), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), 1);
		final EditText passWordEt = (EditText) dialog.findViewById(R.id.dialog_et);
		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {

			@Override
			public void ok() {

				// An empty field shows an alert and sends no request; the dialog stays open.
				if (TextUtils.isEmpty(passWordEt.getText())) {
					Util.showAlert(PayManageActivity.this, getResources().getString(R.string.password_must));
				} else {
					new CheckWalletLoginPasswdAction(PayManageActivity.this).begincheck(passWordEt.getText().toString(), new CheckWalletLoginPasswdAction.CheckWalletLoginPasswdCallBack() {

						@Override
						public void onSucess(boolean right) {
							// The dialog is cancelled only after a correct password. A wrong one
							// leaves it open with an alert so the user can retry.
							if (right) {
								startActivity(new Intent(PayManageActivity.this, PayPasswordSetNewActivity.class));
								dialog.cancel();

							} else {
								Util.showAlert(PayManageActivity.this, getResources().getString(R.string.Password_error_please_try_again));
							}

						}

						// Request failures are ignored, and the dialog stays open.
						@Override
						public void onFail(String fail) {

						}
					});
				}

			}

			@Override
			public void cancel() {

			}
		});

	}

}
