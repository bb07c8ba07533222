/*
 * Lets the user enter a bank card number for a withdrawal, checks the trade password, and then
 * submits the withdrawal. The next button checks the card length and opens a six-digit password
 * dialog. A text watcher on that dialog checks the password once six digits are typed. If the
 * password is right, it sends the withdrawal request and then opens WithdrawDepositResultActivity
 * and finishes. A wrong password leads to a dialog that either opens PayManageActivity or reopens
 * the password input. The wallet type, withdraw type and amount come from intent extras and are
 * read once in onCreate.
 */
package com.dalvotor.gaga.wallet.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.wallet.action.CheckWalletTradePasswdAction;
import com.dalvotor.gaga.wallet.action.RequestWalletWithdrawAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.PasswordInputView;

/**
 * Description 添加银行卡界面
 */
public class WithdrawDepositAddCardActivity extends BaseActivity implements View.OnClickListener{

	private TextView title;
	private ImageView back;
	private EditText et_inputyourcardnumber;
	private Button btn_next;
	private TextView tv_tip;
	
	/**
	 * 1 when the "walletType" extra equals "rmb"; any other value, including a missing extra,
	 * gives 2.
	 */
	private int walletType;
	/**
	 * Same mapping from the "withdrawType" extra; passed on as an int to the result screen, where
	 * 1 selects the ￥ symbol.
	 */
	private int withdrawType;
	/**
	 * Amount string from the intent, sent unchanged in the withdrawal request and shown in the
	 * password dialog.
	 */
	private String money;
	/**
	 * Built once in onCreate and reused for every show; shownInputDialog replaces its window
	 * content each time it is shown.
	 */
	private AlertDialog dialog_input_password;
	/**
	 * Inflated once, so the password field, cancel icon and amount text found in it are the same
	 * views on every show.
	 */
	private View alert_dialog_input_whitdrawdepositpassword;
	private TextView tv_password_type;//提现或者转账
	private ImageView iv_cancel;
	private PasswordInputView passwordInputView;
	private TextView tv_money;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawdepositaddcard);
		
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.withdrawals));
		
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// For example, "usd" or a null extra maps to 2, and only the exact string "rmb" maps to 1.
		walletType = ("rmb").equals(getIntent().getStringExtra("walletType"))?1:2;
		withdrawType = ("rmb").equals(getIntent().getStringExtra("withdrawType"))?1:2;
		money = getIntent().getStringExtra("money");
		
		et_inputyourcardnumber = (EditText) findViewById(R.id.et_inputyourcardnumber);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_tip.setText(getIntent().getStringExtra("tip"));
		
		btn_next.setOnClickListener(this);
		
		//输入交易密码
		dialog_input_password = new AlertDialog.Builder(this).create();
		// Touching outside closes the dialog without triggering any request.
		dialog_input_password.setCanceledOnTouchOutside(true);
		alert_dialog_input_whitdrawdepositpassword = LayoutInflater.from(this).inflate(R.layout.alert_dialog_input_whitdrawdepositpassword, null);
		tv_password_type = (TextView) alert_dialog_input_whitdrawdepositpassword.findViewById(R.id.tv_password_type);
		tv_password_type.setText(R.string.withdrawals);
		iv_cancel = (ImageView) alert_dialog_input_whitdrawdepositpassword.findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		passwordInputView = (PasswordInputView) alert_dialog_input_whitdrawdepositpassword.findViewById(R.id.iv_inputpassword);
		tv_money = (TextView) alert_dialog_input_whitdrawdepositpassword.findViewById(R.id.tv_money);
		
		// This watcher drives the rest of the flow: password check, then the withdrawal request,
		// then the result screen.
		passwordInputView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, but acts only when the length is exactly 6, so the check
				// fires each time the sixth digit is entered. Clearing the field in
				// shownInputDialog gives length 0 and does nothing.
				if(passwordInputView.getText().length() == 6){
					CheckWalletTradePasswdAction action = new CheckWalletTradePasswdAction(WithdrawDepositAddCardActivity.this);
					action.begincheck(passwordInputView.getText().toString().trim(), new CheckWalletTradePasswdAction.CheckWalletTradePasswdCallBack() {

						@Override
						public void onSucess(boolean right) {
							// The dialog closes on both outcomes; a retry reopens it through
							// shownInputDialog, which clears the old digits.
							dialog_input_password.cancel();
							if(right){
										RequestWalletWithdrawAction action = new RequestWalletWithdrawAction(WithdrawDepositAddCardActivity.this);
										// The card number is sent as typed, untrimmed, and the
										// fifth argument is passed as an empty string.
										action.beginRequest(walletType, money, withdrawType, et_inputyourcardnumber.getText().toString(),"", new RequestWalletWithdrawAction.RequestWalletWithdrawCallBack() {
											@Override
											public void onSucess(String response) {
												// On success the int withdrawType and the raw
												// response string go to the result screen, which
												// parses the response.
												startActivity(new Intent(WithdrawDepositAddCardActivity.this, WithdrawDepositResultActivity.class)
												.putExtra("withdrawType", withdrawType).putExtra("response", response));
												finish();
											}
											@Override
											public void onFail(String fail) {
												// No extras are sent, so the result screen finds a
												// null response and shows its failure state.
												startActivity(new Intent(WithdrawDepositAddCardActivity.this, WithdrawDepositResultActivity.class));
												finish();
											}
										});
							}else{
								showForgetPayPasswordDialog();
							}
						}
						// If the check itself fails, nothing happens and the dialog stays as it
						// is.
						@Override
						public void onFail(String fail) {
							
						}
					});
				}
			}
		});
		
	}
	
	/**
	 * 密码错误时，是否跳转找回密码界面的dialog.
	 */
	private void showForgetPayPasswordDialog(){
		// Offers two choices: the ok button opens PayManageActivity, and the cancel button reopens
		// the password input for a retry.
		final ConfirmDialog dialog = new ConfirmDialog(this, R.style.dialogstyle);
	    dialog.show();
	    String notice_text = String.format(getResources().getString(R.string.passwrod_error));
		dialog.setConfirmText(notice_text, getResources().getString(R.string.forget_pay_password), getString(R.string.tryagain));
	    dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener(){
//	    	ok == 忘记密码  cancel == 重试 
	    	@Override
			public void ok() {
				//跳入找回密码
				Intent intent = new Intent(WithdrawDepositAddCardActivity.this,PayManageActivity.class);
				startActivity(intent);
				// Only this dialog closes; the activity stays under PayManageActivity.
				dialog.cancel();
			}
			@Override
			public void cancel() {
				//重新输入密码
				dialog.dismiss();
				// Reopens the password dialog with an empty field.
				shownInputDialog();
			}
	    });
	    
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.btn_next:
			// The checks run in order: empty, then shorter than 13 characters, then longer than
			// 19. For example, 12 digits shows the "less than 13" alert, 20 shows the "more than
			// 19" alert, and 16 opens the password dialog. Length counts every character, spaces
			// included.
			if(TextUtils.isEmpty(et_inputyourcardnumber.getText().toString())){
				Util.showAlert(this, R.string.please_input_your_cardnumber);
			}else if(et_inputyourcardnumber.getText().toString().length() < 13){
				Util.showAlert(this, R.string.cardnumber_length_lessthan13);
			}else if(et_inputyourcardnumber.getText().toString().length() > 19){
				Util.showAlert(this, R.string.cardnumber_length_isnot_betterthan19);
			}else {
				shownInputDialog();
			}
			break;
		case R.id.iv_cancel:
			// Closes the password dialog without sending anything.
			dialog_input_password.cancel();
			break;
		default:
			break;
		}
		
	}

	private void shownInputDialog() {
		// An AlertDialog with no EditText in its view blocks the soft keyboard from its window, so
		// a throwaway EditText is set before show().
		dialog_input_password.setView(new EditText(this));
		dialog_input_password.show();
		// Must follow show(), because the AlertDialog sets up its own content when it is first
		// shown; doing it after replaces that content with the shared password layout.
		dialog_input_password.getWindow().setContentView(alert_dialog_input_whitdrawdepositpassword);
		// Clears the digits from a previous attempt so the six-digit trigger can fire again.
		passwordInputView.setText("");
		ShowKeyboard(passwordInputView);//自動调出軟鍵盤
		// Re-reads the raw extra instead of the withdrawType field, with the same rule: "rmb"
		// gives ￥ and anything else gives $.
		if(("rmb").equals(getIntent().getStringExtra("withdrawType"))){
			tv_money.setText("￥"+money);
		}else{
			tv_money.setText("$"+money);
		}
		
	}

}
