package com.dalvotor.gaga.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import org.json.JSONObject;

/**
 * The answer to a new order that is paid by card (bs:payOrder for a translation package on
 * TranslationPayAvtivity, bs:payOrderRecharge for a recharge on RechargeWayActivity): keeps the
 * order's id and amount where PayNowActivityHelper reads the order to pay, and opens
 * PayNowActivity. An answer without an order id means paying failed.
 */
public class CardPayOrderCallback extends ApiCallback<String> {
	private static final String TAG = "CardPayOrderCallback";
	/** The way to pay that the order names: the card pay screens go through MasaPay. */
	public static final String PAY_WAY = "Masapay";

	private final Activity screen;
	private final Dialog waitdialog;
	private final String money;

	/**
	 * @param waitdialog the screen's wait dialog, shown while the order is made
	 * @param money      the order's amount, as the card pay screen shows it
	 */
	public CardPayOrderCallback(Activity screen, Dialog waitdialog, String money) {
		this.screen = screen;
		this.waitdialog = waitdialog;
		this.money = money;
	}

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
			Util.showAlert(screen, R.string.pay_fail);
			return;
		}
		PayInfoSharePreceHelper.getInstance(screen).setOrderId(orderId);
		PayInfoSharePreceHelper.getInstance(screen).setOrderMoney(money);
		screen.startActivity(new Intent(screen, PayNowActivity.class));
	}

	@Override
	public void onFailure(int errorType) {
		waitdialog.cancel();
	}
}
