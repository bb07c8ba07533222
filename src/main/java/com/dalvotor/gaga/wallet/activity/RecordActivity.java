/*
 * Shows a filterable, paged list of wallet records with pull-to-refresh and load-more, and opens a
 * detail screen when a row is tapped. A filter popup sets requesttype and refreshes the list.
 * onRefresh resets page to 1 and onLoadMore increments it; both call getRecordlist, whose callback
 * adds the fetched page to the shared mrecordList and posts a message to mhandler. The handler
 * stops the list's refresh or load indicator, enables or disables load-more depending on whether
 * the page held at least 20 records, and redraws the adapter. On failure it rolls page back.
 */
package com.dalvotor.gaga.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.wallet.action.GetRecordListAction;
import com.dalvotor.gaga.wallet.adapter.RecordAdapter;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.pojo.WalletRecord;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.XListView;

import java.util.ArrayList;

public class RecordActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private TextView title;
	private ImageView iv_title_inflate, back;
	/**
	 * Time of the previous title tap, used to detect a double tap within 1000 ms.
	 */
	private long lastClickTime = 0;
	private XListView lv_record;
	private RecordAdapter recordAdapter;
	/**
	 * The adapter is given this same list instance in initData, so clear and addAll change what
	 * the list shows once notifyDataSetChanged is called.
	 */
	private ArrayList<WalletRecord> mrecordList = new ArrayList<WalletRecord>();
	private PopupWindow popupwindow_inflate_record;
	private View view_inflate_record;
	private Button btn_all, btn_consume, btn_withdrawdeposit, btn_refund,
			btn_redpacket, btn_recharge;
	private View v_other;
	/**
	 * Record filter sent with every request, set by the popup buttons: 0 all, 1 consume, 2
	 * withdraw, 3 red packet, 4 recharge, 5 refund.
	 */
	private int requesttype = 0;
	private TextView tv_record_choose_value;
	/**
	 * Number of the last requested page, counted from 1; set to 1 by onRefresh, incremented by
	 * onLoadMore, decremented when a request fails.
	 */
	private int page = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		initView();
		setListeners();
		initData();
		initPopupWindow();
	}

	@Override
	protected void initView() {
		super.initView();
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.record);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		iv_title_inflate = (ImageView) findViewById(R.id.iv_title_inflate);
		iv_title_inflate.setVisibility(View.VISIBLE);
		tv_record_choose_value = (TextView) findViewById(R.id.tv_record_choose_value);
		lv_record = (XListView) findViewById(R.id.lv_record);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		title.setOnClickListener(this);
		back.setOnClickListener(this);
		lv_record.setOnItemClickListener(this);
		iv_title_inflate.setOnClickListener(this);
		// Load-more stays off until a refresh returns a full page of at least 20 records.
		lv_record.setPullLoadEnable(false);
		lv_record.setXListViewListener(this);
		lv_record.setPullRefreshEnable(true);
	}

	@Override
	protected void initData() {
		super.initData();
		recordAdapter = new RecordAdapter(RecordActivity.this);
		recordAdapter.setRecordList(mrecordList);
		lv_record.setAdapter(recordAdapter);
		lv_record.autoRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			long currentTime = System.currentTimeMillis();
			// Two taps no more than 1000 ms apart jump to the first row; taps at 5000 and 5800
			// differ by 800, so the list scrolls.
			if (currentTime - lastClickTime <= 1000) {
				lastClickTime = 0;
				lv_record.setSelection(0);
			}
			lastClickTime = currentTime;
			break;
		case R.id.back:
			finish();
			break;
		case R.id.iv_title_inflate:
			if (popupwindow_inflate_record.isShowing()) {
				popupwindow_inflate_record.dismiss();
			} else {
				// The popup drops 4 dp below the title icon, converted to pixels for the screen
				// density.
				popupwindow_inflate_record.showAsDropDown(v, 0,
						Util.dip2px(this, 4));
			}
			break;
		case R.id.btn_all:
			popupwindow_inflate_record.dismiss();
			tv_record_choose_value.setText(getString(R.string.inflaterecord_all));
			// Each filter button closes the popup, updates the label, stores its type code and
			// refreshes, so the list reloads from page 1 with the new filter.
			requesttype = 0;
			lv_record.autoRefresh();
			break;
		case R.id.btn_consume:
			popupwindow_inflate_record.dismiss();
			tv_record_choose_value
					.setText(getString(R.string.inflaterecord_consume));
			requesttype = 1;
			lv_record.autoRefresh();
			break;
		case R.id.btn_withdrawdeposit:
			popupwindow_inflate_record.dismiss();
			tv_record_choose_value
					.setText(getString(R.string.inflaterecord_withdrawdeposit));
			requesttype = 2;
			lv_record.autoRefresh();
			break;
		case R.id.btn_redpacket:
			popupwindow_inflate_record.dismiss();
			tv_record_choose_value
					.setText(getString(R.string.inflaterecord_redpacket));
			requesttype = 3;
			lv_record.autoRefresh();
			break;
		case R.id.btn_recharge:
			popupwindow_inflate_record.dismiss();
			tv_record_choose_value
					.setText(getString(R.string.inflaterecord_recharge));
			requesttype = 4;
			lv_record.autoRefresh();
			break;
		case R.id.btn_refund:
			popupwindow_inflate_record.dismiss();
			tv_record_choose_value
					.setText(getString(R.string.inflaterecord_refund));
			requesttype = 5;
			lv_record.autoRefresh();
			break;
		// Tapping this view inside the popup only closes it.
		case R.id.v_other:
			popupwindow_inflate_record.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and position n maps to adapter item n-1; for example, tapping
		// position 1 opens the first record.
		if (position - 1 >= 0) {
			startActivity(new Intent(this, RecordDetailActivity.class)
					.putExtra("record", recordAdapter.getItem(position - 1)));
		}
	}

	/* 初始化PopupWindow */
	private void initPopupWindow() {
		view_inflate_record = getLayoutInflater().inflate(
				R.layout.popupwindow_inflate_record, null);
		popupwindow_inflate_record = new PopupWindow(view_inflate_record,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupwindow_inflate_record.setOutsideTouchable(true);
		btn_all = (Button) view_inflate_record.findViewById(R.id.btn_all);
		btn_consume = (Button) view_inflate_record
				.findViewById(R.id.btn_consume);
		btn_recharge = (Button) view_inflate_record
				.findViewById(R.id.btn_recharge);
		btn_redpacket = (Button) view_inflate_record
				.findViewById(R.id.btn_redpacket);
		btn_withdrawdeposit = (Button) view_inflate_record
				.findViewById(R.id.btn_withdrawdeposit);
		btn_refund = (Button) view_inflate_record.findViewById(R.id.btn_refund);
		v_other = view_inflate_record.findViewById(R.id.v_other);

		btn_all.setOnClickListener(this);
		btn_consume.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		btn_redpacket.setOnClickListener(this);
		btn_withdrawdeposit.setOnClickListener(this);
		btn_refund.setOnClickListener(this);
		v_other.setOnClickListener(this);
	}

	// 0: load more result, 1: refresh result, 2: request failed
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				lv_record.stopRefresh();
				if (((ArrayList<WalletRecord>) msg.obj).size() == 0) {
					Util.showAlert(RecordActivity.this,
							getResources().getString(R.string.no_search_result));
				} else {
					// A full page suggests more records may exist; 20 records enables load-more,
					// while 19 leaves it off. An empty refresh shows an alert instead, because
					// onRefresh has already cleared and redrawn the list.
					if (((ArrayList<WalletRecord>) msg.obj).size() >= 20) {
						lv_record.setPullLoadEnable(true);
					}
					recordAdapter.notifyDataSetChanged();
				}
				break;
			case 0:
				lv_record.stopLoadMore();
				// A load-more page shorter than 20 is treated as the last page.
				if (((ArrayList<WalletRecord>) msg.obj).size() < 20) {
					lv_record.setPullLoadEnable(false);
				}
				recordAdapter.notifyDataSetChanged();
				break;
			case 2:
				lv_record.stopRefresh();
				lv_record.stopLoadMore();
				// Rolling back lets the next load-more ask for the same page again; if page 3
				// fails, page returns to 2 and the next load-more requests 3.
				page--;
				Util.showAlert(RecordActivity.this, getResources()
						.getString(R.string.network_timeout));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		// A refresh turns load-more off and empties the visible list at once, before the first
		// page arrives.
		lv_record.setPullLoadEnable(false);
		mrecordList.clear();
		recordAdapter.notifyDataSetChanged();
		page = 1;
		getRecordlist(page);
	}

	@Override
	public void onLoadMore() {
		page++;
		getRecordlist(page);
	}

	/**
	 * The parameter shadows the field, so the callback sees the page number of this request even
	 * if the field changes before the response.
	 */
	private void getRecordlist(final int page) {
		new GetRecordListAction(this).begingetlist(requesttype, page,
				new GetRecordListAction.GetRecordListActionCallBack() {

					@Override
					public void onSucess(ArrayList<WalletRecord> recordlist) {
						// Page 1 replaces the list contents; later pages are appended.
						if (page == 1) {
							mrecordList.clear();
						}
						mrecordList.addAll(recordlist);
						Message message = new Message();
						// What code 1 marks a refresh result and 0 a load-more result, matching
						// the cases in mhandler.
						message.what = page == 1 ? 1 : 0;
						message.obj = recordlist;
						mhandler.sendMessage(message);
					}

					@Override
					public void onFail(String fail) {
						Message message = new Message();
						message.what = 2;
						mhandler.sendMessage(message);
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back closes the filter popup first and only leaves the screen when the popup is hidden.
		if (popupwindow_inflate_record.isShowing()) {
			popupwindow_inflate_record.dismiss();
		} else {
			finish();
		}
	}

}
