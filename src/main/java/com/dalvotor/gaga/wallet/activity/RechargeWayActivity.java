package com.dalvotor.gaga.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.pay.PayInfoSharePreceHelper;
import com.dalvotor.gaga.pay.PayNowActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import org.json.JSONObject;

/**
 * How to pay a recharge. RechargeActivity passes "from" ("rmb" for the yuan wallet, anything else
 * for dollars) and "value" (the checked amount). Paying creates a recharge order
 * (bs:payOrderRecharge), keeps its id and amount for the card pay screens, and opens
 * PayNowActivity, which pays the order by card. The wallet is credited by the server only once
 * the order is paid.
 */
public class RechargeWayActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RechargeWayActivity";
	/** The card pay screens in gaga.pay go through MasaPay. */
	static final String PAY_WAY_CARD = "Masapay";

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
		new ApiImpl(this).payOrderRecharge(value, moneyType, PAY_WAY_CARD, new ApiCallback<String>() {
			@Override
			public void onSucess(int status, String response) {
				waitdialog.cancel();
				String orderId = null;
				if (status == 0) {
					try {
						orderId = new JSONObject(response).optString("orderId");
					} catch (Exception e) {
						L.e(TAG, e);
					}
				}
				if (StringUtil.isEmpty(orderId)) {
					Util.showAlert(RechargeWayActivity.this, R.string.pay_fail);
					return;
				}
				// PayNowActivityHelper reads the order to pay from here.
				PayInfoSharePreceHelper.getInstance(RechargeWayActivity.this).setOrderId(orderId);
				PayInfoSharePreceHelper.getInstance(RechargeWayActivity.this).setOrderMoney(value);
				startActivity(new Intent(RechargeWayActivity.this, PayNowActivity.class));
			}

			@Override
			public void onFailure(int errorType) {
				waitdialog.cancel();
			}
		});
	}
}
