package com.dalvotor.gaga.translatepackage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.pay.CardPayOrderCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.GoodsTranslation;

/**
 * Buys a translation package. MyTranslationActivity passes "goods" (the package), "chatGagaid"
 * (the chat partner who asked for the translation, or null), "type" (0 own purchase, 1 or 2 the
 * replies to a partner's invitation) and "rewardType". Paying creates the order (bs:payOrder),
 * keeps its id and price for the card pay screens and opens PayNowActivity, which pays it by card
 * and then shows TranslationPaySuccessfulActivity. The characters come from the server once the
 * order is paid.
 */
public class TranslationPayAvtivity extends BaseActivity implements View.OnClickListener {
	private GoodsTranslation goods;
	private String chatGagaid;
	private int type;
	private int rewardType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translation_pay);
		goods = (GoodsTranslation) getIntent().getSerializableExtra("goods");
		chatGagaid = getIntent().getStringExtra("chatGagaid");
		type = getIntent().getIntExtra("type", 0);
		rewardType = getIntent().getIntExtra("rewardType", 1);
		initView();
	}

	@Override
	protected void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_goods_name)).setText(goods.getGoodsName());
		// Shown as on MyTranslationActivity: the price is in dollars.
		((TextView) findViewById(R.id.tv_goods_price)).setText("$" + goods.getCurrencyPrice());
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
	 * One package at its listed price, no discount. goodsType is the package's type (1 monthly,
	 * 2 characters), the same codes the wallet records show.
	 */
	private void createOrder() {
		String price = String.valueOf(goods.getCurrencyPrice());
		String gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
		waitdialog.show();
		new ApiImpl(this).payOrder(gagaId, chatGagaid, type, "", goods.getGoodsId(),
				String.valueOf(goods.getType()), CardPayOrderCallback.PAY_WAY, price, "1", "0", rewardType,
				new CardPayOrderCallback(this, waitdialog, price));
	}
}
