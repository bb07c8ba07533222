/*
 * Shows the details of a red packet that has a single share. onCreate reads the sender and packet
 * ids from the intent, binds the views in initView, then starts the request, whose callback does
 * all the filling. The callback maps the response status to notReceiveNumber and fills the sender
 * header. It then lays out one of two views. If the signed-in user is the sender, it shows either
 * a waiting notice or the single receiver's row. Otherwise it shows the packet total in the amount
 * field.
 */
package com.dalvotor.gaga.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.ContactOfRedPacketResponse;
import com.dalvotor.sys.util.Util;

/**
 * 只有一个人的红包详情
 */
public class RedPacketDetailOneActivity extends BaseActivity implements View.OnClickListener {

	private RoundedImageView iv_red_packet_detail_portrait;
	private TextView tv_red_packet_detail_from;
	private TextView tv_red_packet_detail_message;
	private TextView tv_red_packet_detail_money;
	private TextView tv_red_packet_detail_state;
	private TextView tv_red_packet_state;

	private RelativeLayout rl_receive_people;
	private RoundedImageView iv_item_red_packet_avatar;
	private TextView tv_item_red_packet_nick;
	private TextView tv_item_red_packet_time;
	private TextView tv_item_red_packet_money;
	private String sendGaGaId;
	private String redPacketId;
	/**
	 * Set only by the callback: "0" for status 618, "1" for status 617, and left null for any
	 * other status; a null value makes the sender view hide every state view.
	 */
	private String notReceiveNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		systemBarTintManager.setStatusBarTintResource(R.color.titlebar_red);
		setContentView(R.layout.activity_red_packet_detail_one);
		sendGaGaId = getIntent().getStringExtra("sendGaGaId");
		redPacketId = getIntent().getStringExtra("redPacketId");
		// initView has to run first because the request callback writes into the views it binds.
		initView();
		redPacketList();
	}

	@Override
	protected void initView() {
		super.initView();
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_red_packet_detail);
		title_layout.setBackgroundColor(getResources().getColor(R.color.red_title));
		TextView title = (TextView) title_layout.findViewById(R.id.title);
		title.setText(getString(R.string.red_packet_detail));
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		iv_red_packet_detail_portrait = (RoundedImageView) findViewById(R.id.iv_red_packet_detail_portrait);
		tv_red_packet_detail_from = (TextView) findViewById(R.id.tv_red_packet_detail_from);
		tv_red_packet_detail_message = (TextView) findViewById(R.id.tv_red_packet_detail_message);
		tv_red_packet_detail_money = (TextView) findViewById(R.id.tv_red_packet_detail_money);
		tv_red_packet_detail_state = (TextView) findViewById(R.id.tv_red_packet_detail_state);
		tv_red_packet_state = (TextView) findViewById(R.id.tv_red_packet_state);

		iv_item_red_packet_avatar = (RoundedImageView) findViewById(R.id.iv_item_red_packet_avatar);
		tv_item_red_packet_nick = (TextView) findViewById(R.id.tv_item_red_packet_nick);
		tv_item_red_packet_time = (TextView) findViewById(R.id.tv_item_red_packet_time);
		tv_item_red_packet_money = (TextView) findViewById(R.id.tv_item_red_packet_money);
		rl_receive_people = (RelativeLayout) findViewById(R.id.rl_receive_people);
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
		waitdialog.show();
		// Same request as the multi-share screen, but with the fixed value "1"; the second
		// argument is sent as null.
		new ApiImpl(this).redPacketList(sendGaGaId, null, redPacketId, "1", new ApiCallback<ContactOfRedPacketResponse>() {
			@Override
			public void onSucess(int status, ContactOfRedPacketResponse contactOfRedPacketResponse) {
				if (status == 618) {
					notReceiveNumber = "0";
				} else if (status == 617) {
					notReceiveNumber = "1";
				}
				// The sender's avatar path goes through Util.getPicUrl before Glide loads it into
				// the header portrait.
				Glide.with(RedPacketDetailOneActivity.this).load(Util.getPicUrl(contactOfRedPacketResponse.getSendRedDetail().getAvatarUrl())).into(iv_red_packet_detail_portrait);
				String from_str = getResources().getString(R.string.red_packet_from, contactOfRedPacketResponse.getSendRedDetail().getNickname());
				tv_red_packet_detail_from.setText(from_str);
				if (TextUtils.isEmpty(contactOfRedPacketResponse.getSendRedDetail().getMessage())) {
					tv_red_packet_detail_message.setText(R.string.KungHeiFatChoygoodluck);
				} else {
					tv_red_packet_detail_message.setText(contactOfRedPacketResponse.getSendRedDetail().getMessage());
				}
				/**自己发的红包*/
				if (sendGaGaId.equals(GaGaApplication.getInstance().getUser_2().getGagaId())) {
					if (notReceiveNumber != null) {
						// Here "0" came from status 618; the waiting notice and divider are shown
						// and the receiver row is hidden.
						if (notReceiveNumber.equals("0")) { // 未领取
							findViewById(R.id.ll_divide).setVisibility(View.VISIBLE);
							tv_red_packet_state.setVisibility(View.VISIBLE);
							tv_red_packet_state.setText(getResources().getString(R.string.wait_to_get_red_packet));
							tv_red_packet_detail_state.setVisibility(View.GONE);

							rl_receive_people.setVisibility(View.GONE);
						} else {
							// The other value, "1" from status 617, shows the receiver row and a
							// summary built from one share, the packet total and the currency
							// name.
							rl_receive_people.setVisibility(View.VISIBLE);
							tv_red_packet_state.setVisibility(View.GONE);
							findViewById(R.id.ll_divide).setVisibility(View.GONE);
							String str = getResources().getString(R.string.red_packet_detail_one);
							String moneytype;
							if (contactOfRedPacketResponse.getSendRedDetail().getMoneyType() == 1) {
								moneytype = getString(R.string.rmb);
							} else {
								moneytype = getString(R.string.usd);
							}
							// The share count is fixed at "1" because this screen handles
							// single-share packets.
							String content = String.format(str, "1", contactOfRedPacketResponse.getSendRedDetail().getTotal(), moneytype);
							tv_red_packet_detail_state.setVisibility(View.VISIBLE);
							tv_red_packet_detail_state.setText(content);
							// The row's avatar and nickname come from the receiver detail, but its
							// time is the packet's creation date and its amount is the packet
							// total.
							Glide.with(RedPacketDetailOneActivity.this).load(Util.getPicUrl(contactOfRedPacketResponse.getReceiveRedDetail().getAvatarUrl())).into(iv_item_red_packet_avatar);
							tv_item_red_packet_nick.setText(contactOfRedPacketResponse.getReceiveRedDetail().getNickname());
							tv_item_red_packet_time.setText(Util.getLocalDataTime(contactOfRedPacketResponse.getSendRedDetail().getCreatedate()));
							if (contactOfRedPacketResponse.getSendRedDetail().getMoneyType() == 1) {
								tv_item_red_packet_money.setText("￥" + contactOfRedPacketResponse.getSendRedDetail().getTotal());
							} else {
								tv_item_red_packet_money.setText("$" + contactOfRedPacketResponse.getSendRedDetail().getTotal());
							}
						}
					} else {
						// A status other than 617 or 618 leaves the count null, and the sender
						// then sees only the header.
						tv_red_packet_state.setVisibility(View.GONE);
						findViewById(R.id.ll_divide).setVisibility(View.GONE);
						tv_red_packet_detail_state.setVisibility(View.GONE);
						rl_receive_people.setVisibility(View.GONE);
					}
				} else {
					/**别人发的 自己收的*/
					tv_red_packet_state.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_divide).setVisibility(View.VISIBLE);

					tv_red_packet_detail_state.setVisibility(View.GONE);
					rl_receive_people.setVisibility(View.GONE);
					// Unlike the sender's row, this amount puts a space after the currency sign,
					// e.g. "￥ 8.88".
					tv_red_packet_detail_money.setVisibility(View.VISIBLE);

					if (contactOfRedPacketResponse.getSendRedDetail().getMoneyType() == 1) {
						tv_red_packet_detail_money.setText("￥ " + contactOfRedPacketResponse.getSendRedDetail().getTotal());
					} else {
						tv_red_packet_detail_money.setText("$ " + contactOfRedPacketResponse.getSendRedDetail().getTotal());
					}
				}
				// The dialog closes only after the views are filled; on failure, onFailure closes
				// it instead.
				waitdialog.cancel();
			}

			@Override
			public void onFailure(int errorType) {
				super.onFailure(errorType);
				waitdialog.cancel();
			}
		});
	}
}
