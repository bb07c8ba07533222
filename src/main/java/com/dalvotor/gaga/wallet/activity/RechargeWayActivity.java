package com.dalvotor.gaga.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.pay.CardPayOrderCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;

/**
 * How to pay a recharge. RechargeActivity passes "from" ("rmb" for the yuan wallet, anything else
 * for dollars) and "value" (the checked amount). Paying creates a recharge order
 * (bs:payOrderRecharge), keeps its id and amount for the card pay screens, and opens
 * PayNowActivity, which pays the order by card. The wallet is credited by the server only once
 * the order is paid.
 */
public class RechargeWayActivity extends BaseActivity implements View.OnClickListener {
	private String from;
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_way);
		from = getIntent().getStringExtra("from");
		value = getIntent().getStringExtra("value");
		initView();
	}

	@Override
	protected void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		TextView tv_recharge_amount = (TextView) findViewById(R.id.tv_recharge_amount);
		tv_recharge_amount.setText(("rmb".equals(from) ? "￥" : "$") + value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_pay:
			createOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * moneyType "1" is yuan and "2" dollars, as in the wallet's records. The call has no way
	 * parameter, so thirdPayId names the way to pay.
	 */
	private void createOrder() {
		String moneyType = "rmb".equals(from) ? "1" : "2";
		waitdialog.show();
		new ApiImpl(this).payOrderRecharge(value, moneyType, CardPayOrderCallback.PAY_WAY,
				new CardPayOrderCallback(this, waitdialog, value));
	}
}
