/*
 * Shows the outcome of a withdrawal request from the JSON string in the "response" extra. A status
 * of 0 fills in the success layout with amount, request time, masked card number and order number.
 * A null response or any other status shows the failure layout, which has a button to
 * RecordActivity. A JSON error is printed and the layout keeps whatever values were set before it.
 */
package com.dalvotor.gaga.wallet.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 提现申请状态界面
 */
public class WithdrawDepositResultActivity extends BaseActivity implements View.OnClickListener{

	private TextView title;
	private ImageView back;
	private ImageView iv_applyhanesend_status;
	private TextView tv_applyhanesend_status;
	private TextView tv_applyhanesend_tip;
	private LinearLayout ll_applysucess;
	private TextView tv_apply_money;
	private TextView tv_apply_time;
	private TextView tv_apply_acount;
	private TextView tv_apply_number;
	private Button btn_finish;
	private Button btn_torecordlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawdepositresult);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.withdrawals_apply));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		iv_applyhanesend_status = (ImageView) findViewById(R.id.iv_applyhanesend_status);
		tv_applyhanesend_status = (TextView) findViewById(R.id.tv_applyhanesend_status);
		tv_applyhanesend_tip = (TextView) findViewById(R.id.tv_applyhanesend_tip);
		ll_applysucess = (LinearLayout) findViewById(R.id.ll_applysucess);
		tv_apply_money = (TextView) findViewById(R.id.tv_apply_money);
		tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
		tv_apply_acount = (TextView) findViewById(R.id.tv_apply_acount);
		tv_apply_number = (TextView) findViewById(R.id.tv_apply_number);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_torecordlist = (Button) findViewById(R.id.btn_torecordlist);
		
		btn_finish.setOnClickListener(this);
		btn_torecordlist.setOnClickListener(this);
		
		// The parse and every getInt/getString call share this try, so a missing key stops filling
		// in partway through.
		try{
			// 请求失败时没有response，按失败显示
			String response = getIntent().getStringExtra("response");
			// The add-card screen's failure path sends no response, so the object stays null and
			// the failure branch runs.
			JSONObject object = response == null ? null : new JSONObject(response);
				if(object != null && object.getInt("status") == 0){
					// 成功
					iv_applyhanesend_status.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_rechange_sucess));
					tv_applyhanesend_status.setText(getResources().getString(R.string.applyhanesend_sucess));
					tv_applyhanesend_status.setTextColor(getResources().getColor(R.color.titlebar_blue));
					tv_applyhanesend_tip.setText(getResources().getString(R.string.applyhanesend_sucess_tip));
					ll_applysucess.setVisibility(View.VISIBLE);
					btn_torecordlist.setVisibility(View.GONE);
					// The withdraw type defaults to 1 when absent, so a missing extra shows ￥.
					if(1==getIntent().getIntExtra("withdrawType", 1)){
						tv_apply_money.setText("-￥"+object.getString("amount"));
					}else{
						tv_apply_money.setText("-$"+object.getString("amount"));
					}
					tv_apply_time.setText(Util.getLocalDataTime(object.getString("requestTime")));
					String cardNumber = object.getString("cardNumber");
					// Keeps the first 4 and last 3 characters and puts exactly eight X's in
					// between, whatever the middle length. For example, "1234567812345678" becomes
					// "1234XXXXXXXX678".
					tv_apply_acount.setText(cardNumber.replace(cardNumber.substring(4,cardNumber.length()-3), "XXXXXXXX"));
					tv_apply_number.setText(object.getString("orderNo"));
				}else{
					// 失败
					iv_applyhanesend_status.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_applyhanesend_fail));
					tv_applyhanesend_status.setText(getResources().getString(R.string.applyhanesend_fail));
					tv_applyhanesend_status.setTextColor(getResources().getColor(R.color.titlebar_red));
					tv_applyhanesend_tip.setText("");
					ll_applysucess.setVisibility(View.GONE);
					btn_torecordlist.setVisibility(View.VISIBLE);
				}
			
		}catch(JSONException e){
			// On a parse error nothing else changes, so views not yet set keep their layout
			// defaults.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Back and finish both act as the back key. The record button opens RecordActivity and
		// finishes, so going back from the records skips this screen.
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.btn_finish:
			onBackPressed();
			break;
		case R.id.btn_torecordlist:
			startActivity(new Intent(this, RecordActivity.class));
			finish();
			break;

		default:
			break;
		}
	}
}
