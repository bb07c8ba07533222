/*
 * Adapts the list of red packets the user sent into rows of the same item layout used for received
 * packets. getView recycles rows through a tagged view holder. It shows the amount with a currency
 * symbol, a label for the red type, an icon for the send type, the local time, and a status line
 * of received count over total count. The two icons are decoded once in the constructor and shared
 * by every row. getItem and getItemId return fixed values, so rows are reached only through the
 * list.
 */
package com.dalvotor.gaga.wallet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.WalletRedPacketOfSend;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;

/**
 * Description 我发出的红包适配器
 */
public class GaGaRedPacketMySendAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Reassigned on every getView, so it refers to the holder of the row bound last.
	 */
	private GaGaRedPacketViewHolder viewHolder;
	private ArrayList<WalletRedPacketOfSend> mwalletRedPacketOfSends;
	private final Bitmap image_redpacket_group;
	private final Bitmap image_redpacket_single;

	/**
	 * The list is stored by reference, so getCount follows later changes to the caller's list.
	 */
	public GaGaRedPacketMySendAdapter(Context context, ArrayList<WalletRedPacketOfSend> walletRedPacketOfSends) {
		this.context = context;
		mwalletRedPacketOfSends = walletRedPacketOfSends;
		image_redpacket_group = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_redpacket_group);
		image_redpacket_single = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_redpacket_single);
	}

	@Override
	public int getCount() {
		return mwalletRedPacketOfSends.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when none is recycled; otherwise it reuses the holder saved in the
		// tag.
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
		//支付币种:1 RMB,2 USD，其他不显示币种符号
		if("1".equals(mwalletRedPacketOfSends.get(position).getMoneyType())){
			viewHolder.tv_redpacket_money.setText("￥"+mwalletRedPacketOfSends.get(position).getSendMoney());
		}else if("2".equals(mwalletRedPacketOfSends.get(position).getMoneyType())){
			viewHolder.tv_redpacket_money.setText("$"+mwalletRedPacketOfSends.get(position).getSendMoney());
		}else{
			viewHolder.tv_redpacket_money.setText(mwalletRedPacketOfSends.get(position).getSendMoney());
		}
		
		//1普通，2拼手气，默认普通
		if("1".equals(mwalletRedPacketOfSends.get(position).getRedType())){
			// Every row sets its label here, so a recycled row never keeps the previous row's
			// label.
			viewHolder.tv_redpacket_name.setText(R.string.mysend_Normal_red);
		}else if("2".equals(mwalletRedPacketOfSends.get(position).getRedType())){
			viewHolder.tv_redpacket_name.setText(R.string.mysend_Random_red);
		}else{
			viewHolder.tv_redpacket_name.setText(R.string.mysend_Normal_red);
		}
		
		//1单聊，2群， 默认单聊图标
		if("1".equals(mwalletRedPacketOfSends.get(position).getSendType())){
			viewHolder.iv_redpacket_image.setImageBitmap(image_redpacket_single);
		}else if("2".equals(mwalletRedPacketOfSends.get(position).getSendType())){
			viewHolder.iv_redpacket_image.setImageBitmap(image_redpacket_group);
		}else{
			viewHolder.iv_redpacket_image.setImageBitmap(image_redpacket_single);
		}
		// The creation time is converted to a local time string for display.
		viewHolder.tv_redpacket_time.setText(Util.getLocalDataTime(mwalletRedPacketOfSends.get(position).getCreatedate()));
		// The received count and the total number of packets fill the two format arguments of the
		// status string, for example 3 and 5 for three of five claimed.
		int reciveCount = mwalletRedPacketOfSends.get(position).getReciveCount();
		int redNumber = mwalletRedPacketOfSends.get(position).getRedNumber();
		// The formatted string is parsed as HTML, so markup in the string resource takes effect,
		// and the status line stays visible in this adapter.
		viewHolder.tv_redpacket_status.setText(Html.fromHtml(context.getResources().getString(R.string.wallet_redpacket_money_send_status,reciveCount,redNumber)));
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
