/*
 * Adapts the list of red packets the user received into rows of a shared red-packet item layout.
 * getCount follows the list passed to the constructor, which is kept by reference. getView reuses
 * recycled rows through a view holder stored in the row's tag. It fills in the nickname, local
 * time, an amount prefixed by a currency symbol based on the money type, and an icon based on the
 * send type. Both icons are decoded once in the constructor and shared by every row.
 */
package com.dalvotor.gaga.wallet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.WalletRecord;
import com.dalvotor.sys.pojo.WalletRedPacketOfReceive;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;

/**
 * Description 我收到的红包适配器
 */
public class GaGaRedPacketMyReceiveAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Reassigned on every getView, so it only ever holds the holder of the row bound last.
	 */
	private GaGaRedPacketViewHolder viewHolder;
	private ArrayList<WalletRedPacketOfReceive> mwalletRedPacketOfReceives;
	private ArrayList<WalletRecord> recordList;
	/**
	 * Decoded once here instead of per row, and reused by each call to getView.
	 */
	private final Bitmap image_redpacket_group;
	private final Bitmap image_redpacket_single;
	public GaGaRedPacketMyReceiveAdapter(Context context, ArrayList<WalletRedPacketOfReceive> walletRedPacketOfReceives) {
		this.context = context;
		mwalletRedPacketOfReceives = walletRedPacketOfReceives;
		image_redpacket_group = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_redpacket_group);
		image_redpacket_single = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_redpacket_single);
	}

	 public synchronized void setRecordList(ArrayList<WalletRecord> recordList) {
		 this.recordList = recordList;
	 }
	
	@Override
	public int getCount() {
		return mwalletRedPacketOfReceives.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null and 0, so callers cannot read items or stable ids through the
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is nothing to recycle; a recycled row brings its
		// holder from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gagaredpacketsendandreceive, null);
			viewHolder = new GaGaRedPacketViewHolder();
			viewHolder.tv_redpacket_name = (TextView) convertView.findViewById(R.id.tv_redpacket_name);
			viewHolder.iv_redpacket_image = (ImageView) convertView.findViewById(R.id.iv_redpacket_image);
			viewHolder.tv_redpacket_time = (TextView) convertView.findViewById(R.id.tv_redpacket_time);
			viewHolder.tv_redpacket_money = (TextView) convertView.findViewById(R.id.tv_redpacket_money);
			viewHolder.tv_redpacket_status = (TextView) convertView.findViewById(R.id.tv_redpacket_status);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (GaGaRedPacketViewHolder) convertView.getTag();
		}
		// The shared layout has a status line that this list never uses, so it is hidden on every
		// bind.
		viewHolder.tv_redpacket_status.setVisibility(View.GONE);
		viewHolder.tv_redpacket_name.setText(mwalletRedPacketOfReceives.get(position).getNickname());
		viewHolder.tv_redpacket_time.setText(Util.getLocalDataTime(mwalletRedPacketOfReceives.get(position).getCreatedate()));
		// Money type "1" gives ￥ and "2" gives $; any other value shows the bare amount. For
		// example, "1" with "8.88" shows "￥8.88".
		if("1".equals(mwalletRedPacketOfReceives.get(position).getMoneyType())){
			viewHolder.tv_redpacket_money.setText("￥"+mwalletRedPacketOfReceives.get(position).getReceiveMoney());
		}else if("2".equals(mwalletRedPacketOfReceives.get(position).getMoneyType())){
			viewHolder.tv_redpacket_money.setText("$"+mwalletRedPacketOfReceives.get(position).getReceiveMoney());
		}else{
			viewHolder.tv_redpacket_money.setText(mwalletRedPacketOfReceives.get(position).getReceiveMoney());
		}
		
		//1单聊，2群， 默认单聊图标
		if("1".equals(mwalletRedPacketOfReceives.get(position).getSendType())){
			viewHolder.iv_redpacket_image.setImageBitmap(image_redpacket_single);
		}else if("2".equals(mwalletRedPacketOfReceives.get(position).getSendType())){
			viewHolder.iv_redpacket_image.setImageBitmap(image_redpacket_group);
		}else{
			viewHolder.iv_redpacket_image.setImageBitmap(image_redpacket_single);
		}

		return convertView;
	}

	private static class GaGaRedPacketViewHolder {
		public TextView tv_redpacket_name;
		public ImageView iv_redpacket_image;
		public TextView tv_redpacket_time;
		public TextView tv_redpacket_money;
		public TextView tv_redpacket_status;
		
	}
	
	

}
