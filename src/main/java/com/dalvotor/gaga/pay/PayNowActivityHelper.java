/*
 * Runs the password payment. showPayPopWindow loads the order id and amount saved by
 * PayInfoSharePreceHelper and opens PayPopWindow; once PassWordEditText reports a finished entry,
 * the password is sent with the card's agreement number through payTradeMasCar. The helper is
 * itself the ApiCallback for that request, so onSucess and onFailure close the dialog and branch
 * on the result. Success opens TranslationPaySuccessfulActivity and finishes the PayNowActivity
 * that created the helper; status 103 offers a retry or a password reset; other outcomes show a
 * failure alert. masapayAgreementNo is kept between calls, so retry and reset reuse the same card.
 */
package com.dalvotor.gaga.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.translatepackage.TranslationPaySuccessfulActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import org.json.JSONObject;

public class PayNowActivityHelper extends ApiCallback<String> {

	private Context mContext;
	private Handler mHandler;

	ErrorInputDialog errorInputDialog;
	PayPopWindow payPopWindow;
	/**
	 * masapayAgreementNo, orderId and orderAmount are set by showPayPopWindow and read when the
	 * password is submitted.
	 */
	String masapayAgreementNo, orderId, orderAmount, payId;

	ApiImpl api;

	public PayNowActivityHelper(Context context) {
		this.mContext = context;
		mHandler = new Handler();
		api = new ApiImpl(mContext);
	}

	public void showPayPopWindow(String str) {
		this.masapayAgreementNo = str;
		// The order is re-read on every opening, so a retry uses the values saved at that moment.
		orderId = PayInfoSharePreceHelper.getInstance(mContext).getOrderId();
		orderAmount = PayInfoSharePreceHelper.getInstance(mContext).getOrderMoney();
		payPopWindow = new PayPopWindow(mContext, R.style.age_dialog_style);
		payPopWindow.show();
		payPopWindow.setOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back:
					payPopWindow.dismiss();
					break;
				}
			}
		});
		// After 100 ms the soft keyboard is toggled so the user can type the password.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
		// Must come after show(), which runs PayPopWindow.onCreate; before that, the dialog's
		// views have not been looked up.
		payPopWindow.getPassWordEditText().setPassWordInputListener(
				new PassWordEditText.PassWordInputListener() {
					@Override
					public void onFinishInput(String str) {
						// The loading layout stays visible until the response handler dismisses
						// the dialog.
						payPopWindow.getLoadingLayout().setVisibility(
								View.VISIBLE);
						payNetWork(orderId, masapayAgreementNo, str, orderAmount);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								InputMethodManager imm = (InputMethodManager) mContext
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}, 100);
					}
				});

		// Each opening, including a retry, starts with an empty password field.
		payPopWindow.getPassWordEditText().clearPassWord();
	}

	public void showErrorDialog() {

		// The cast requires the helper's context to be an Activity.
		errorInputDialog = new ErrorInputDialog((Activity) mContext, R.style.dialogstyle);
		errorInputDialog.show();

		errorInputDialog.setOnButtonListener(new ErrorInputDialog.DialogClickListener() {

			@Override
			public void retry() {
				errorInputDialog.dismiss();
				showPayPopWindow(masapayAgreementNo);
			}

			@Override
			public void forget_password() {
				errorInputDialog.dismiss();
				goto_forget_password();
			}
		});
	}

	public void goto_forget_password() {
		Intent intent = new Intent(mContext, MyCreditCardActivity.class);
		intent.putExtra("entry", 1);
		intent.putExtra("isfrom", false);
		// Passing the current card lets the list preselect it; MyCreditCardActivity forwards
		// isfrom to Next.
		intent.putExtra("card_id", masapayAgreementNo);
		mContext.startActivity(intent);
	}

	public void requestNetWork(final ApiCallback<?> callback) {
		api.payMasCarList(GaGaApplication.getInstance().getUser_2().getGagaId(),callback);
	}

	public void payNetWork(String orderId, String masapayAgreementNo, String tradePwd, String orderAmount) {
		api.payTradeMasCar(GaGaApplication.getInstance().getUser_2().getGagaId(), masapayAgreementNo, orderId, tradePwd, orderAmount, this);

	}

	@Override
	public void onSucess(int statusCode, String data) {
		// Status 0 means the request completed; the body's resultCode "11" is treated as a failed
		// payment and any other value as success.
		if (statusCode == 0) {
			try {
				JSONObject json = new JSONObject(data);
				String str = json.getString("resultCode");
				if (StringUtil.equals("11", str)) {
					payPopWindow.dismiss();
					Util.showAlert(mContext, mContext.getResources().getString(R.string.pay_fail));
				} else {
					Util.showAlert(mContext, mContext.getResources().getString(R.string.pay_sucess));
					payPopWindow.dismiss();
					Intent intent = new Intent(mContext,TranslationPaySuccessfulActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
					((PayNowActivity)mContext).finish();
				}
			} catch (Exception e) {
				// A parse error is only printed; if it occurs before dismiss, the dialog stays
				// open with loading visible.
				e.printStackTrace();
			}
		} else if (statusCode == 103) {
			payPopWindow.dismiss();
			showErrorDialog();
		} else {
			payPopWindow.dismiss();
			Util.showAlert(mContext, mContext.getResources().getString(R.string.pay_fail));
		}

	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void onFailure(int errorCode) {
		super.onFailure(errorCode);
		// Any request failure closes the dialog and shows the failure alert.
		payPopWindow.dismiss();
		Util.showAlert(mContext, mContext.getResources().getString(R.string.pay_fail));
	}
}
