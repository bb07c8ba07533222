/*
 * Shows the user's remaining translation character balances and up to two monthly and two
 * character-package goods with prices; tapping a goods row opens the pay screen for that item.
 * Each onResume paints balances and goods from values already held on the user object and in the
 * "goodsinfo" cache, then starts two API calls whose callbacks overwrite those values and repaint.
 * The goods lists are shared between setGoodsInfo and onClick, so both must use the same index for
 * each row. initView must run before any painting, because every painter writes to the views it
 * looks up.
 */
package com.dalvotor.gaga.translatepackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.GoodsTranslation;
import com.dalvotor.sys.pojo.GoodsTranslationResponse;
import com.dalvotor.sys.pojo.MeTranslateResponse;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyTranslationActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_freeChars,tv_rewardChars,tv_monthChars,tv_monthExpiryTime,tv_charsPackage,tv_goods_month_day1,tv_goods_month_day2,
			tv_goods_char_num1,tv_goods_char_num2;
	private Button btn_goods_month_price1,btn_goods_month_price2,btn_goods_char_price1,btn_goods_char_price2;

	/**
	 * Null until the cache or the server supplies goods, then never null. Index 1 feeds the first
	 * month row and index 0 the second.
	 */
	private List<GoodsTranslation> monthGoods;
	private List<GoodsTranslation> charsGoods;
	/**
	 * Intent extras read once in onCreate and forwarded unchanged to the pay screen by gotoPay.
	 * Defaults are 1 for rewardType and 0 for type when the caller omits them.
	 */
	private int rewardType;
	private int type;
	private String chatGagaid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_translate);
		chatGagaid=getIntent().getStringExtra("gagaid");
		type = getIntent().getIntExtra("type", 0);
		rewardType = getIntent().getIntExtra("rewardType",1);
		initView();
	}

	@Override
	protected void onResume() {
		// Painting the stored user balances first fills the labels at once; initPersonData then
		// repaints them when its server reply arrives.
		setPersonChars();
		initPersonData();
		// Cached goods are shown before the network request so prices appear immediately;
		// initGoods replaces them if the server answers with code 0.
		getCacheGoodsInfo();
		initGoods();
		super.onResume();
	}

	//获取缓存
	private void getCacheGoodsInfo(){
		// readObject yields null when nothing was cached, and then nothing is shown yet. Otherwise
		// null lists become empty lists so the size checks in setGoodsInfo cannot hit a null list.
		GoodsTranslationResponse response = (GoodsTranslationResponse) Util.readObject(this, "goodsinfo");
		if(response != null){
			monthGoods = response.getMonth();
			charsGoods = response.getChars();

			if (monthGoods==null)monthGoods=new ArrayList<GoodsTranslation>();
			if (charsGoods==null)charsGoods=new ArrayList<GoodsTranslation>();
			setGoodsInfo();
		}
	}
	
	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.my_fanyi));
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		RelativeLayout rl_goods_mohth1 = (RelativeLayout) findViewById(R.id.rl_goods_mohth1);
		rl_goods_mohth1.setOnClickListener(this);

		RelativeLayout meTranslateDay90 = (RelativeLayout) findViewById(R.id.rl_goods_mohth2);
		meTranslateDay90.setOnClickListener(this);

		View meTranslateBuy10000 = findViewById(R.id.me_fanyi_buy10000);
		meTranslateBuy10000.setOnClickListener(this);

		View meTranslateBuy30000 = findViewById(R.id.me_fanyi_buy30000);
		meTranslateBuy30000.setOnClickListener(this);

		//剩余字数
		tv_freeChars = (TextView) findViewById(R.id.me_fanyi_support_leave);
		tv_rewardChars = (TextView) findViewById(R.id.me_fanyi_reward_leave);
		RelativeLayout reward_layout= (RelativeLayout) findViewById(R.id.rl_reward_layout);
		LinearLayout reward_divider = (LinearLayout)findViewById(R.id.reward_divider);
		// Only the reward row is hidden for gender "M"; setPersonChars still writes its text.
		if (StringUtil.equals(GaGaApplication.getInstance().getUser_2().getGenderId(), "M")){//如果是男性不显示打赏套餐剩余字数
			reward_layout.setVisibility(View.GONE);
			reward_divider.setVisibility(View.GONE);
		}
		tv_monthChars = (TextView) findViewById(R.id.me_fanyi_month_leave);
		tv_monthExpiryTime = (TextView) findViewById(R.id.me_fanyi_month_date);
		tv_charsPackage = (TextView) findViewById(R.id.me_fanyi_wordbao_leave);

		// 购买套餐
		tv_goods_month_day1 = (TextView)findViewById(R.id.tv_goods_month_day1);
		btn_goods_month_price1 = (Button)findViewById(R.id.btn_goods_month_price1);
		tv_goods_month_day2 = (TextView)findViewById(R.id.tv_goods_month_day2);
		btn_goods_month_price2 = (Button)findViewById(R.id.btn_goods_month_price2);

		tv_goods_char_num1 = (TextView)findViewById(R.id.me_fanyi_buy10000_tv);
		btn_goods_char_price1 = (Button)findViewById(R.id.me_fanyi_buy10000_prizebtn);
		tv_goods_char_num2 = (TextView)findViewById(R.id.me_fanyi_buy30000_tv);
		btn_goods_char_price2 = (Button)findViewById(R.id.me_fanyi_buy30000_prizebtn);
	}

	private void initGoods(){
		String gagaid = GaGaApplication.getInstance().getUser_2().getGagaId();
		String langId = GaGaApplication.getInstance().getUser_2().getLangId();

		ApiImpl api = new ApiImpl(this);
		// Only code 0 with a non-null body changes the lists. Any other code or a failure leaves
		// the cached or previous lists in place.
		api.GoodsTransationCurrencyList(gagaid, langId, new ApiCallback<GoodsTranslationResponse>() {
			@Override
			public void onSucess(int code, GoodsTranslationResponse content) {
				if(code == 0){
					if(content != null){
						monthGoods = content.getMonth();
						charsGoods = content.getChars();

						if (monthGoods==null) monthGoods=new ArrayList<GoodsTranslation>();
						if (charsGoods==null) charsGoods=new ArrayList<GoodsTranslation>();

						// The whole response is stored under the same "goodsinfo" key that
						// getCacheGoodsInfo reads on the next resume.
						Util.saveObject(MyTranslationActivity.this, "goodsinfo", content);
						setGoodsInfo();
					}
				}
			}
			@Override
			public void onFailure(int error) {
				super.onFailure(error);
			}
		});
	}

	// 拉取个人剩余字数
	private void initPersonData() {
		String gagaid = GaGaApplication.getInstance().getUser_2().getGagaId();
		GaGaApplication.getInstance().getUser_2().getLangId();
		ApiImpl api = new ApiImpl(this);
		api.GoodsTransationListMe(gagaid, new ApiCallback<MeTranslateResponse>() {
			@Override
			public void onSucess(int code, MeTranslateResponse infos) {
				if (code == 0){
					// Each of the four balances is parsed in its own try block. A null entry or a
					// non-numeric remainAmount sets only that balance to 0. For example, "1200"
					// stores 1200, while "" throws NumberFormatException and stores 0.
					MeTranslateResponse.MeTransInfo chars = infos.getChars();//套餐
					MeTranslateResponse.MeTransInfo free = infos.getFree();//免费
					MeTranslateResponse.MeTransInfo month = infos.getMonth();//包月
					MeTranslateResponse.MeTransInfo royaltyChar = infos.getRoyaltyChar();//打赏
					int freeCount = 0;
					int monthC = 0;
					int charsC = 0;
					int rewardChar = 0;
					try {
						freeCount = Integer.parseInt(free.getRemainAmount());
						GaGaApplication.getInstance().getUser_2().setFreeCharCount(freeCount);
					} catch (Exception e) {
						GaGaApplication.getInstance().getUser_2().setFreeCharCount(0);
					}
					try {
						monthC = Integer.parseInt(month.getRemainAmount());
						GaGaApplication.getInstance().getUser_2().setMonthCharCount(monthC);
						GaGaApplication.getInstance().getUser_2().setMonthExpiryTime(month.getExpiryTime());
					} catch (Exception e) {
						GaGaApplication.getInstance().getUser_2().setMonthCharCount(0);
						// An empty expiry string makes setPersonChars hide the expiry label.
						GaGaApplication.getInstance().getUser_2().setMonthExpiryTime("");
					}
					try {
						charsC = Integer.parseInt(chars.getRemainAmount());
						GaGaApplication.getInstance().getUser_2().setCharPackageCount(charsC);
					} catch (Exception e) {
						GaGaApplication.getInstance().getUser_2().setCharPackageCount(0);
					}
					try{
						rewardChar = Integer.parseInt(royaltyChar.getRemainAmount());
						GaGaApplication.getInstance().getUser_2().setRewardPackageCount(rewardChar);
					}catch(Exception e){
						GaGaApplication.getInstance().getUser_2().setRewardPackageCount(0);
					}
					// Repaints from the user fields just stored, so the labels and the shared user
					// object match.
					setPersonChars();
				}
			}
		});
	}

	private void setGoodsInfo(){
		// Month rows are filled in reverse list order. With only one month goods, just the second
		// row gets text and the first keeps its layout text. Each price button shows "$" plus
		// getCurrencyPrice, so a price of 4.99 reads "$4.99".
		if(monthGoods.size() > 1){
			tv_goods_month_day1.setText(monthGoods.get(1).getGoodsName());
			String month_price1 = "$" + monthGoods.get(1).getCurrencyPrice();
			btn_goods_month_price1.setText(month_price1);
		}
		if(monthGoods.size() > 0){
			tv_goods_month_day2.setText(monthGoods.get(0).getGoodsName());
			String month_price2 = "$" + monthGoods.get(0).getCurrencyPrice();
			btn_goods_month_price2.setText(month_price2);
		}

		// Character packages keep list order: index 0 goes to the first row and index 1 to the
		// second.
		if(charsGoods.size() > 0){
			tv_goods_char_num1.setText(charsGoods.get(0).getGoodsName());
			String chars_price1 = "$" + charsGoods.get(0).getCurrencyPrice();
			btn_goods_char_price1.setText(chars_price1);
		}
		if(charsGoods.size() > 1){
			tv_goods_char_num2.setText(charsGoods.get(1).getGoodsName());
			String chars_price2 = "$" + charsGoods.get(1).getCurrencyPrice();
			btn_goods_char_price2.setText(chars_price2);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
				finish();
			break;
		// Row-to-index mapping mirrors setGoodsInfo. A click before the goods load, or on a row
		// with no goods at that index, throws inside get. The exception is logged and no pay
		// screen opens.
		case R.id.rl_goods_mohth1:
			try {
				gotoPay(monthGoods.get(1));
			}catch (Exception e){
				L.e("", e);
			}
			break;
		case R.id.rl_goods_mohth2:
			try {
				gotoPay(monthGoods.get(0));
			}catch (Exception e){
				L.e("", e);
			}
			break;
		case R.id.me_fanyi_buy10000:
			try {
				gotoPay(charsGoods.get(0));
			}catch (Exception e){
				L.e("", e);
			}
			break;
		case R.id.me_fanyi_buy30000:
			try {
				gotoPay(charsGoods.get(1));
			}catch (Exception e){
				L.e("", e);
			}
			break;
		}
	}

	/**
	 * The chosen goods travel as a Serializable extra under "goods", together with the chat
	 * gagaid, type and rewardType taken from this screen's own intent.
	 */
	private void gotoPay(GoodsTranslation goodsTranslation){
		Intent intent = new Intent(this, TranslationPayAvtivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("goods", goodsTranslation);
		bundle.putString("chatGagaid",chatGagaid);
		bundle.putInt("type", type);
		bundle.putInt("rewardType",rewardType);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
	private void setPersonChars(){
		User user=GaGaApplication.getInstance().getUser_2();

		// Free, reward and package balances share one format string; the monthly balance uses the
		// separate "today" string.
		String freeChar_hint=String.format(getString(R.string.me_fanyi_support_leave),user.getFreeCharCount());
		tv_freeChars.setText(freeChar_hint);
		String rewardChar_hint=String.format(getString(R.string.me_fanyi_support_leave),user.getRewardPackageCount());
		tv_rewardChars.setText(rewardChar_hint);
		String monthChar_hint=String.format(getString(R.string.me_fanyi_supporttoday_leave),user.getMonthCharCount());
		tv_monthChars.setText(monthChar_hint);
		String time = user.getMonthExpiryTime();
		// A blank expiry time, as set when the month entry fails to parse, hides the expiry label
		// instead of showing an empty date.
		if (StringUtil.isNotBlank(time)) {
			String localDataTime = Util.getLocalDataTime(time);
			// Util.getLocalDataTime converts the server time, and subStrings keeps only the text
			// before its first space. For example, "A B" becomes "A".
			String monthExpiryTime_hint=String.format(getString(R.string.me_fanyi_support_date), subStrings(localDataTime));
			tv_monthExpiryTime.setVisibility(View.VISIBLE);
			tv_monthExpiryTime.setText(monthExpiryTime_hint);
		} else {
			tv_monthExpiryTime.setVisibility(View.GONE);
		}
		
		String charsPackage_hint=String.format(getString(R.string.me_fanyi_support_leave),user.getCharPackageCount());
		tv_charsPackage.setText(charsPackage_hint);
	}

	/**
	 * 截取第一个空格之前的部分
	 */
	private String subStrings(String string) {
		// Requires at least one space in the input. indexOf returns -1 when there is none, and
		// substring(0, -1) then throws StringIndexOutOfBoundsException.
		return string.substring(0, string.indexOf(" "));
	}
}
