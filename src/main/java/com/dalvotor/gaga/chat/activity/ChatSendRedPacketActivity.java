/*
 * Composes and sends a red packet: either a single packet to one chat partner or a group packet
 * split randomly or evenly, paid in RMB or USD. Its arguments come from the launching Intent, and
 * wallet balances are fetched again on each resume. A shared text watcher keeps willsendmoney and
 * the preview amount in step with the amount and count fields. Tapping send runs checkParam, which
 * may divert to bind-email, set-password or recharge prompts; once it passes, a six-digit password
 * dialog opens, checkPassword verifies the password remotely, and sendRedPcket calls the single or
 * group send API. A single packet hands its details back through setResult, while a group packet
 * is posted through GaGaGroupManager before the screen finishes.
 */
package com.dalvotor.gaga.chat.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.group.GaGaGroupManager;
import com.dalvotor.gaga.me.binding.BindEmailActivity;
import com.dalvotor.gaga.wallet.action.CheckWalletTradePasswdAction;
import com.dalvotor.gaga.wallet.action.CheckWalletWithdrawLimitsAction;
import com.dalvotor.gaga.wallet.activity.PayManageActivity;
import com.dalvotor.gaga.wallet.activity.PayPasswordSetNewActivity;
import com.dalvotor.gaga.wallet.activity.WalletActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.WalletMessageInfo;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.PasswordInputView;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊发送红包Activity
 */
