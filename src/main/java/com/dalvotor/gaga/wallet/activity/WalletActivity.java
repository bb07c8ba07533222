/*
 * Hosts the wallet's RMB page at index 0 and USD page at index 1 in a ViewPager, and keeps the two
 * tab underlines in step with both tab taps and swipes. Every resume requests the user's balances
 * and withdraw flags. A reply is stored in the static mwalletMessageInfo, which
 * USDWalletFragment.checkUserMsg reads, and the two balances are written into the fragments'
 * static labels. The request codes pair with the prompts the USD fragment starts on this activity,
 * and onActivityResult maps an OK answer to the email-binding, password or trade-password screen.
 */
package com.dalvotor.gaga.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.FragmentAdapter;
import com.dalvotor.gaga.me.binding.BindEmailActivity;
import com.dalvotor.gaga.wallet.action.CheckWalletWithdrawLimitsAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.pojo.WalletMessageInfo;
import com.dalvotor.sys.view.WalletPayMangerDialog;

import java.util.ArrayList;

public class WalletActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Shared with USDWalletFragment, which starts its prompts with these codes. onActivityResult
	 * tells the prompts apart only by them, so the four values must stay distinct.
	 */
	public static final int REQUEST_CODE_SETEMAIL = 1001;
	public static final int REQUEST_CODE_SET_TRANSACTION_PASSWORD = 1002;
	public static final int REQUEST_CODE_SET_PASSWORD = 1003;
	public static final int REQUEST_CODE_TOBINDEMAIL = 1004;

	private ImageView back, iv_more_action;
	private ViewPager vp_wallet;
	private TextView tv_wallet_rmb, tv_wallet_usd;
	private View v_wallet_cursor_rmb,v_wallet_cursor_usd;

	private FragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> fragmentList;
	private RMBWalletFragment rmbWalletFragment;
	private USDWalletFragment usdWalletFragment;
	/**
	 * Null until the first successful reply. A failed request leaves the previous value in place,
	 * so the withdraw check can see data from an earlier resume.
	 */
	public static WalletMessageInfo mwalletMessageInfo;
	private WalletPayMangerDialog walletPayMangerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		initView();
		setListeners();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including a return from the recharge or withdraw screens, so the
		// balances are refreshed each time. Both callbacks cancel the wait dialog.
		waitdialog.show();
		new CheckWalletWithdrawLimitsAction(this).begincheck(new CheckWalletWithdrawLimitsAction.CheckWalletWithdrawLimitsCallBack() {
			
			@Override
			public void onSucess(WalletMessageInfo walletMessageInfo) {
				waitdialog.cancel();
				// Stored before the finishing check, so the data is kept for the next check even
				// when the screen is already closing.
				mwalletMessageInfo=walletMessageInfo;
				// The fragments drop their static views when destroyed; a late reply has nothing to show.
				if (isFinishing()) return;
				rmbWalletFragment.tv_wallet_rmb_small_money_value.setText("￥ "+walletMessageInfo.getBalanceCNY());
				// The label gets a "$ " prefix plus the server string, e.g. a balance of 12.50
				// shows as "$ 12.50".
				usdWalletFragment.tv_wallet_usd_small_money_value.setText("$ "+walletMessageInfo.getBalanceUSD());
			}
			
			@Override
			public void onFail(String fail) {
				waitdialog.cancel();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		back=(ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		iv_more_action=(ImageView) findViewById(R.id.iv_more_action);
		iv_more_action.setVisibility(View.VISIBLE);
		vp_wallet=(ViewPager) findViewById(R.id.vp_wallet);
		tv_wallet_rmb=(TextView) findViewById(R.id.tv_wallet_rmb);
		tv_wallet_usd=(TextView) findViewById(R.id.tv_wallet_usd);
		v_wallet_cursor_rmb=findViewById(R.id.v_wallet_cursor_rmb);
		v_wallet_cursor_usd=findViewById(R.id.v_wallet_cursor_usd);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		back.setOnClickListener(this);
		iv_more_action.setOnClickListener(this);
		tv_wallet_rmb.setOnClickListener(this);
		tv_wallet_usd.setOnClickListener(this);
		// Swipes update the underlines through this listener. Tab taps set them directly in
		// onClick.
		vp_wallet.setOnPageChangeListener(new WalletOnPageChangeListener());
	}

	@Override
	protected void initData() {
		super.initData();
		fragmentList = new ArrayList<>();
		// The order of insertion fixes the page indices that onClick and onPageSelected rely on: 0
		// is RMB and 1 is USD. Both fragments get an empty contactId.
		rmbWalletFragment = RMBWalletFragment.newInstance(1, "");
		usdWalletFragment = USDWalletFragment.newInstance(2, "");
		fragmentList.add(rmbWalletFragment);
		fragmentList.add(usdWalletFragment);
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				fragmentList);
		vp_wallet.setAdapter(fragmentAdapter);
		vp_wallet.setCurrentItem(0);
		// Only the RMB underline is set here. The USD underline starts in whatever state the
		// layout gives it.
		v_wallet_cursor_rmb.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.iv_more_action:
			// Created lazily on the first tap and reused afterwards.
			if (walletPayMangerDialog == null) {
				walletPayMangerDialog = new WalletPayMangerDialog(this);
			}
			walletPayMangerDialog.show();
			break;
		case R.id.tv_wallet_rmb:
			v_wallet_cursor_rmb.setVisibility(View.VISIBLE);
			v_wallet_cursor_usd.setVisibility(View.INVISIBLE);
			// Sets the underlines right away. When the page actually changes, onPageSelected
			// applies the same state again.
			vp_wallet.setCurrentItem(0);
			break;
		case R.id.tv_wallet_usd:
			v_wallet_cursor_rmb.setVisibility(View.INVISIBLE);
			v_wallet_cursor_usd.setVisibility(View.VISIBLE);
			vp_wallet.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	private class WalletOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Any position other than 0 is treated as the USD page.
			if(position==0){
				v_wallet_cursor_rmb.setVisibility(View.VISIBLE);
				v_wallet_cursor_usd.setVisibility(View.INVISIBLE);
			}else {
				v_wallet_cursor_rmb.setVisibility(View.INVISIBLE);
				v_wallet_cursor_usd.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	/*
	 * 
	 * 点击返回使结果回到此页面时跳转
	 */
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or other non-OK results do nothing. Only an OK answer leads to a follow-up
		// screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SETEMAIL:
				startActivity(new Intent(WalletActivity.this,
						BindEmailActivity.class));
				break;

			case REQUEST_CODE_SET_TRANSACTION_PASSWORD:
				startActivity(new Intent(WalletActivity.this,
						PayPasswordSetNewActivity.class));
				break;

			case REQUEST_CODE_SET_PASSWORD:
				Intent setPasswordIntent = new Intent(WalletActivity.this,
						BindEmailActivity.class);
				setPasswordIntent.putExtra("isSetPassword", true);
				startActivity(setPasswordIntent);
				break;

			case REQUEST_CODE_TOBINDEMAIL:
				// Opens the same screen as REQUEST_CODE_SETEMAIL without extras. Only
				// REQUEST_CODE_SET_PASSWORD adds isSetPassword.
				Intent intent = new Intent(WalletActivity.this,
						BindEmailActivity.class);
				startActivity(intent);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
