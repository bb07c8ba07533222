package com.dalvotor.gaga.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.WalletRecord;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;

/**
 * The wallet records: per record its kind (consume, withdraw, red packet, recharge, refund, by
 * transType 1 to 5) and its local time.
 */
public class RecordAdapter extends BaseAdapter {

	private final Context context;
	/** The screen's list, kept by reference: it refills it and calls notifyDataSetChanged. */
	private ArrayList<WalletRecord> recordList = new ArrayList<WalletRecord>();

	public RecordAdapter(Context context) {
		this.context = context;
	}

	public void setRecordList(ArrayList<WalletRecord> recordList) {
		this.recordList = recordList;
	}

	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public WalletRecord getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_record_item, parent, false);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.tv_record_type);
			holder.time = (TextView) convertView.findViewById(R.id.tv_record_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WalletRecord record = recordList.get(position);
		holder.type.setText(getTypeName(record.getTransType()));
		holder.time.setText(Util.getLocalDataTime(record.getCreateTime()));
		return convertView;
	}

	/** The same names as the record filter and the record detail screen. */
	private int getTypeName(int transType) {
		switch (transType) {
		case 1:
			return R.string.inflaterecord_consume;
		case 2:
			return R.string.inflaterecord_withdrawdeposit;
		case 3:
			return R.string.inflaterecord_redpacket;
		case 4:
			return R.string.inflaterecord_recharge;
		case 5:
			return R.string.inflaterecord_refund;
		default:
			return R.string.inflaterecord_all;
		}
	}

	private static class ViewHolder {
		TextView type;
		TextView time;
	}
}
