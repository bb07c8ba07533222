/*
 * Shows the details of one wallet record passed in the intent extra "record" and offers a button
 * to chat with customer service. initData shows the wait dialog and requests the record's detail
 * JSON by uuid and transaction type. The success callback fills the views according to transType.
 * At the same time it starts loading the service contact list into mserviceList. The connect
 * button opens a chat with the first service contact, or retries the load and shows an alert while
 * the list is missing or empty.
 */
package com.dalvotor.gaga.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.gaga.contact.action.ContactAction;
import com.dalvotor.gaga.contact.action.GetContactsListener;
import com.dalvotor.gaga.wallet.action.GetRecordDetailAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.WalletRecord;
import com.dalvotor.sys.util.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView title, tv_record_type, tv_record_type_content,
			tv_recorddetail_money, tv_recorddetail_good, tv_recorddetail_currentstatus,
			tv_recorddetail_time, tv_recorddetail_receivetime, tv_recorddetail_record_way,
			tv_recorddetail_record_number;
	private ImageView back;
	private WalletRecord record;
	private Button btn_connectservice;
	/**
	 * Null until the service list request succeeds with what code 1; onClick checks for both null
	 * and empty.
	 */
	public List<Contact> mserviceList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorddetail);
		initView();
		setListeners();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.recorddetail);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		tv_record_type = (TextView) findViewById(R.id.tv_record_type);
		tv_record_type_content = (TextView) findViewById(R.id.tv_record_type_content);
		tv_recorddetail_money = (TextView) findViewById(R.id.tv_recorddetail_money);
		tv_recorddetail_good = (TextView) findViewById(R.id.tv_recorddetail_good);
		tv_recorddetail_currentstatus = (TextView) findViewById(R.id.tv_recorddetail_currentstatus);
		tv_recorddetail_time = (TextView) findViewById(R.id.tv_recorddetail_time);
		tv_recorddetail_receivetime = (TextView) findViewById(R.id.tv_recorddetail_receivetime);
		tv_recorddetail_record_way = (TextView) findViewById(R.id.tv_recorddetail_record_way);
		tv_recorddetail_record_number = (TextView) findViewById(R.id.tv_recorddetail_record_number);
		btn_connectservice = (Button) findViewById(R.id.btn_connectservice);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		title.setOnClickListener(this);
		back.setOnClickListener(this);
		btn_connectservice.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// The wait dialog is cancelled in both the success and failure callbacks.
		waitdialog.show();
		// The extra must be present: RecordActivity puts the tapped adapter item under "record",
		// and the next line dereferences it.
		record = (WalletRecord) getIntent().getSerializableExtra("record");
		new GetRecordDetailAction(this).beginget(record.getUuid(),
				record.getTransType(), new GetRecordDetailAction.GetRecordDetailCallBack() {
					@Override
					public void onSucess(String recorddetail) {
						waitdialog.cancel();
						try {
							JSONObject SingleRecordObject = new JSONObject(recorddetail);
							// Sign prefix for amounts: "-" for money going out, "+" for money
							// coming in, empty for unknown types.
							String currency = "";
							// The transType codes 1 to 5 (consume, withdraw, red packet, recharge,
							// refund) match the filter codes used by the record list.
							switch (SingleRecordObject.getInt("transType")) {
							case 1:
								currency = "-";
								tv_record_type
										.setText(R.string.inflaterecord_consume);
									// goodsType 1 to 4 selects the goods label; any other value
									// leaves the view's existing text.
									if("1".equals(SingleRecordObject.getString("goodsType"))){
										tv_recorddetail_good.setText(R.string.me_fanyi_month);
									}else if("2".equals(SingleRecordObject.getString("goodsType"))){
										tv_recorddetail_good.setText(R.string.me_fanyi_wordbao_tv);
									} else if("3".equals(SingleRecordObject.getString("goodsType"))){
										tv_recorddetail_good.setText(R.string.record_type_content_gift);
									}else if("4".equals(SingleRecordObject.getString("goodsType"))){
										tv_recorddetail_good.setText(R.string.record_type_content_face);
									}
								tv_recorddetail_currentstatus.setText(R.string.record_type_currentstatus_have_done);
								break;
							case 2:
								currency = "-";
								tv_record_type
										.setText(R.string.inflaterecord_withdrawdeposit);
								tv_recorddetail_good.setText(R.string.inflaterecord_withdrawdeposit);
								// requestStatus 0 to 3 maps to applied, in progress, done and
								// refused; other values leave the status text unchanged.
								if("0".equals(SingleRecordObject.getString("requestStatus"))){
									tv_recorddetail_currentstatus.setText(R.string.record_type_currentstatus_have_apply);
								}else if("1".equals(SingleRecordObject.getString("requestStatus"))){
									tv_recorddetail_currentstatus.setText(R.string.record_type_currentstatus_have_applying);
								}else if("2".equals(SingleRecordObject.getString("requestStatus"))){
									tv_recorddetail_currentstatus.setText(R.string.record_type_currentstatus_have_done);
								}else if("3".equals(SingleRecordObject.getString("requestStatus"))){
									tv_recorddetail_currentstatus.setText(R.string.record_type_currentstatus_Refuse);
								}
								// The commission row is shown only for withdrawals. moneyType is
								// compared as the string "1" here, giving ￥, and anything else
								// gives $.
								findViewById(R.id.rl_commission).setVisibility(View.VISIBLE);
								TextView tv_recorddetail_commission = (TextView) findViewById(R.id.tv_recorddetail_commission);
								if("1".equals(SingleRecordObject.getString("moneyType"))){
									tv_recorddetail_commission.setText(currency+"￥ "+SingleRecordObject.getString("commission"));
								}else{
									tv_recorddetail_commission.setText(currency+"$ "+SingleRecordObject.getString("commission"));
								}
								break;
							case 3:
								tv_record_type
										.setText(getResources()
												.getString(
														R.string.inflaterecord_redpacket));
								// redType 2 and 5 are labelled group, 1 and 4 single, and 3
								// return. Only 1 and 2 get "-", so redType 4 shows as single with
								// "+".
								if ("2".equals(SingleRecordObject.getString("redType"))||"5".equals(SingleRecordObject.getString("redType"))) {
									tv_record_type_content
											.setText(R.string
													.record_type_content_group);
								} else if ("1".equals(SingleRecordObject.getString("redType"))||"4".equals(SingleRecordObject.getString("redType"))) {
									tv_record_type_content
											.setText(R.string.record_type_content_single);
								} else if ("3".equals(SingleRecordObject.getString("redType"))) {
									tv_record_type_content
											.setText(R.string.record_type_content_return);
								}
								if("1".equals(SingleRecordObject.getString("redType"))||"2".equals(SingleRecordObject.getString("redType"))){
									currency = "-";
								}else{
									currency = "+";
								}
								tv_recorddetail_good.setText(R.string.inflaterecord_redpacket);
								tv_recorddetail_currentstatus.setText(R.string.record_type_currentstatus_have_done);
								break;
							case 4:
								currency = "+";
								tv_record_type
										.setText(R.string.inflaterecord_recharge);
								tv_recorddetail_good.setText(R.string.inflaterecord_recharge);
								tv_recorddetail_currentstatus.setText(R.string.record_type_currentstatus_have_done);
								break;
							case 5:
								currency = "+";
								tv_record_type
										.setText(R.string.inflaterecord_refund);
								tv_recorddetail_good.setText(R.string.inflaterecord_refund);
								tv_recorddetail_currentstatus.setText(R.string.record_type_currentstatus_have_done);
								break;
							default:
								tv_record_type
										.setText(R.string.inflaterecord_all);
								break;
							}
							// moneyType 1 gives the ￥ sign; for example, currency "-" and amount
							// "12.50" display "-￥ 12.50".
							if(1 == SingleRecordObject.getInt("moneyType")){
								tv_recorddetail_money.setText(currency+"￥ "+SingleRecordObject.getString("amount"));
							}else{
								tv_recorddetail_money.setText(currency+"$ "+SingleRecordObject.getString("amount"));
							}
							// The time comes from the record passed in the intent, not from the
							// detail JSON.
							tv_recorddetail_time.setText(Util.getLocalDataTime(record.getCreateTime()));
							// An unmatched payType leaves the way field at its layout text.
							if("Alipay".equals(SingleRecordObject.getString("payType"))){
								tv_recorddetail_record_way.setText(R.string.record_way_alipay);
							}else if("Wechatpay".equals(SingleRecordObject.getString("payType"))){
								tv_recorddetail_record_way.setText(R.string.record_way_wechatpay);
							}else if("Paypal".equals(SingleRecordObject.getString("payType"))){
								tv_recorddetail_record_way.setText(R.string.record_way_paypal);
							}else if("DalvotorPay".equals(SingleRecordObject.getString("payType"))){
								tv_recorddetail_record_way.setText(R.string.record_way_wallet);
							}
							tv_recorddetail_record_number.setText(SingleRecordObject.getString("orderId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String fail) {
						// On failure only the dialog is hidden, and all fields keep their layout
						// defaults.
						waitdialog.cancel();
					}
				});
		// The service list request starts right after the detail request is sent, without waiting
		// for its result.
		getServiceList();
	}
	
	private void getServiceList() {
		new ContactAction(this).getNetServiceList(new GetContactsListener() {

			@Override
			public void onSucess(Message message) {
				// Only what code 1 stores the list; other codes leave mserviceList unchanged.
				switch (message.what) {
				case 1:
					mserviceList = (List<Contact>) message.obj;
					break;

				default:
					break;
				}
			}

			@Override
			public void onFail() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.btn_connectservice:
			// The first service contact is used, and its fields are passed under the keys
			// ChatActivity reads, with isgaga set to 1.
			if(mserviceList!=null&&mserviceList.size()>0){
				Contact contact=mserviceList.get(0);
				String head_url = contact.getAvatarUrl();
				String nickname = contact.getNickname();
				String gagaid = contact.getGagaId();
				String imuser = contact.getImUser();
				Intent chatIntent = new Intent(RecordDetailActivity.this,
						ChatActivity.class);
				chatIntent.putExtra("gagaid", gagaid);
				chatIntent.putExtra("nickname", nickname);
				chatIntent.putExtra("imuser", imuser);
				chatIntent.putExtra("headurl", head_url);
				chatIntent.putExtra("isgaga", 1);
				startActivity(chatIntent);
			}else{
				// Retries the load; the user must tap again once the list has arrived.
				getServiceList();
				Util.showAlert(RecordDetailActivity.this, getString(R.string.Customer_service_is_turned_on_please_wait));
			}
			break;
		default:
			break;
		}
	}
}
