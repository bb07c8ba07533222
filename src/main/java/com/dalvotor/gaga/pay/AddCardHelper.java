/*
 * Runs the card screen's pickers and server calls, and is itself the callback for the
 * card-registration request. requestNetWork sends the card only outside entry 1, while
 * payCheckCardMessage uses its own callback for the reset path. Both can lead to SetPayPassWord,
 * which gets entry and isfrom passed on; the registration reply can instead close the screen and
 * open PayNowActivity.
 */
package com.dalvotor.gaga.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.CardInfo;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;

import java.util.Calendar;

import net.simonvt.datepicker.DatePickDialog;
import net.simonvt.datepicker.DatePicker;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardHelper extends ApiCallback<String> implements DatePicker.OnDateChangedListener {

	private Context mContext;
	int entry = 0;
	boolean isfrom =false;
	
	ApiImpl api;
	Handler handler;
	
	CardIssuerPopWindow cardIssuerPopWindow ;
	DatePickDialog datePickDialog;

	
	public AddCardHelper(Context mContext,int entry,boolean isfrom){
		this.mContext = mContext;
		this.entry = entry;
		api = new ApiImpl(mContext);
		handler = new Handler();
		this.isfrom = isfrom;
	}
	
	public void requestNetWork(CardInfo card,String cardId){
		// Reset mode never registers a card here.
		if(entry != 1){
			api.payMasCarSign(GaGaApplication.getInstance().getUser_2().getGagaId(), card.getCardNumber(), card.getOrgCode(),card.getExpirationYear(), card.getExpirationMonth(), card.getSecurityCode(), card.getTelephone(), this);
		}
	}
	
	/**
	 * The year range is recomputed each time the expiry picker opens.
	 */
	int defaultstartYear;
	int defautEndYear;
	
	/**
	 * 校验支付验证工具码
	 */
	
	public void payCheckCardMessage(String CIV,String cardNum) {
		api.payCheckCardMessage(CIV, cardNum, new ApiCallback<String>() {
			@Override
			public void onSucess(int status, String response) {
				// Status 0 means the check passed; status 1 shows the security-code error; any
				// other status shows nothing.
				if (status == 0)
				{
					goto_set_password();
				}
				else if (status == 1)
				{
					Util.showAlert(mContext, mContext.getResources().getString(R.string.error_card_safe_number));
				}
			}

			@Override
			public void onFailure(int errorType) {
				super.onFailure(errorType);
				Util.showAlert(mContext, mContext.getResources().getString(R.string.operation_faile));
			}
		});
	}

	/**
	 * The chosen label is written into tv and later read back as the card's org code.
	 */
	public void showPopWindow(final TextView tv){
		cardIssuerPopWindow = new CardIssuerPopWindow(mContext,R.style.dialogstyle);
		cardIssuerPopWindow.setCancelable(true);
		cardIssuerPopWindow.setCanceledOnTouchOutside(true);
		cardIssuerPopWindow.show();
		// The listener is set after show() because the dialog looks up its rows only when it is
		// created.
		cardIssuerPopWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.l_visa:
					tv.setText("VISA");
					break;
				case R.id.l_master_card:
					tv.setText("Master");
					break;
				case R.id.l_jcb:
					tv.setText("JCB");
					break;
				default:
					break;
				}
				cardIssuerPopWindow.dismiss();
			}
		});
	}

	public void showValidityPeroidPop(final TextView tv){
		Calendar cal = Calendar.getInstance();
		// The picker offers years from next year up to ten years ahead.
		defautEndYear = cal.get(Calendar.YEAR)+10;
		defaultstartYear = cal.get(Calendar.YEAR)+1;
		datePickDialog = new DatePickDialog(mContext, mContext.getResources().getString(R.string.choose_date), mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), R.style.age_dialog_style);
		datePickDialog.show();
		datePickDialog.setDefaultEndAndStartYear(defautEndYear, defaultstartYear);
		// Starts on the last year; month index 7 is zero-based and shows as 08 once confirmed.
		datePickDialog.getmDatePicker().init(defautEndYear,7,1,this);
		datePickDialog.getBtn_sure().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The month is zero-based, hence the +1; single digits get a leading zero, so 3
				// becomes 03 and the text reads year-03.
				int month = 	datePickDialog.getmDatePicker().getMonth()+1;
				String sMonth = ""+month;
				if (sMonth.length() == 1)
				{
					sMonth = "0"+ month;
				}
				String date =    datePickDialog.getmDatePicker().getYear()+"-"+sMonth;
				tv.setText(date);
				L.e(getClass().getSimpleName(),date);
				datePickDialog.dismiss();
			}
		});

	}

	public void goto_set_password(){
		Intent intent = new Intent(mContext,SetPayPassWord.class);
		intent.putExtra("entry",entry);
		intent.putExtra("isfrom", isfrom);
		mContext.startActivity(intent);
	}

	public void goto_pay_now(){
		Intent intent = new Intent(mContext,PayNowActivity.class);
		// CLEAR_TOP brings an existing PayNowActivity forward and drops the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}
	
	@Override
	public void onSucess(int status, String response) {
		// In reset mode only status 0 acts, by going to set the password.
		if (entry == 1){
			if (status == 0 ){
				goto_set_password();
			}
		} else {
			try {
				if(status == 0 ){
					JSONObject object = new JSONObject(response);
					// A value of 0 leads to setting a pay password, and 1 closes this screen and
					// opens the payment screen; any other value does nothing.
					String isSetPayPass = object.getString("isTradePassword");
					if (isSetPayPass.equals("0")){
						goto_set_password();
					} else if (isSetPayPass.equals("1")) {
						((Activity)mContext).finish();
						goto_pay_now();
					}
				}	else if (status == 2){
					Util.showAlert(mContext,mContext.getResources().getString(R.string.card_exit));
				} else {
					Util.showAlert(mContext, mContext.getResources().getString(R.string.masapay_save_fail));
				}
			} catch (JSONException e) {
				// A reply that cannot be parsed is only logged, and the user stays on this screen.
				L.e(mContext.getClass().getSimpleName(), e.getLocalizedMessage());
			}
		}
	}

	@Override
	public void onFailure(int errorType) {
		super.onFailure(errorType);
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void onDateChanged(net.simonvt.datepicker.DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
		// Re-initialises the picker at the new date and keeps this object as its listener.
		datePickDialog.getmDatePicker().init(year, monthOfYear, dayOfMonth, this);
		
	}
	

}
