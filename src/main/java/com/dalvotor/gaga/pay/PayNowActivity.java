/*
 * Shows one card for paying the stored order and starts the password payment through
 * PayNowActivityHelper. With type 0 (the default), each onResume fetches the user's cards and
 * setInfo() shows the last one; when there are none it shows an empty panel and disables the pay
 * button. With type 1, set by MyCreditCardActivity, the card arrives as the serializable
 * "cardinfo" extra and no fetch is made. Tapping the card panel opens the card list to change
 * card, tapping the empty panel opens it without a preselection, and the pay button opens the
 * password dialog for the current cardInfo.
 */
package com.dalvotor.gaga.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.pojo.CardInfo;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 立即支付界面
 *
 */
public class PayNowActivity extends BaseActivity implements View.OnClickListener {
	Button payNow;
	RelativeLayout pay_parent, nodata_pay_parent;
	TextView card_name, card_holder, card_number, card_date;
	ImageView card_icon;
	PayNowActivityHelper helper;
	Handler handler = new Handler();
	/**
	 * Source of the shown card: 0 fetches the list, 1 takes the card from the intent.
	 */
	int type = 0;

	/**
	 * Filled only by the fetch, so it stays empty for type 1.
	 */
	List<CardInfo> cards = new ArrayList<CardInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_now);

		// Must be read before initViews, which branches on it.
		type = getIntent().getIntExtra("type", type);

		initViews();
		setListener();
	}

	private void initViews() {
		nodata_pay_parent = (RelativeLayout) findViewById(R.id.no_pay_parent);
		pay_parent = (RelativeLayout) findViewById(R.id.pay_parent);
		payNow = (Button) findViewById(R.id.btn_goto_pay);
		helper = new PayNowActivityHelper(this);
		card_date = (TextView) findViewById(R.id.card_validity_peroid);
		card_name = (TextView) findViewById(R.id.card_name);
		card_holder = (TextView) findViewById(R.id.card_holder);
		card_icon = (ImageView) findViewById(R.id.card_icon);
		card_number = (TextView) findViewById(R.id.card_number);
		((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.creditcard));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PayNowActivity.this.onBackPressed();
			}
		});
		
		if (type == 1) {

			// With type 1 no fetch follows, so panel visibility and the pay button stay as the
			// layout defines them; setInfo(CardInfo) only fills the card views.
			cardInfo = (CardInfo) getIntent().getSerializableExtra("cardinfo");
			setInfo(cardInfo);
		}
	}

	private void setInfo() {
		// With several cards the last one in the list is chosen; for example, with three cards
		// index 2 is shown.
		if (cards.size() > 0)
			cardInfo = cards.get(cards.size() - 1);//如果多张卡，取最后一张
		// An empty list shows the empty panel and disables payment, even if cardInfo still holds a
		// card shown earlier.
		if (cardInfo != null && cards.size() > 0) {
			pay_parent.setVisibility(View.VISIBLE);
			nodata_pay_parent.setVisibility(View.GONE);
			payNow.setEnabled(true);
			card_name.setText(cardInfo.getOrgCode());
			card_holder.setText(cardInfo.getCreditholderName());
			card_number.setText(Util.getCardNumber(cardInfo.getCardNumber()));
			card_date.setText(cardInfo.getExpirationYear() + "/"
					+ cardInfo.getExpirationMonth());
			// Org codes are matched case-insensitively; any other code leaves the icon as it was.
			if (cardInfo.getOrgCode().equalsIgnoreCase("VISA"))
				card_icon.setImageResource(R.drawable.visa);
			else if (cardInfo.getOrgCode().equalsIgnoreCase("Master"))
				card_icon.setImageResource(R.drawable.master_card);
			else if (cardInfo.getOrgCode().equalsIgnoreCase("JCB"))
				card_icon.setImageResource(R.drawable.jcb);
			
		} else {
			pay_parent.setVisibility(View.GONE);
			nodata_pay_parent.setVisibility(View.VISIBLE);
			payNow.setEnabled(false);
		}
	}

	/**
	 * The parameter shadows the field and is not stored; only the text and icon views change.
	 */
	private void setInfo(CardInfo cardInfo) {
		if (cardInfo != null) {
			card_name.setText(cardInfo.getOrgCode());
			card_holder.setText(cardInfo.getCreditholderName());
			card_number.setText(Util.getCardNumber(cardInfo.getCardNumber()));
			card_date.setText(cardInfo.getExpirationYear() + "/"
					+ cardInfo.getExpirationMonth());
			if (cardInfo.getOrgCode().equalsIgnoreCase("VISA"))
				card_icon.setImageResource(R.drawable.visa);
			else if (cardInfo.getOrgCode().equalsIgnoreCase("Master"))
				card_icon.setImageResource(R.drawable.master_card);
			else if (cardInfo.getOrgCode().equalsIgnoreCase("JCB"))
				card_icon.setImageResource(R.drawable.jcb);
		}

	}

	private void setListener() {
		pay_parent.setOnClickListener(this);
		nodata_pay_parent.setOnClickListener(this);
		payNow.setOnClickListener(this);
	}

	/**
	 * The card that is displayed, passed on to the list and paid with; it stays null until a card
	 * arrives.
	 */
	CardInfo cardInfo;

	@Override
	protected void onResume() {
		super.onResume();
		// Only type 0 refetches; a type 1 instance keeps the card it was started with.
		if (type == 0)
			helper.requestNetWork(callback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_parent:

			if (cardInfo != null) {
				Intent intent = new Intent(PayNowActivity.this,
						MyCreditCardActivity.class);
				// Sending the agreement number lets the card list preselect the current card.
				intent.putExtra("card_id", cardInfo.getMasapayAgreementNo());
				startActivity(intent);

			}
			break;

		case R.id.no_pay_parent:
			Intent intent = new Intent(PayNowActivity.this,
					MyCreditCardActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_goto_pay:
			// Without a network the dialog never opens; without a card the tap does nothing.
			if (Util.isNetworkAvailable(PayNowActivity.this)) {
				if (cardInfo != null) {
					// The dialog is opened 100 ms later on a Handler created on the main thread.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							helper.showPayPopWindow(cardInfo
									.getMasapayAgreementNo());
						}
					}, 100);
				}
			} else {
				Util.showAlert(this, getResources().getString(R.string.net_error));
			}

			break;
		}
	}

	ApiCallback<CardInfoResponse> callback = new ApiCallback<CardInfoResponse>() {
		@Override
		public void onSucess(int statusCode, CardInfoResponse data) {
			waitdialog.cancel();
			// Only status 0 updates the views; other statuses leave the screen unchanged.
			if (statusCode == 0) {
				cards.clear();
				cards.addAll(data.getMasList());
				setInfo();
			}
		}

		@Override
		public void onFailure(int errorCode) {
			super.onFailure(errorCode);
			waitdialog.cancel();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			waitdialog.cancel();
		}

	};
}
