/*
 * Shows the current user's name and avatar above two tabs, received and sent red packets, each a
 * fragment in a ViewPager. Tapping a tab header and swiping a page both move the pager and toggle
 * the two cursor images so one is visible at a time. The four public static TextViews are filled
 * in here and written by the fragments when their data arrives, so they refer to the views of the
 * most recently created instance. onCreate must call initView, setListeners and initData in that
 * order, because listeners and adapter setup use the views found first.
 */
package com.dalvotor.gaga.wallet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.FragmentAdapter;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;

public class GaGaRedPacketActivity extends BaseActivity implements View.OnClickListener {
	/** 标题 */
	private TextView title;

	/** 返回 */
	private ImageView back;

	/** 头像 */
	private RoundedImageView iv_gagaredpacket_avart;

	/** 名字 */
	private TextView tv_gagaredpacket_name;

	/** 领取金额 */
	public static TextView tv_gagaredpacket_receivemoney;

	/** 领取个数 */
	public static TextView tv_gagaredpacket_receivenumber;

	/**
	 * Tapping this header selects page 0, the received list.
	 */
	private LinearLayout ll_gagaredpacket_receive;

	/** 领取光标 */
	private ImageView iv_redpacket_cursor_receive;

	/** 发送金额 */
	public static TextView tv_gagaredpacket_sendmoney;

	/** 发送个数 */
	public static TextView tv_gagaredpacket_sendnumber;

	/**
	 * Tapping this header selects page 1, the sent list.
	 */
	private LinearLayout ll_gagaredpacket_send;

	/** 发送光标 */
	private ImageView iv_redpacket_cursor_send;

	/** 定义ViewPager对象 */
	private ViewPager vp_gagaredpacket;

	/** ViewPager的当前选中页 */
	private int currentIndex = 0;

	/** Fragment集合 */
	private ArrayList<Fragment> fragmentList;

	/** Fragment适配器 */
	private FragmentAdapter fragmentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The status bar tint is set before the layout is inflated.
		systemBarTintManager.setStatusBarTintResource(R.color.titlebar_red);// 通知栏所需颜色
		setContentView(R.layout.activity_gagaredpacket);

		initView();
		setListeners();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.gaga_red_packet));

		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		ll_gagaredpacket_receive = (LinearLayout) findViewById(R.id.ll_gagaredpacket_mreceive);
		ll_gagaredpacket_send = (LinearLayout) findViewById(R.id.ll_gagaredpacket_msend);

		vp_gagaredpacket = (ViewPager) findViewById(R.id.vp_gagaredpacket);

		iv_gagaredpacket_avart = (RoundedImageView) findViewById(R.id.iv_gagaredpacket_avart);
		tv_gagaredpacket_name = (TextView) findViewById(R.id.tv_gagaredpacket_name);
		// The user returned here is dereferenced without a check, so a logged-in user must already
		// exist when this screen opens.
		User user = GaGaApplication.getInstance().getUser_2();
		String nickNames = user.getNickname();
		String imgHeadUrl = user.getAvatarUrl();
		tv_gagaredpacket_name.setText(nickNames);
		// With an empty avatar URL no load is started, and the image keeps whatever the layout
		// supplies. Otherwise Glide shows gaga_falsed while loading and scales the picture to
		// 200x200.
		if (StringUtil.isNotEmpty(imgHeadUrl)) {
			Glide.with(this).load(Util.getPicUrl(imgHeadUrl)).placeholder(R.drawable.gaga_falsed).override(200, 200).into(iv_gagaredpacket_avart);

		}

		// These static assignments are what the fragments write into, so they must happen before
		// the fragments' data callbacks arrive.
		tv_gagaredpacket_receivemoney = (TextView) findViewById(R.id.tv_gagaredpacket_receivemoney);
		tv_gagaredpacket_receivenumber = (TextView) findViewById(R.id.tv_gagaredpacket_receivenumber);

		tv_gagaredpacket_sendmoney = (TextView) findViewById(R.id.tv_gagaredpacket_sendmoney);
		tv_gagaredpacket_sendnumber = (TextView) findViewById(R.id.tv_gagaredpacket_sendnumber);

		iv_redpacket_cursor_receive = (ImageView) findViewById(R.id.iv_redpacket_cursor_receive);
		iv_redpacket_cursor_send = (ImageView) findViewById(R.id.iv_redpacket_cursor_send);

	}

	@Override
	protected void setListeners() {
		super.setListeners();
		back.setOnClickListener(this);

		ll_gagaredpacket_receive.setOnClickListener(this);
		ll_gagaredpacket_send.setOnClickListener(this);

		// Keeps the cursor images in sync when the user swipes instead of tapping a header.
		vp_gagaredpacket.setOnPageChangeListener(new GaGaRedPacketOnPageChangeListener());
	}

	@Override
	protected void initData() {
		super.initData();
		// List order fixes page indices, 0 for received and 1 for sent, which onClick and
		// onPageSelected both rely on.
		fragmentList = new ArrayList<Fragment>();
		GaGaRedPacket_receiveFragment gagaredpacketrecieveFragment = new GaGaRedPacket_receiveFragment();
		GaGaRedPacket_sendFragment gagaredpacketsendFragment = new GaGaRedPacket_sendFragment();
		fragmentList.add(gagaredpacketrecieveFragment);
		fragmentList.add(gagaredpacketsendFragment);

		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
		vp_gagaredpacket.setAdapter(fragmentAdapter);

		vp_gagaredpacket.setCurrentItem(0);

		// The initial cursor state is set directly rather than left to the page listener.
		iv_redpacket_cursor_receive.setVisibility(View.VISIBLE);
		iv_redpacket_cursor_send.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drop the shared views only when they still belong to this instance.
		if (tv_gagaredpacket_receivemoney != null && tv_gagaredpacket_receivemoney.getContext() == this) {
			tv_gagaredpacket_receivemoney = null;
			tv_gagaredpacket_receivenumber = null;
			tv_gagaredpacket_sendmoney = null;
			tv_gagaredpacket_sendnumber = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Both tab branches set the cursors and the page together; the pager's listener then sets
		// the same cursor state again.
		switch (v.getId()) {
		case R.id.ll_gagaredpacket_mreceive:
			iv_redpacket_cursor_receive.setVisibility(View.VISIBLE);
			iv_redpacket_cursor_send.setVisibility(View.INVISIBLE);
			vp_gagaredpacket.setCurrentItem(0);
			break;
		case R.id.ll_gagaredpacket_msend:
			iv_redpacket_cursor_receive.setVisibility(View.INVISIBLE);
			iv_redpacket_cursor_send.setVisibility(View.VISIBLE);
			vp_gagaredpacket.setCurrentItem(1);
			break;
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private class GaGaRedPacketOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Any position other than 0 is treated as the sent tab.
		 */
		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			if (position == 0) {
				iv_redpacket_cursor_receive.setVisibility(View.VISIBLE);
				iv_redpacket_cursor_send.setVisibility(View.INVISIBLE);
			} else {
				iv_redpacket_cursor_receive.setVisibility(View.INVISIBLE);
				iv_redpacket_cursor_send.setVisibility(View.VISIBLE);
			}

		}
	}

}
