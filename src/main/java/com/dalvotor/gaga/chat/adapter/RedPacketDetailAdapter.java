/*
 * Shows one row per ContactOfRedPacket receiver of a red packet: avatar, nickname, local time
 * received, amount received and a best-luck badge. The SendRedDetail given to the constructor
 * picks the currency sign for every row, and a null contact list yields no rows.
 */
package com.dalvotor.gaga.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.ContactOfRedPacket;
import com.dalvotor.sys.pojo.SendRedDetail;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;

public class RedPacketDetailAdapter extends BaseAdapter {

    private final Activity redPacketDetailActivity;
    private final ArrayList<ContactOfRedPacket> contactList;
    private final SendRedDetail sendRedDetail;
    /**
     * Shared by all getView calls and reassigned on each one, so it refers only to the row
     * currently being bound.
     */
    private RedPacketDetailAdapterViewHolder holder;

    public RedPacketDetailAdapter(Activity redPacketDetailActivity, ArrayList<ContactOfRedPacket> contactList, SendRedDetail sendRedDetail) {
        this.redPacketDetailActivity = redPacketDetailActivity;
        this.contactList = contactList;
        this.sendRedDetail = sendRedDetail;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view requests none.
        return contactList != null ? contactList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new RedPacketDetailAdapterViewHolder();
            convertView = LayoutInflater.from(this.redPacketDetailActivity).inflate(R.layout.item_red_packet_detail, null);
            holder.iv_item_red_packet_avatar = (RoundedImageView) convertView.findViewById(R.id.iv_item_red_packet_avatar);//头像
            holder.tv_item_red_packet_nick = (TextView) convertView.findViewById(R.id.tv_item_red_packet_nick);//名字
            holder.tv_item_red_packet_time = (TextView) convertView.findViewById(R.id.tv_item_red_packet_time);//时间
            holder.tv_item_red_packet_money = (TextView) convertView.findViewById(R.id.tv_item_red_packet_money);//金额

            holder.ll_item_red_packet = (LinearLayout) convertView.findViewById(R.id.ll_item_red_packet);//手气最佳

            convertView.setTag(holder);
        } else {
            holder = (RedPacketDetailAdapterViewHolder) convertView.getTag();
        }
        ContactOfRedPacket contactOfRedPacket = this.contactList.get(position);
        Glide.with(this.redPacketDetailActivity).load(Util.getPicUrl(contactOfRedPacket.getAvatarUrl())).into(holder.iv_item_red_packet_avatar);

        // The creation date goes through Util.getLocalDataTime before it is displayed.
        holder.tv_item_red_packet_time.setText(Util.getLocalDataTime(contactOfRedPacket.getCreatedate()));
        holder.tv_item_red_packet_nick.setText(contactOfRedPacket.getNickname());

        // Money type 1 puts "￥" before the amount; any other type, or a null SendRedDetail, puts
        // "$". An amount that prints as 5.2 shows as "￥5.2" or "$5.2".
        if (sendRedDetail != null && sendRedDetail.getMoneyType() == 1) {
            holder.tv_item_red_packet_money.setText("￥"+contactOfRedPacket.getReceiveMoney());
        }else{
            holder.tv_item_red_packet_money.setText("$"+contactOfRedPacket.getReceiveMoney());
        }

        String uuid = contactOfRedPacket.getUuid();
        int win = contactOfRedPacket.getWin();
        // win == 1 shows the best-luck badge; the else branch hides it so a recycled row does not
        // keep it from an earlier receiver.
        if (win == 1) {
            holder.ll_item_red_packet.setVisibility(View.VISIBLE);
        } else {
            holder.ll_item_red_packet.setVisibility(View.GONE);
        }



        return convertView;
    }

    private static class RedPacketDetailAdapterViewHolder {
        RoundedImageView iv_item_red_packet_avatar;//头像
        TextView tv_item_red_packet_nick;//名字
        TextView tv_item_red_packet_time;//时间
        TextView tv_item_red_packet_money;//金额
        LinearLayout ll_item_red_packet;//手气最佳

    }
}
