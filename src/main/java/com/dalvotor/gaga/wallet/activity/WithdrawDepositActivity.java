/*
 * Withdrawal screen for the wallet named by the "from" extra: "rmb" selects the RMB wallet, and
 * any other value, null included, takes the USD path. Every resume requests the balance info and
 * shows the balance, the withdrawable amount in each currency and a fee and exchange-rate tip.
 * Each currency's button checks that at least 1 is withdrawable, then opens one shared input
 * dialog. A valid amount is handed to WithdrawDepositAddCardActivity, and this screen then
 * finishes.
 */
package com.dalvotor.gaga.wallet.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.wallet.action.GetWalletBalanceIsWithdrawMsgAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.pojo.WithdrawInfo;
import com.dalvotor.sys.util.Util;

/*
 * 提现
 * 
 */
public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView title,tv_money,tv_rmb,tv_usd;
	private Button btn_withdrawdeposit_rmb,btn_withdrawdeposit_usd;
	private TextView tv_withdrawdeposit_tip;
	
    /**
     * The dialog and its content view are created once in onCreate and reused on every open.
     * initDialog re-binds the title, text and listeners each time.
     */
    private AlertDialog dialog_input_withdrawdeposit;
    private View alert_dialog_input_withdrawdeposit;
    
    /**
     * Maximum withdrawable amounts as strings from the server. They stay null until the first
     * successful reply, and the buttons do nothing until then.
     */
    private String number_rmb,number_usd;
    
    private WithdrawInfo mwithdrawInfo;
    
    //用于确认是提现usd还是cny
    private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawdeposit);
		title=(TextView) findViewById(R.id.title);
		title.setText(getString(R.string.withdrawals));
		back=(ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tv_money=(TextView) findViewById(R.id.tv_money);
		from=getIntent().getStringExtra("from");
		tv_rmb=(TextView) findViewById(R.id.tv_rmb);
		tv_usd=(TextView) findViewById(R.id.tv_usd);
		btn_withdrawdeposit_rmb=(Button) findViewById(R.id.btn_withdrawdeposit_rmb);
		btn_withdrawdeposit_rmb.setOnClickListener(this);
		btn_withdrawdeposit_usd=(Button) findViewById(R.id.btn_withdrawdeposit_usd);
		btn_withdrawdeposit_usd.setOnClickListener(this);
		tv_withdrawdeposit_tip=(TextView) findViewById(R.id.tv_withdrawdeposit_tip);
		
        dialog_input_withdrawdeposit = new AlertDialog.Builder(this).create();
        dialog_input_withdrawdeposit.setCanceledOnTouchOutside(true);
        alert_dialog_input_withdrawdeposit = LayoutInflater.from(this).inflate(R.layout.alert_dialog_input_withdrawdeposit, null);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		getMsg();
	}
	
	private void getMsg(){
		// The request type is "1" for the RMB wallet and "2" for any other value of from.
		new GetWalletBalanceIsWithdrawMsgAction(this).beginget("rmb".equals(from)?"1":"2", new GetWalletBalanceIsWithdrawMsgAction.GetWalletBalanceIsWithdrawMsgCallBack() {
			
			@Override
			public void onSucess(WithdrawInfo withdrawInfo) {
				if("rmb".equals(from)){
					tv_money.setText(getString(R.string.Change_the_balance, "￥"+withdrawInfo.getBalanceCNY()));
					// In the wallet's own currency the amount comes from BalanceWithdrawSame, and
					// in the other currency from BalanceWithdrawDif. The USD branch swaps the two.
					number_rmb=withdrawInfo.getBalanceWithdrawSame();
					number_usd=withdrawInfo.getBalanceWithdrawDif();
					// The fee rate comes as a fraction and is scaled to a percent, e.g. "0.5"
					// becomes "50.0%". The exchange rate shows as "rate:1" here and as "1:rate"
					// for the USD wallet.
					tv_withdrawdeposit_tip.setText(getString(R.string.withdrawdeposit_tip_rmb, Double.parseDouble(withdrawInfo.getCnytocny())*100+"%",withdrawInfo.getCnytousd()+":1",withdrawInfo.getLimitCNY(),withdrawInfo.getLimitUSD()));
				}else{
					tv_money.setText(getString(R.string.Change_the_balance, "$"+withdrawInfo.getBalanceUSD()));
					number_rmb=withdrawInfo.getBalanceWithdrawDif();
					number_usd=withdrawInfo.getBalanceWithdrawSame();
					tv_withdrawdeposit_tip.setText(getString(R.string.withdrawdeposit_tip_usd, Double.parseDouble(withdrawInfo.getUsdtousd())*100+"%","1:"+withdrawInfo.getUsdtocny(),withdrawInfo.getLimitCNY(),withdrawInfo.getLimitUSD()));
				}
				tv_rmb.setText("￥"+number_rmb);
				tv_usd.setText("$"+number_usd);
				mwithdrawInfo=withdrawInfo;
				
			}
			
			// A failure changes nothing, so earlier values stay on screen. Before any success the
			// amounts stay null.
			@Override
			public void onFail(String fail) {
				
			}
		});
		
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.btn_withdrawdeposit_rmb:
			// A null amount means no reply has arrived yet, so the tap is ignored silently.
			if(number_rmb==null){
				break;
			}
			// The withdrawable amount is parsed as a double, so e.g. "0.8" triggers the under-1
			// alert and "1" opens the dialog.
			if(1>Double.parseDouble(number_rmb)){//最大金额小于一
				Util.showAlert(WithdrawDepositActivity.this, R.string.you_can_raise_the_amount_of_cash_less_than_1_yuan);//您可提现金额小于1元，无法提现
			}else{
				initDialog("rmb");
			}
			break;
		case R.id.btn_withdrawdeposit_usd:
			if(number_usd==null){
				break;
			}
			if(1>Double.parseDouble(number_usd)){//最大金额小于一
				Util.showAlert(WithdrawDepositActivity.this, R.string.you_can_raise_the_amount_of_cash_less_than_$_1);//您可提现金额小于$ 1，无法提现
			}else{
				initDialog("usd");
			}
			break;

		default:
			break;
		}
		
	}
	
	
	
	/**
	 * The type picks the dialog title and which maximum, number_rmb or number_usd, the OK button
	 * checks against. Listeners are replaced on each call, so only the latest type applies.
	 */
	private void initDialog(final String type) {
		TextView alert_dialogtitle = (TextView) alert_dialog_input_withdrawdeposit
				.findViewById(R.id.title);
		if("rmb".equals(type)){
			alert_dialogtitle.setText(R.string.red_packet_money_rmb);
		}else{
			alert_dialogtitle.setText(R.string.red_packet_money_usd);
		}
		final EditText edit = (EditText) alert_dialog_input_withdrawdeposit.findViewById(R.id.edit);
		// Cleared because the same view is reused, which would otherwise keep the last entry.
		edit.setText("");
		
		Button alert_dialogcancle = (Button) alert_dialog_input_withdrawdeposit.findViewById(R.id.btn_cancel);
		Button alert_dialogok = (Button) alert_dialog_input_withdrawdeposit.findViewById(R.id.btn_ok);


		alert_dialogcancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog_input_withdrawdeposit.isShowing()) {
					dialog_input_withdrawdeposit.cancel();
				}
			}
		});

		alert_dialogok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty input, a leading "0" (which rejects "0" and "05"),
				// the integer minimum of 1, and then the double comparison against the maximum.
				if (TextUtils.isEmpty(edit.getText().toString())) {
					Util.showAlert(WithdrawDepositActivity.this, R.string.please_input_acount);//请输入金额
				}else if(edit.getText().toString().startsWith("0")){
						Util.showAlert(WithdrawDepositActivity.this,getString(R.string.Beginning_with_zero_cannot)  );//首位不能为0
				} else {
					if("rmb".equals(type)){
						if(Integer.parseInt(edit.getText().toString())<1){
							Util.showAlert(WithdrawDepositActivity.this, getString(R.string.withdrawdeposit_amount_is_greaterthan_One_Rmb));
						}else if(Double.parseDouble(edit.getText().toString())>Double.parseDouble(number_rmb)){
							Util.showAlert(WithdrawDepositActivity.this, getString(R.string.withdrawdeposit_Maximum, number_rmb+getString(R.string.rmb)));
						}else{
							//跳转看是否添加过银行卡
							startActivity(new Intent(WithdrawDepositActivity.this,
									WithdrawDepositAddCardActivity.class).putExtra("walletType", from).putExtra("withdrawType", "rmb").putExtra("money", edit.getText().toString()).putExtra("tip", tv_withdrawdeposit_tip.getText().toString()));
							// Passes walletType (the source wallet), withdrawType, the raw amount
							// text and the current tip. The dialog is closed and this screen
							// finished, so the add-card screen does not return here.
							if (dialog_input_withdrawdeposit.isShowing()) {
								dialog_input_withdrawdeposit.cancel();
							}
							finish();
						}
					}else{
						if(Integer.parseInt(edit.getText().toString())<1){
							Util.showAlert(WithdrawDepositActivity.this, getString(R.string.withdrawdeposit_mount_is_greaterthan_One_Usd));
						}else if(Double.parseDouble(edit.getText().toString())>Double.parseDouble(number_usd)){
							Util.showAlert(WithdrawDepositActivity.this, getString(R.string.withdrawdeposit_Maximum, number_usd+getString(R.string.usd)));
						}else{
							//跳转看是否添加过银行卡
							startActivity(new Intent(WithdrawDepositActivity.this,
									WithdrawDepositAddCardActivity.class).putExtra("walletType", from).putExtra("withdrawType", "usd").putExtra("money", edit.getText().toString()).putExtra("tip", tv_withdrawdeposit_tip.getText().toString()));
							// Same hand-off as the RMB branch, with withdrawType set to "usd" and
							// the amount checked against number_usd.
							if (dialog_input_withdrawdeposit.isShowing()) {
								dialog_input_withdrawdeposit.cancel();
							}
							finish();
						}
					}
					
				}

			}

		});
		// The dialog is shown only when it is not already open. The placeholder EditText passed to
		// setView lets AlertDialog allow the soft keyboard. The real layout replaces the window
		// content after show, once the window is set up.
		if (!dialog_input_withdrawdeposit.isShowing()) {
			dialog_input_withdrawdeposit.setView(new EditText(
					WithdrawDepositActivity.this));
			dialog_input_withdrawdeposit.show();
			Window window = dialog_input_withdrawdeposit.getWindow();
			window.setContentView(alert_dialog_input_withdrawdeposit);
		}
	
	}

}