public class ChatSendRedPacketActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;//返回
	private TextView tv_last_rmb, tv_last_usd;
	private LinearLayout ll_chatsendredpacket_all,ll_chatsendredpacket_rmb, ll_chatsendredpacket_usd;//人民币/美元发红包的layout
	private EditText et_money, et_words, et_acount;//输入单个金额,红包信息,个数
	private ImageView blueScrollIv;//红包滚动条
	private TextView tv_money,tv_show;//红包总金额提示,发送红包背景展示金额数据
	private Button btn_send;//发送红包
	private TextView tv_send_packet_type;//包含随机和平均两种类型
	private LinearLayout ll_send_packet_count;//输入红包个数所在的layout
	/**
	 * Half the screen width, set in initView; it is both the width of the scroll indicator and the
	 * distance the indicator slides to sit under the USD tab.
	 */
	private int xOffset = 0;
	/**
	 * Minimum horizontal travel in pixels before a swipe on the packet area switches currency.
	 */
	private int tap = 50;
	/**
	 * Sent to the server as text ("1" or "2"); it also picks the ￥ or $ symbol and decides which
	 * balance checkParam compares against.
	 */
	private int moneyType = 1; //默认为人民币-1,美元-2
	/**
	 * Read from the Intent with default 1; value 2 shows the count field and the random/average
	 * toggle, and routes sending to the group API.
	 */
	private int redPacketType = 1; //单聊红包总类型，单个红包-1,多个红包-2
	private int distributeType = 2; //默认为随机红包-2,平均红包-1 
	private AlertDialog dialog_input_password;//输入密码弹出dialog
	private View alert_dialog_input_sendredpacketpassword;
	private ImageView iv_cancel;//取消输入密码dialog
	private PasswordInputView passwordInputView;//输入密码
	private TextView tv_money_dialog, tv_lastmoney_dialog;//dialog中显示的发送金额,剩余金额
	private ImageView iv_money_type_dialog;//显示选中的是人民币或美元
	/**
	 * Kept current by mTextWatcher: for random and single packets it is the typed amount, for
	 * average packets the typed amount times the count. checkParam compares it to the balance, and
	 * sendRedPcket sends it as the total.
	 */
	private double willsendmoney;//要发送的红包金额
	private String receiveGagaId;
	private ApiImpl apiImpl;
	/**
	 * Stays null until the onResume query succeeds; checkParam refuses to go on while it is null,
	 * and shownInputDialog reads its balances.
	 */
	public WalletMessageInfo mwalletMessageInfo;//钱包信息
	private String HXId;//环信Id
	private String headurl;//聊天对方对方头像
	private String chatNick;//聊天对方昵称
	private String chatGaGaId;
	/**
	 * X position recorded on ACTION_DOWN, used as the origin for the swipe distance of later
	 * ACTION_MOVE events.
	 */
	private int x1;
	private ImageView iv_redpacket_query;//红包帮助中心
	public static final int REQUEST_CODE_SETEMAIL=1001;//跳转设置邮箱
	public static final int REQUEST_CODE_SET_TRANSACTION_PASSWORD=1002;//跳转设置交易密码
	private static final int REQUEST_CODE_TOGORECHARGE = 1003;//跳转去充值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		systemBarTintManager.setStatusBarTintResource(R.color.titlebar_red);//通知栏所需颜色
		setContentView(R.layout.activity_chatsendredpacket);
		// initView must run first because initData shows or hides the views it finds. initData
		// must run before setListeners because iv_cancel and passwordInputView only exist once
		// initData inflates the dialog layout.
		initView();
		initData();
		setListeners();
	}

	@Override
	protected void initView() {
		super.initView();
		// title中显示昵称
		TextView title = (TextView)findViewById(R.id.title);
		// The title shows the signed-in user's nickname from the application singleton, not the
		// chat partner's.
		title.setText(GaGaApplication.getInstance().getUser_2().getNickname());
		//返回箭头
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		
		//右上角图标,跳转到使用帮助中心
		iv_redpacket_query=(ImageView) findViewById(R.id.iv_redpacket_query);
		iv_redpacket_query.setVisibility(View.VISIBLE);
				
		//整体layout
		ll_chatsendredpacket_all=(LinearLayout) findViewById(R.id.ll_chatsendredpacket_all);
		//人民币/美元发红包的layout
		ll_chatsendredpacket_rmb = (LinearLayout) findViewById(R.id.ll_chatsendredpacket_rmb);
		ll_chatsendredpacket_usd = (LinearLayout) findViewById(R.id.ll_chatsendredpacket_usd);

		//红包滚动条
		blueScrollIv = (ImageView) findViewById(R.id.iv_scroll_bar);
		int mScreenWidth = Util.getScreenWidth(ChatSendRedPacketActivity.this);//获得屏幕宽度
		// On a 1080-pixel-wide screen xOffset is 540, so the indicator exactly covers one of the
		// two currency tabs.
		xOffset = mScreenWidth / 2 ;
		// 设置阴影layout的宽度为屏幕的一半
		ViewGroup.LayoutParams lp = blueScrollIv.getLayoutParams();
		lp.width = xOffset;
		blueScrollIv.setLayoutParams(lp);

		et_acount = (EditText) findViewById(R.id.et_acount);//输入红包个数
		tv_money = (TextView) findViewById(R.id.tv_money);//总金额
		et_money = (EditText) findViewById(R.id.et_money);//输入单个红包金额
		et_words = (EditText) findViewById(R.id.et_words);//输入留言信息
		tv_show = (TextView) findViewById(R.id.tv_show);//展示输入的金额
		btn_send = (Button) findViewById(R.id.btn_send);//屏幕底部发红包事件
		tv_send_packet_type = (TextView) findViewById(R.id.tv_send_packet_type);//随机/平均红包切换
		ll_send_packet_count = (LinearLayout) findViewById(R.id.ll_send_packet_count);//发红包个数

		tv_last_rmb = (TextView) findViewById(R.id.tv_last_rmb);
		tv_last_usd = (TextView) findViewById(R.id.tv_last_usd);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		this.back.setOnClickListener(this);
		this.iv_redpacket_query.setOnClickListener(this);
		this.ll_chatsendredpacket_rmb.setOnClickListener(this);
		this.ll_chatsendredpacket_usd.setOnClickListener(this);
		this.btn_send.setOnClickListener(this);

		//红包左右滑动切换人民币/美元
		ll_chatsendredpacket_all.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent ev) {
				try {
					// A swipe right by more than tap pixels selects RMB, and a swipe left selects
					// USD. For example, a press at x=200 that moves to x=260 travels 60 > 50, so
					// RMB is chosen. changesendtype runs on every MOVE event past the threshold,
					// not once per gesture.
					switch (ev.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							x1 = (int) ev.getX();
							break;
						case MotionEvent.ACTION_MOVE://在红包上滑动
							if (ev.getX() - x1 > tap) {
								moneyType = 1;
								changesendtype(false);
							} else if (x1 - ev.getX() > tap) {
								moneyType = 2;
								changesendtype(false);
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true consumes the gesture, so the layout keeps receiving MOVE events
				// after DOWN.
				return true;
			}
		});
		
		this.iv_cancel.setOnClickListener(this);
		this.passwordInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				//输入password到6位触发
				if (passwordInputView.getText().length() == 6) {
					// Closing the dialog first hands control to checkPassword. Its result either
					// sends the packet or opens the forget-password dialog, from which the
					// password dialog can be reopened with a cleared field.
					dialog_input_password.cancel();
					checkPassword();
				}
			}
		});

		//切换随机/平均红包
		tv_send_packet_type.setOnClickListener(this);

		//监听输入个数
		this.et_acount.addTextChangedListener(new mTextWatcher());
		//监听输入金额
		this.et_money.addTextChangedListener(new mTextWatcher());
	}

	@Override
	protected void initData() {
		super.initData();
		apiImpl = new ApiImpl(this);
		
		receiveGagaId = getIntent().getStringExtra("receiveGagaId");
		// When the caller passes no type, the default of 1 gives a single packet; receiveGagaId is
		// the target used by both send APIs.
		redPacketType = getIntent().getIntExtra("redPacketType", 1);
		HXId = getIntent().getStringExtra("HXId");
		headurl = getIntent().getStringExtra("headurl");
		chatNick = getIntent().getStringExtra("chatNick");
		chatGaGaId = getIntent().getStringExtra("chatGaGaId");

		//初始化输入密码界面dialog
		dialog_input_password = new AlertDialog.Builder(ChatSendRedPacketActivity.this).create();
		dialog_input_password.setCanceledOnTouchOutside(true);
		alert_dialog_input_sendredpacketpassword = LayoutInflater.from(ChatSendRedPacketActivity.this).inflate(R.layout.alert_dialog_input_sendredpacketpassword, null);
		iv_cancel = (ImageView) alert_dialog_input_sendredpacketpassword.findViewById(R.id.iv_cancel);
		iv_money_type_dialog = (ImageView) alert_dialog_input_sendredpacketpassword.findViewById(R.id.iv_money_type);
		tv_money_dialog = (TextView) alert_dialog_input_sendredpacketpassword.findViewById(R.id.tv_money);
		tv_lastmoney_dialog = (TextView) alert_dialog_input_sendredpacketpassword.findViewById(R.id.tv_lastmoney);
		passwordInputView = (PasswordInputView) alert_dialog_input_sendredpacketpassword.findViewById(R.id.iv_inputpassword);

		// The count field and distribution toggle only apply to group packets. Group packets start
		// as random, and since moneyType is still 1, setMoneyText shows the random RMB label.
		if (redPacketType == 1) {//单聊默认为单个红包
			ll_send_packet_count.setVisibility(View.GONE);
			tv_send_packet_type.setVisibility(View.GONE);
		} else {
			tv_send_packet_type.setVisibility(View.VISIBLE);
			tv_send_packet_type.setText(Html.fromHtml(getResources().getString(R.string.random_red_packet)));
			distributeType = 2; //默认为随机红包
			ll_send_packet_count.setVisibility(View.VISIBLE);
			setMoneyText();
		}
		// The preview starts at ￥0.00 because moneyType starts as RMB.
		String tvshow = getString(R.string.red_envelope_show, "￥", "0.00");
		tv_show.setText(tvshow);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		/*查询钱包余额*/
		//进入页面查询钱包相关信息
		CheckWalletWithdrawLimitsAction checkWalletWithdrawLimitsAction = new CheckWalletWithdrawLimitsAction(this);
		checkWalletWithdrawLimitsAction.begincheck(new CheckWalletWithdrawLimitsAction.CheckWalletWithdrawLimitsCallBack() {
			@Override
			public void onSucess(WalletMessageInfo walletMessageInfo) {
				mwalletMessageInfo = walletMessageInfo;
				tv_last_rmb.setText(getString(R.string.last_rmb,mwalletMessageInfo.getBalanceCNY()));
				tv_last_usd.setText(getString(R.string.last_usd,mwalletMessageInfo.getBalanceUSD()));
			}
			@Override
			public void onFail(String fail) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One handler serves both the main screen controls and iv_cancel, which sits in the dialog
		// layout.
		switch (v.getId()) {
			case R.id.ll_chatsendredpacket_rmb://人民币发红包
				// The currency is set before changesendtype, which reads moneyType to choose the
				// animation and the symbol.
				moneyType = 1;
				changesendtype(false);//切换显示人民币/美元背景需要的逻辑
				break;
			case R.id.ll_chatsendredpacket_usd://美元发红包
				moneyType = 2;
				changesendtype(false);
				break;
			case R.id.tv_send_packet_type://切换随机/平均红包事件
				// Toggles between average (1) and random (2). changesendtype(true) then refreshes
				// the label and clears the inputs without moving the currency indicator.
				if (distributeType == 1) {
					tv_send_packet_type.setText(Html.fromHtml(getResources().getString(R.string.random_red_packet)));
					distributeType = 2;
				} else {//改为平均红包
					tv_send_packet_type.setText(Html.fromHtml(getResources().getString(R.string.average_red_packet)));
					distributeType = 1;
				}
				changesendtype(true);
				break;
			case R.id.btn_send://发送红包
				// The password dialog opens only after every check in checkParam passes; sending
				// itself still waits for the password check.
				if (checkParam()) {
					shownInputDialog();
				}
				break;
			case R.id.back://返回箭头
				hideKeyboard();
				finish();
				break;
			case R.id.iv_cancel:
				dialog_input_password.cancel();
				break;
			case R.id.iv_redpacket_query:
				startActivity(new Intent(ChatSendRedPacketActivity.this, RedPacketHelpCenterActivity.class));
				break;
		}
	}

	/**
	 * 发红包背景切换(人民币、美元)处理逻辑
	 * @param ischange_group_redpacket_type true：随机/平均红包类型发生变化  false：切换人民币/美元
	 */
	private void changesendtype(boolean ischange_group_redpacket_type) {
		if (1 == moneyType) {//moneyType==1,发人民币红包
			if (!ischange_group_redpacket_type){
				// Slides the indicator back to x=0 under the RMB tab. This is skipped for a
				// distribution toggle, since the currency has not changed.
				ObjectAnimator posterSlider = ObjectAnimator.ofFloat(blueScrollIv, "translationX", 0f);
				posterSlider.start();
			}
			setMoneyText();
			//切换人民币或美元红包切换背景时，清空原先输入的个数和单个红包金额
			et_money.setText("");
			et_acount.setText("");
			moneyType = 1;
			//切换背景时，展示金额默认为￥0.00
			if (TextUtils.isEmpty(et_money.getText().toString())) {
				String tvshow = getString(R.string.red_envelope_show, "￥", "0.00");
				tv_show.setText(tvshow);
			} else {
				String total;
				if (redPacketType == 2 && distributeType == 1) { //群聊 平均红包
					String count = et_acount.getText().toString().trim();
					double mCount = Integer.parseInt(count);
					double total2 = willsendmoney * mCount;
					total = String.valueOf(total2);
				} else {   //群聊 普通红包 单聊红包
					total = willsendmoney + "";
				}
				String tvshow = getString(R.string.red_envelope_show, "￥", total);
				tv_show.setText(tvshow);
			}
		} else {//发美元红包
			if (!ischange_group_redpacket_type) {
				//获得发送红包背景滚动条对象
				ObjectAnimator oa = ObjectAnimator.ofFloat(blueScrollIv, "translationX", 0F, xOffset);
				oa.start();
			}
			setMoneyText();
			et_money.setText("");
			et_acount.setText("");
			moneyType = 2;
			if (TextUtils.isEmpty(et_money.getText().toString())) {
				String tvshow = getString(R.string.red_envelope_show, "$", "0.00");
				tv_show.setText(tvshow);
			} else {
				String total;
				if (redPacketType == 2 && distributeType == 1) { //群聊 平均红包
					String count = et_acount.getText().toString().trim();
					double mCount = Integer.parseInt(count);
					double total2 = willsendmoney * mCount;
					total = String.valueOf(total2);
				} else {   //群聊 普通红包 单聊红包
					total = willsendmoney + "";
				}
				String tvshow = getString(R.string.red_envelope_show, "$", total);
				tv_show.setText(tvshow);
			}
		}
	}

	/**
	 * 输入个数和单个金额触发总额变化监听事件
	 */
	private class mTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			//输入的单个金额
			String content = et_money.getText().toString().trim();
			//组红包的总金额
			String tvshow = "0.00";
			// An empty field and a lone "." both become "0", so Double.parseDouble and new
			// BigDecimal below always receive readable number text.
			if (TextUtils.isEmpty(content)) {
				content = "0";
			}
			if (".".equals(content)) {
				content = "0";
			}
			// Group packets also read the count, and an empty count is treated as 0. For example,
			// an average packet of 2 per person with no count previews 2 × 0 = 0.
			if (redPacketType == 2) {
				//组人红包的总个数
				String count = et_acount.getText().toString().trim();
				if (TextUtils.isEmpty(count)) {
					count = "0";
				}
				// Random packet: the typed amount is itself the total, so typing 8.8 makes
				// willsendmoney 8.8.
				if (1 == moneyType & distributeType == 2) { //人民币 随机红包
					Double total = Double.parseDouble(content);
					if (TextUtils.isEmpty(content)) {
						tvshow = getString(R.string.red_envelope_show, "￥", "0.00");
					} else {
						willsendmoney = total;
						tvshow = getString(R.string.red_envelope_show, "￥", willsendmoney);
					}
				} else if (1 == moneyType & distributeType == 1) {   //人民币 平均红包
					int mCount = Integer.parseInt(count);
					// Average packet: the typed amount is per person and is multiplied by the
					// count through BigDecimal built from the text, e.g. 1.5 × 3 = 4.5.
					Double total = new BigDecimal(content).multiply(new BigDecimal(mCount)).doubleValue();
					if (TextUtils.isEmpty(content)) {
						tvshow = getString(R.string.red_envelope_show, "￥", "0.00");
					} else {
						willsendmoney = total;
						tvshow = getString(R.string.red_envelope_show, "￥", willsendmoney);
					}
				} else if (2 == moneyType & distributeType == 2) {  //美元 随机红包
					Double total = Double.parseDouble(content);
					if (TextUtils.isEmpty(et_money.getText().toString())) {
						tvshow = getString(R.string.red_envelope_show, "$", "0.00");
					} else {
						willsendmoney = total;
						tvshow = getString(R.string.red_envelope_show, "$", willsendmoney);
					}
				} else if (2 == moneyType && distributeType == 1) { //美元 平均红包
					int mCount = Integer.parseInt(count);
					Double total = new BigDecimal(content).multiply(new BigDecimal(mCount)).doubleValue();
					if (TextUtils.isEmpty(et_money.getText().toString())) {
						tvshow = getString(R.string.red_envelope_show, "$", "0.00");
					} else {
						willsendmoney = total;
						tvshow = getString(R.string.red_envelope_show, "$", willsendmoney);
					}
				}
			} else {
				// Single packets use the typed amount directly as the total.
				Double total = Double.parseDouble(content);
				if (1 == moneyType) {
					if (TextUtils.isEmpty(content)) {
						tvshow = getString(R.string.red_envelope_show, "￥", "0.00");
					} else {
						willsendmoney = total;
						tvshow = getString(R.string.red_envelope_show, "￥", willsendmoney);
					}
				} else {
					if (TextUtils.isEmpty(et_money.getText().toString())) {
						tvshow = getString(R.string.red_envelope_show, "$", "0.00");
					} else {
						willsendmoney = total;
						tvshow = getString(R.string.red_envelope_show, "$", willsendmoney);
					}
				}
			}
			// tvshow keeps the bare "0.00" only if no branch above matched; otherwise every branch
			// replaces it with a formatted string.
			tv_show.setText(tvshow);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from one of the three prompts that checkParam starts opens the matching
		// follow-up screen; other results do nothing here.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_SETEMAIL) {//绑定邮箱
				startActivity(new Intent(this, BindEmailActivity.class));
			}else if(requestCode == REQUEST_CODE_SET_TRANSACTION_PASSWORD){//设置支付密码
				startActivity(new Intent(this, PayPasswordSetNewActivity.class));
			}else if(requestCode == REQUEST_CODE_TOGORECHARGE){
				startActivity(new Intent(this, WalletActivity.class));//跳转到充值
			}
		}
	}

	/**
	 * 弹出输入发红包密码dialog
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void shownInputDialog() {
		// The isShowing check keeps a second tap from resetting a dialog that is already open.
		if (!dialog_input_password.isShowing()) {
			// A placeholder EditText is set before show() so the dialog window is set up to accept
			// the soft keyboard. The real layout replaces the content only once the window exists,
			// which is why setContentView comes after show().
			dialog_input_password.setView(new EditText(ChatSendRedPacketActivity.this));
			dialog_input_password.show();
			dialog_input_password.getWindow().setContentView(alert_dialog_input_sendredpacketpassword);
			// The field is cleared each time, so a dialog reopened after a wrong password starts
			// empty.
			passwordInputView.setText("");
			ShowKeyboard(passwordInputView);
			if (1 == moneyType) {//人民币
				tv_money_dialog.setText("￥" + willsendmoney);
				iv_money_type_dialog.setBackgroundResource(R.drawable.image_coin_rmb);
				// The remaining balance is the balance minus willsendmoney, rounded half up to two
				// places. For example, 50.00 − 12.5 gives 37.50, which is passed on as the double
				// 37.5. mwalletMessageInfo is non-null here because checkParam already required
				// it.
				BigDecimal bd = new BigDecimal(Double.parseDouble(mwalletMessageInfo.getBalanceCNY()) - willsendmoney);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				tv_lastmoney_dialog.setText(getString(R.string.last_rmb, Double.parseDouble(bd + "")));
			} else {//美元
				tv_money_dialog.setText("$" + willsendmoney);
				iv_money_type_dialog.setBackgroundResource(R.drawable.image_coin_usd);
				BigDecimal bd = new BigDecimal(Double.parseDouble(mwalletMessageInfo.getBalanceUSD()) - willsendmoney);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				tv_lastmoney_dialog.setText(getString(R.string.last_usd, Double.parseDouble(bd + "")));
			}
		}
	}

	/**
	 * 校验发送红包界面各项数值是否符合规范
	 * 
	 * @return 是否校验通过
	 */
	private boolean checkParam() {
		// passed stays false on every failed check. It becomes true only after all checks pass, and
		// only then does btn_send open the password dialog.
		boolean passed = false;
		// Wallet data must be loaded first because the email, password and balance checks below
		// all read it.
		if(mwalletMessageInfo == null){
			Util.showAlert(ChatSendRedPacketActivity.this, R.string.net_error);
		} else if ("0".equals(mwalletMessageInfo.getIsEmail())) {// 未绑定邮箱
			startActivityForResult(new Intent(this, com.dalvotor.gaga.chat.AlertDialog.class)
					.putExtra("msg", this.getString(R.string.You_have_not_bound_mailbox_bind))
					.putExtra("titleIsCancel", true).putExtra("cancel", true),
					REQUEST_CODE_SETEMAIL);
		} else if ("0".equals(mwalletMessageInfo.getIsTradePasswd())) {// 未设置交易密码
			startActivityForResult(new Intent(this, com.dalvotor.gaga.chat.AlertDialog.class)
					.putExtra("msg", this.getString(R.string.You_have_not_set_the_transaction_password_set))
					.putExtra("titleIsCancel", true).putExtra("cancel", true),
					REQUEST_CODE_SET_TRANSACTION_PASSWORD);
		} else {
			// Count rules for group packets: the count must be present, must not start with zero
			// and must be at most 100. For example, "05" is refused and "101" fails the cap.
			if (redPacketType == 2) {
				if (StringUtil.isEmpty(et_acount.getText().toString())) {
					Util.showAlert(ChatSendRedPacketActivity.this, R.string.input_number_not_empty);
					return passed;
				} else {
					if (et_acount.getText().toString().startsWith("0")) {
						//红包个数不能以0开头
						Util.showAlert(ChatSendRedPacketActivity.this, getString(R.string.redpacket_acount_Beginning_with_zero_cannot));
						return passed;
					}
				}
				if (Double.parseDouble(et_acount.getText().toString().trim()) > 100) {
					Util.showAlert(ChatSendRedPacketActivity.this, R.string.you_can_send_up_to_100_envelopes);
					return passed;
				}  
			}
			if (StringUtil.isEmpty(et_money.getText().toString())) {
				Util.showAlert(ChatSendRedPacketActivity.this, R.string.input_money_not_empty);
				return passed;
			} else {
				//红包金额>0
				if (".".equals(et_money.getText().toString()) || Double.parseDouble(et_money.getText().toString()) <= 0.00) {
					Util.showAlert(ChatSendRedPacketActivity.this, R.string.Red_envelope_amount_must_be_greater_than_0);
					return passed;
				} else if (et_money.getText().toString().startsWith("0")) {
					//红包金额不能以0开头
					Util.showAlert(ChatSendRedPacketActivity.this, getString(R.string.redpacket_money_Beginning_with_zero_cannot));
					return passed;
				}
				//校验红包金额上限
				String content = et_money.getText().toString().trim();
				String count = et_acount.getText().toString().trim();
				if (redPacketType == 2) {
					if (TextUtils.isEmpty(count)) {
						count = "0";
					}
					if (moneyType == 1 & distributeType == 2) { //人民币 随机红包
						double total = Double.parseDouble(content);
						if (content.length() > 0 && total > Common.RMB_RED_PACKET_MAX_VALUE) {
							Util.showAlert(ChatSendRedPacketActivity.this, R.string.Maximum_120_rmb_red_envelope);
							return passed;
						}
					} else if (moneyType == 1 & distributeType == 1) { //人民币 平均红包
						int mCount = Integer.parseInt(count);
						double total = Double.parseDouble(content) * mCount;
						if (content.length() > 0 && total > Common.RMB_RED_PACKET_MAX_VALUE) {
							Util.showAlert(ChatSendRedPacketActivity.this, R.string.Maximum_120_rmb_red_envelope);
							return passed;
						}
					} else if (moneyType == 2 & distributeType == 2) { //美元 随机红包
						double total = Double.parseDouble(content);
						if (content.length() > 0 & total > Common.USD_RED_PACKET_MAX_VALUE) {
							Util.showAlert(ChatSendRedPacketActivity.this, R.string.Maximum_20_usd_red_envelope);
							return passed;
						}
					} else if (moneyType == 2 && distributeType == 1) { //美元 平均红包
						int mCount = Integer.parseInt(count);
						double total = Double.parseDouble(content) * mCount;
						if (content.length() > 0 && total > Common.USD_RED_PACKET_MAX_VALUE) {
							Util.showAlert(ChatSendRedPacketActivity.this, R.string.Maximum_20_usd_red_envelope);
							return passed;
						}
					}
				} else {
					if (moneyType == 1) {// 人民币 单个红包
						double total = Double.parseDouble(content);
						if (content.length() > 0 && total > Common.RMB_RED_PACKET_MAX_VALUE) {
							Util.showAlert(ChatSendRedPacketActivity.this, R.string.Maximum_120_rmb_red_envelope);
							return passed;
						}
					} else {
						// 美元 单个红包
						double total = Double.parseDouble(content);
						if (content.length() > 0 && total > Common.USD_RED_PACKET_MAX_VALUE) {
							Util.showAlert(ChatSendRedPacketActivity.this, R.string.Maximum_20_usd_red_envelope);
							return passed;
						}
					}
				}

				// The balance check uses willsendmoney from mTextWatcher rather than parsing the
				// field again, and a shortfall opens the recharge prompt instead of a plain alert.
				if (1 == moneyType) {
					if (Double.parseDouble(mwalletMessageInfo.getBalanceCNY()) < willsendmoney) {
						startActivityForResult(new Intent(this, com.dalvotor.gaga.chat.AlertDialog.class)
								.putExtra("msg", this.getString(R.string.Insufficient_funds_please_recharge))
								.putExtra("titleIsCancel", true).putExtra("cancel", true),
								REQUEST_CODE_TOGORECHARGE);
						return passed;
					}
				} else {
					if (Double.parseDouble(mwalletMessageInfo.getBalanceUSD()) < willsendmoney) {
						startActivityForResult(new Intent(this, com.dalvotor.gaga.chat.AlertDialog.class)
								.putExtra("msg", this.getString(R.string.Insufficient_funds_please_recharge))
								.putExtra("titleIsCancel", true).putExtra("cancel", true),
								REQUEST_CODE_TOGORECHARGE);
						return passed;
					}
				}
				// Messages over 30 characters are refused; this is the last check before passed
				// becomes true.
				if (et_words.getText().toString().length() > 30) {
					Util.showAlert(ChatSendRedPacketActivity.this, getString(R.string.Message_envelopes_up_to_30_words));
					return passed;
				}
				passed = true;
			}
		}
		return passed;
	}

	/**
	 * 发送红包请求
	 */
	private void sendRedPcket() {
		// waitdialog is cancelled first in every callback path below, so no result leaves it open.
		waitdialog.show();
		String count = et_acount.getText().toString().trim();
		final String message = et_words.getText().toString().trim();
		String total = "";
		String oneTotal = "";
		// oneTotal is filled only for an average group packet, where it holds the typed per-person
		// amount. total is willsendmoney as text in every case, e.g. 4.5 becomes "4.5".
		if (redPacketType == 2 && distributeType == 1) { //群聊 发送平均红包
			oneTotal = et_money.getText().toString().trim();
			total = willsendmoney + "";
		} else {
			total = willsendmoney + "";
		}
		// Single packets go to redPacketSendOne and hand their details back to the caller. Group
		// packets go to redPacketSendGroup along with distribution type, count and per-person
		// amount.
		if (redPacketType == 1) { //单聊发单个红包
			// Copied into a final local so the anonymous callback can read it.
			final String s1 = total;
			apiImpl.redPacketSendOne(receiveGagaId, moneyType + "", total, message, new ApiCallback<String>() {
				@Override
				public void onSucess(int status, String response) {
					waitdialog.cancel();
					// Status 0 is success, and the response must then carry redId; status 616 gets
					// its own alert and any other status a generic failure alert. A JSONException
					// leaves the screen open without an alert.
					if (status == 0) {
						try {
							JSONObject json = new JSONObject(response);
							String redId = json.getString("redId");
							// The caller gets the redId, the chat partner's details, the message
							// and the total, with moneyType and redPacketType converted to text.
							setResult(RESULT_OK, new Intent().putExtra("redId", redId).putExtra("HXId", HXId)
									.putExtra("message", message).putExtra("chatNick", chatNick)
									.putExtra("chatGaGaId", chatGaGaId).putExtra("headurl", headurl).putExtra("moneyType", moneyType + "")
									.putExtra("total", s1).putExtra("redPacketType", redPacketType+""));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (status == 616) {
						Util.showAlert(ChatSendRedPacketActivity.this, R.string.send_red_packet_count_exceed_10);
					} else {
						Util.showAlert(ChatSendRedPacketActivity.this, R.string.operation_faile);
					}
				}

				@Override
				public void onFailure(int errorType) {
					super.onFailure(errorType);
					waitdialog.cancel();
					Util.showAlert(ChatSendRedPacketActivity.this, R.string.operation_faile);
				}
			});
		} else { //群聊发红包
            final String s1 = total;
            final String finalOneTotal1 = oneTotal;
            apiImpl.redPacketSendGroup(receiveGagaId, distributeType + "", moneyType + "", count, message, total, oneTotal, new ApiCallback<String>() {
                @Override
                public void onSucess(int status, String response) {
                    waitdialog.cancel();
                    if (status == 0) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String redId = json.getString("redId");
                            // Unlike the single path, the group path posts the packet itself
                            // through GaGaGroupManager and finishes without setting a result.
                            GaGaGroupManager.getInstance().sendRedPacketGroup(redId, chatGaGaId, HXId, chatNick, headurl,
                                    chatNick, message, moneyType + "", s1, finalOneTotal1, count, redPacketType + "");
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (status == 616) {
                        Util.showAlert(ChatSendRedPacketActivity.this, R.string.send_red_packet_count_exceed_10);
                    } else {
                        Util.showAlert(ChatSendRedPacketActivity.this, R.string.operation_faile);
                    }
                }

                @Override
                public void onFailure(int errorType) {
                    super.onFailure(errorType);
                    waitdialog.cancel();
                    Util.showAlert(ChatSendRedPacketActivity.this, R.string.operation_faile);
                }
            });
        }
	}

	/**
	 * 校验输入支付密码的正确性
	 */
	private void checkPassword() {
		waitdialog.show();
		// The trimmed input is verified remotely. right=true sends the packet, right=false offers
		// the forget-password dialog, and a failed request shows a generic alert.
		new CheckWalletTradePasswdAction(ChatSendRedPacketActivity.this).begincheck(passwordInputView.getText().toString().trim(),
				new CheckWalletTradePasswdAction.CheckWalletTradePasswdCallBack() {
			@Override
			public void onSucess(boolean right) {
				waitdialog.cancel();
				if (right) {
					dialog_input_password.cancel();
					sendRedPcket();//验证密码正确，发请求给服务器处理红包流水数据
				} else {//密码错误
					showForgetPayPasswordDialog();//弹出密码错误 忘记密码dialog
				}
			}
			@Override
			public void onFail(String fail) {
				waitdialog.cancel();
				Util.showAlert(ChatSendRedPacketActivity.this, R.string.operation_faile);
			}
		});
	}
	
	/**
	 * 单群聊发红包显示文案 总金额/个人金额
	 */
	private void setMoneyText() {
		// Picks one of four labels from currency and distribution. Every pairing of moneyType 1 or
		// 2 with distributeType 1 or 2 is covered, and these are the only values assigned to
		// either field, so tv_money is always set.
		if (moneyType == 1 && distributeType == 2) { //distributeType 1表示发平均红包,2表示随机红包
			tv_money.setText(getResources().getString(R.string.red_packet_money_rmb));
		} else if (moneyType == 2 && distributeType == 2) {
			tv_money.setText(getResources().getString(R.string.red_packet_money_usd));
		} else if (moneyType == 1 && distributeType == 1) {
			tv_money.setText(getResources().getString(R.string.red_packet_money_one_rmb));
		} else if (moneyType == 2 && distributeType == 1) {
			tv_money.setText(getResources().getString(R.string.red_packet_money_one_usd));
		}
	}
	
	/**
	 * 显示忘记支付密码对话框
	 */
	private void showForgetPayPasswordDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(
				ChatSendRedPacketActivity.this, R.style.dialogstyle);
		dialog.show();
		String notice_text = String.format(getResources().getString(R.string.passwrod_error));
		dialog.setConfirmText(notice_text,
				getResources().getString(R.string.forget_pay_password), getString(R.string.tryagain));
		// ok opens PayManageActivity and closes this dialog; cancel closes it and reopens the
		// password dialog, whose field shownInputDialog clears.
		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {

			@Override
			public void ok() {
				startActivity(new Intent(ChatSendRedPacketActivity.this,
						PayManageActivity.class));
				dialog.cancel();
			}

			@Override
			public void cancel() {
				dialog.dismiss();
				shownInputDialog();//弹出输入支付密码dialog
			}
		});

	}
}
