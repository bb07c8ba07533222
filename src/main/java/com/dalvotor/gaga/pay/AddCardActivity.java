/*
 * Collects card details and either registers a new card or, when started with entry 1, checks an
 * already known card before the pay password is reset. initViews reads the intent extras and sets
 * the texts for the chosen mode before creating AddCardHelper, which owns the issuer and expiry
 * pickers and all server calls. Pressing the add button runs validate, builds a CardInfo from the
 * fields and hands it to the helper for that mode.
 */
package com.dalvotor.gaga.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.pojo.CardInfo;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class AddCardActivity extends BaseActivity implements View.OnClickListener
{

	Button btn_add_card;
	TextView title_tv;
	EditText et_card_number;
	EditText et_card_holder;
	EditText et_card_safe_number;
	EditText et_phone_number;
	TextView tv_card_issuer;
	TextView tv_card_validity_period;
	TextView messageTv;

	RelativeLayout rl_card_holder;
	RelativeLayout rl_card_number;
	RelativeLayout rl_card_safe_number;
	RelativeLayout rl_phone_number;
	RelativeLayout rl_card_issuer;
	RelativeLayout rl_card_validity_period;

	CardInfo cardInfo;
	/**
	 * Read from the id extra only in entry 1; it stays null when adding a card.
	 */
	String cardId;

	/**
	 * Created at the end of initViews and used by every click handler.
	 */
	AddCardHelper addCardHelper;

	// 0 add card default
	// 1 forget pay password
	int entry = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		initViews();
		setListener();
	}

	private void initViews() {
		// A missing extra keeps the default 0, so the screen opens in add-card mode.
		entry = getIntent().getIntExtra("entry", entry);
		messageTv = (TextView) this.findViewById(R.id.message);
		title_tv = (TextView) this.findViewById(R.id.title);
		tv_card_issuer = (TextView) this.findViewById(R.id.tv_card_issuer);
		et_card_holder = (EditText) this.findViewById(R.id.et_card_holder);
		et_card_number = (EditText) this.findViewById(R.id.et_card_number);
		tv_card_validity_period = (TextView) this.findViewById(R.id.tv_card_validity_period);
		et_card_safe_number = (EditText) this.findViewById(R.id.et_card_safe_number);
		et_phone_number = (EditText) this.findViewById(R.id.et_phone_number);
		rl_card_holder = (RelativeLayout) this.findViewById(R.id.rl_card_holer);
		rl_card_issuer = (RelativeLayout) this.findViewById(R.id.rl_card_issuer);
		rl_card_validity_period = (RelativeLayout) this.findViewById(R.id.rl_card_validity_period);
		rl_card_number = (RelativeLayout) this.findViewById(R.id.rl_card_number);
		rl_card_safe_number = (RelativeLayout) this.findViewById(R.id.rl_card_safe_number);
		rl_phone_number = (RelativeLayout) this.findViewById(R.id.rl_phone_number);
		btn_add_card = (Button) this.findViewById(R.id.btn_add_card);
		if (entry == 1) {
			this.findViewById(R.id.forget_password_valite).setVisibility(View.VISIBLE);
			btn_add_card.setText(getResources().getString(R.string.done));
			title_tv.setText(getResources().getString(R.string.forget_pay_password));
			cardId = getIntent().getStringExtra("id");
			// The card_number extra is required here: its last four digits fill the hint, so
			// 1234567812345678 shows 5678.
			cardNumber = getIntent().getStringExtra("card_number");
			// isfrom must be read before the helper is created, because the helper takes it in its
			// constructor.
			isfrom = getIntent().getBooleanExtra("isfrom",isfrom);//是否从支付窗口跳转

			((TextView) this.findViewById(R.id.forget_password_valite)).setText(String
					.format(getResources().getString(R.string.add_card_validity_hint),
							cardNumber.subSequence(cardNumber.length() - 4, cardNumber.length())));
		} else {
			title_tv.setText(getResources().getString(R.string.add_card));
		}
		// Created last so it gets the final entry and isfrom values.
		addCardHelper = new AddCardHelper(this,entry,isfrom);
	}

	private void setListener() {
		btn_add_card.setOnClickListener(this);
		rl_card_issuer.setOnClickListener(this);
		rl_card_validity_period.setOnClickListener(this);
		tv_card_issuer.setOnClickListener(this);
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					onBackPressed();
			}
		});
	}

	/**
	 * Checks the fields top to bottom and stops at the first empty one, showing its message with
	 * an animation. The card number must also have at least 16 characters. Returns true only when
	 * every check passes.
	 */
	private boolean validate() {
		boolean flag = false;
		if (StringUtil.isEmpty(tv_card_issuer.getText().toString())) {
			messageTv.setText(getResources().getString(R.string.error_card_issuer));
			Util.addAnimation(messageTv);
		} else if (StringUtil.isEmpty(et_card_holder.getText().toString())) {
			messageTv.setText(getResources().getString(R.string.error_card_holder));
			Util.addAnimation(messageTv);
		} else if (StringUtil.isEmpty(et_card_number.getText().toString())
				|| et_card_number.getText().toString().length() < 16) {
			messageTv.setText(getResources().getString(R.string.error_card_number));
			Util.addAnimation(messageTv);
		} else if (StringUtil.isEmpty(tv_card_validity_period.getText().toString())) {
			messageTv.setText(getResources().getString(R.string.error_card_validity_period));
			Util.addAnimation(messageTv);
		} else if (StringUtil.isEmpty(et_card_safe_number.getText().toString())) {
			messageTv.setText(getResources().getString(R.string.error_card_safe_number));
			Util.addAnimation(messageTv);
		} else if (StringUtil.isEmpty(et_phone_number.getText().toString())) {
			messageTv.setText(getResources().getString(R.string.error_phone_number));
			Util.addAnimation(messageTv);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		if (v == rl_card_issuer || v == tv_card_issuer) {
			addCardHelper.showPopWindow(tv_card_issuer);
		} else if (v == rl_card_validity_period | v == tv_card_validity_period) {
			addCardHelper.showValidityPeroidPop(tv_card_validity_period);
		} else if (v == btn_add_card) {
			if (validate()) {
				// The expiry text comes from the helper as year, dash, two-digit month; part 0
				// becomes the year and part 1 the month.
				String date = tv_card_validity_period.getText().toString();
				String[] cardDate = null;
				if (date.contains("-")) {
					cardDate = date.split("-");
				}

				cardInfo = new CardInfo();
				cardInfo.setCardNumber(et_card_number.getText().toString().trim());
				cardInfo.setCreditholderName(et_card_holder.getText().toString().trim());
				cardInfo.setOrgCode(tv_card_issuer.getText().toString().trim());
				cardInfo.setSecurityCode(et_card_safe_number.getText().toString().trim());
				cardInfo.setExpirationMonth(cardDate[1]);
				cardInfo.setExpirationYear(cardDate[0]);
				cardInfo.setTelephone(et_phone_number.getText().toString().trim());
				// In reset mode, the typed number must equal the stored number exactly, untrimmed,
				// before the security code is sent to the server.
				if (entry == 1) {
					if(!StringUtil.equals(et_card_number.getText().toString(), cardNumber)){
						messageTv.setText(getResources().getString(R.string.error_card_number));
						Util.addAnimation(messageTv);
						return;
					}
					addCardHelper.payCheckCardMessage(et_card_safe_number.getText().toString().trim(), et_card_number.getText().toString().trim());
				} else {
					// In add mode the whole card is sent; cardId is null here, since it is only
					// read in reset mode.
					addCardHelper.requestNetWork(cardInfo, cardId);
				}

			}
		}
	}
	
	/**
	 * Defaults to false and serves as the fallback when the isfrom extra is missing.
	 */
	boolean isfrom = false;
	/**
	 * Card number passed in for reset mode; it is compared with the typed number on submit.
	 */
	String cardNumber;
}
