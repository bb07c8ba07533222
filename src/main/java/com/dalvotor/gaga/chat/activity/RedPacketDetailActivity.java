/*
 * Shows the details of a red packet with several shares. It fetches the packet record for the ids
 * passed in the launching intent and fills the header with the sender's avatar, name and message.
 * It then shows either a waiting notice or the list of people who took a share, with a summary
 * line. The request callback stores the unclaimed count in a field and hands the sender detail and
 * a copied receiver list to initData, which decides what is shown. The same list also backs the
 * ListView adapter.
 */
package com.dalvotor.gaga.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.adapter.RedPacketDetailAdapter;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.ContactOfRedPacket;
import com.dalvotor.sys.pojo.ContactOfRedPacketResponse;
import com.dalvotor.sys.pojo.SendRedDetail;
import com.dalvotor.sys.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RedPacketDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Overwritten in onCreate by the intent extra, which is null when the extra is absent.
	 */
	private String redPacketId = "";
	private ListView listView;

	private RoundedImageView iv_red_packet_detail_portrait;
	private TextView tv_red_packet_detail_from;
	private TextView tv_red_packet_detail_message;
	private TextView tv_red_packet_detail_money;
	private TextView tv_red_packet_detail_state;
	private TextView tv_red_packet_state;
	/**
	 * Unclaimed share count as text, set by each successful response before initData reads it;
	 * initData compares it with "0" and parses it as an int.
	 */
	private String notReceiveNumber;
	/**
	 * Id of the packet's sender from the intent, sent as the first argument of the list request.
	 */
	private String sendGaGaId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		systemBarTintManager.setStatusBarTintResource(R.color.titlebar_red);
		setContentView(R.layout.activity_red_packet_detail);
		// Both extras must be read before initView, since initView starts the request that sends
		// them.
		redPacketId = getIntent().getStringExtra("redPacketId");
		sendGaGaId = getIntent().getStringExtra("sendGaGaId");
		initView();
		setListeners();
	}

	@Override
	protected void initView() {
		super.initView();
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_red_packet_detail);
		title_layout.setBackgroundColor(getResources().getColor(R.color.red_title));
		TextView title = (TextView) title_layout.findViewById(R.id.title);
		title.setText(getString(R.string.red_packet_detail));
		listView = (ListView) findViewById(R.id.lv_red_packet_detail_people);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		iv_red_packet_detail_portrait = (RoundedImageView) findViewById(R.id.iv_red_packet_detail_portrait);
		tv_red_packet_detail_from = (TextView) findViewById(R.id.tv_red_packet_detail_from);
		tv_red_packet_detail_message = (TextView) findViewById(R.id.tv_red_packet_detail_message);
		tv_red_packet_detail_money = (TextView) findViewById(R.id.tv_red_packet_detail_money);
		tv_red_packet_detail_state = (TextView) findViewById(R.id.tv_red_packet_detail_state);
		tv_red_packet_state = (TextView) findViewById(R.id.tv_red_packet_state);
		// The list and the state line both start visible; initData hides them again when nobody
		// has taken a share.
		listView.setVisibility(View.VISIBLE);
		tv_red_packet_detail_state.setVisibility(View.VISIBLE);
		// The request starts last, once every view field is bound, because its callback writes
		// into those views.
		redPacketList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		}
	}

	// 红包详情
	private void redPacketList() {
		// The dialog is cancelled in both callbacks, so it closes whether the request succeeds or
		// fails.
		waitdialog.show();
		// Queries by sender id and packet id with the fixed value "2"; the second argument is sent
		// as null.
		new ApiImpl(this).redPacketList(sendGaGaId, null, redPacketId, "2", new ApiCallback<ContactOfRedPacketResponse>() {
			@Override
			public void onSucess(int status, ContactOfRedPacketResponse contactOfRedPacketResponse) {
				waitdialog.cancel();
				final SendRedDetail sendRedDetail = contactOfRedPacketResponse.getSendRedDetail();
				String receiveTime = contactOfRedPacketResponse.getReceiveTime();
				notReceiveNumber = contactOfRedPacketResponse.getNotReceiveNumber();
				// With this status no receiver list is read and initData gets null, which sends it
				// to the waiting layout.
				if (status == 618) {// 未领取
					initData(sendRedDetail, null, receiveTime);
				} else {
					// A new list holds the receivers, and the same instance goes to both initData
					// and the adapter.
					ArrayList<ContactOfRedPacket> contactList = new ArrayList<>();
					contactList.addAll(contactOfRedPacketResponse.getReceiveList());
					initData(sendRedDetail, contactList, receiveTime);
					RedPacketDetailAdapter myAdapter = new RedPacketDetailAdapter(RedPacketDetailActivity.this, contactList, sendRedDetail);
					listView.setAdapter(myAdapter);
				}
			}

			@Override
			public void onFailure(int errorType) {
				super.onFailure(errorType);
				waitdialog.cancel();
			}
		});
	}

	// 赋值
	protected void initData(final SendRedDetail sendRedDetail, ArrayList<ContactOfRedPacket> contactList, String receiveTime) {
		// Without a sender detail nothing can be filled in, so an error alert is shown and the
		// views keep their layout defaults.
		if (sendRedDetail == null) {
			Util.showAlert(this, R.string.server_error);
			return;
		}

		Glide.with(this).load(Util.getPicUrl(sendRedDetail.getAvatarUrl())).into(iv_red_packet_detail_portrait);
		String from = getResources().getString(R.string.red_packet_from);
		String from_str = String.format(from, sendRedDetail.getNickname());
		tv_red_packet_detail_from.setText(from_str);
		// A null or empty message falls back to a fixed greeting string.
		if (TextUtils.isEmpty(sendRedDetail.getMessage())) {
			tv_red_packet_detail_message.setText(R.string.KungHeiFatChoygoodluck);
		} else {
			tv_red_packet_detail_message.setText(sendRedDetail.getMessage());
		}

		// 未领取
		if (contactList == null || contactList.size() == 0) {
			tv_red_packet_state.setVisibility(View.VISIBLE);
			tv_red_packet_state.setText(getResources().getString(R.string.wait_to_get_red_packet));
			listView.setVisibility(View.GONE);
			tv_red_packet_detail_state.setVisibility(View.GONE);
			// The summary reads zero shares and zero amount claimed, out of the packet's share
			// count and total; moneyType 1 appends the rmb string and any other value appends the
			// usd string.
			String txt_time = getResources().getString(R.string.red_packet_detail_current, "0", sendRedDetail.getRedNumber(), "0", sendRedDetail.getTotal());
			if (sendRedDetail.getMoneyType() == 1) {
				tv_red_packet_detail_state.setText(txt_time + getString(R.string.rmb));
			} else {
				tv_red_packet_detail_state.setText(txt_time + getString(R.string.usd));
			}
			return;
		}

		// 获得自己的红包信息
		int i;
		// Scans for the signed-in user's entry and stops at the first match; the amount is parsed
		// from text, so a non-numeric amount throws NumberFormatException.
		double myreceivemoney = 0;
		for (i = 0; i < contactList.size(); i++) {
			if (GaGaApplication.getInstance().getUser_2().getGagaId().equals(contactList.get(i).getGagaId())) {
				myreceivemoney = Double.parseDouble(contactList.get(i).getReceiveMoney());
				break;
			}
		}

		// A zero amount, whether the user has no entry or took nothing, hides the amount with
		// INVISIBLE, which keeps its space in the layout.
		if (myreceivemoney == 0) {
			tv_red_packet_detail_money.setVisibility(View.INVISIBLE);
		} else {
			tv_red_packet_detail_money.setVisibility(View.VISIBLE);
			if (sendRedDetail.getMoneyType() == 1) {
				// The double is printed with Java's default formatting, so "2.00" shows as "￥2.0"
				// and "1.5" as "￥1.5".
				tv_red_packet_detail_money.setText("￥" + myreceivemoney);
			} else {
				tv_red_packet_detail_money.setText("$" + myreceivemoney);
			}
		}

		// 刷新领取状态
		tv_red_packet_detail_state.setVisibility(View.VISIBLE);

		// 全部领完
		if (notReceiveNumber.equals("0")) {
			// Reaching here means no shares are left; receiveTime is read as whole seconds and
			// picks one of three message formats below.
			String moneytype;
			if (sendRedDetail.getMoneyType() == 1) { // 1:人民币
				moneytype = getString(R.string.rmb);
			} else {
				moneytype = getString(R.string.usd);
			}
			// Under 60 seconds the raw seconds are shown, e.g. "45".
			if (Integer.parseInt(receiveTime) < 60) {// 小于1分钟
				String txt_over = getResources().getString(R.string.red_packet_detail_over_second);
				String content_over = String.format(txt_over, sendRedDetail.getRedNumber(), sendRedDetail.getTotal(), moneytype, receiveTime + "");
				tv_red_packet_detail_state.setText(content_over);
			} else if (Integer.parseInt(receiveTime) >= 60 & Integer.parseInt(receiveTime) < 3600) {// 大于等于1分钟，小于1个小时
				String txt_over = getResources().getString(R.string.red_packet_detail_over);
				int result = Integer.parseInt(receiveTime.toString());
				int h = result / 3600;
				// Whole minutes with the seconds dropped: 125 gives m = 2.
				int m = (result % 3600) / 60;
				String content_over = String.format(txt_over, sendRedDetail.getRedNumber(), sendRedDetail.getTotal(), moneytype, m + "");
				tv_red_packet_detail_state.setText(content_over);
			} else if (Integer.parseInt(receiveTime) >= 3600 & Integer.parseInt(receiveTime) < 24 * 3600) {// 大于等于1小时，小于一天  小时:分
				String txt_over = getResources().getString(R.string.red_packet_detail_over_hour);
				int result = Integer.parseInt(receiveTime.toString());
				int h = result / 3600;
				int m = (result % 3600) / 60;
				int s = result % 60;
				// For 3725 seconds, h = 1 and m = (3725 % 3600) / 60 = 2, shown as hours and
				// minutes.
				String content_over = String.format(txt_over, sendRedDetail.getRedNumber(), sendRedDetail.getTotal(), moneytype, h + "", m + "");
				tv_red_packet_detail_state.setText(content_over);
			}
			// Returns so that the partial-claim summary below does not overwrite the finished one.
			return;
		}

		// 领取过的
		double money = 0;
		// Adds up every receiver's amount, each parsed from text.
		for (i = 0; i < contactList.size(); i++) {
			money = money + Double.parseDouble(contactList.get(i).getReceiveMoney());
		}
		BigDecimal bd = new BigDecimal(money);
		// Rounds the sum half-up to two decimals to trim floating error from the additions;
		// amounts 1.5 and 2.25 give 3.75.
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		// Claimed shares are the share count minus the unclaimed count, e.g. 5 - 3 = 2; the
		// rounded sum is turned into a string and back into a double for the format.
		String txt_time = getResources().getString(R.string.red_packet_detail_current, (sendRedDetail.getRedNumber() - Integer.parseInt(notReceiveNumber)), sendRedDetail.getRedNumber(), Double.parseDouble(bd + ""), sendRedDetail.getTotal());
		if (sendRedDetail.getMoneyType() == 1) {
			tv_red_packet_detail_state.setText(txt_time + getString(R.string.rmb));
		} else {
			tv_red_packet_detail_state.setText(txt_time + getString(R.string.usd));
		}
	}
}
