/*
 * Renders group system messages in a ListView, choosing text and image by each message's
 * messagetype code and, for codes 9 and 10, by its messagestate. Rows in state 0 show agree and
 * refuse icons. Tapping one sends a Message to the handler given at construction, with obj set to
 * an integer code and the GroupMessage serialized into the data Bundle under "emMessage", so the
 * handler's owner acts on the choice. States 1 and 2 replace the icons with the agreed or refused
 * hint. setMessages supplies the rows by reference.
 */
package com.dalvotor.gaga.chat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.GroupMessage;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 群系统消息列表适配器
 */
public class GroupSystemMessageAdapter extends BaseAdapter{
	private Context context;
	private List<GroupMessage> messages = new ArrayList<GroupMessage>();
	private Handler groupsystemmessagehandler;
	private GroupSystemMessageViewHolder holder;
	private final int headWidth;
	public GroupSystemMessageAdapter(Context context, Handler groupsystemmessagehandler){
		// Initialises the shared database manager with this context before any row is built.
		GaGaDBManager.getInstance().onInit(context);
		this.context = context;
		this.groupsystemmessagehandler = groupsystemmessagehandler;
		// 50 dp converted to pixels for the screen's density.
		headWidth= Util.dip2px(context, 50);
	}
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public GroupMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click listeners below capture emMessage, so each button acts on the message its row
		// was last bound to.
		final GroupMessage emMessage = messages.get(position);
		String messagetype = emMessage.getMessagetype();
		String groupname = emMessage.getGroupname();
		String groupavatar = emMessage.getGroupavatar();
		String nickname = emMessage.getNickname();
		String avatar = emMessage.getAvatar();
		if(convertView == null){
			holder = new GroupSystemMessageViewHolder();
			convertView = View.inflate(context, R.layout.list_group_sys_msg_item, null);			
			holder.group_icon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
			holder.group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.message_type = (TextView) convertView.findViewById(R.id.tv_group_type);
			holder.inviter = (TextView) convertView.findViewById(R.id.tv_group_inviter);
			holder.iv_layout = (LinearLayout) convertView.findViewById(R.id.ll_group_iv);
			holder.agree_icon = (ImageView) convertView.findViewById(R.id.iv_agree);
			holder.refuse_icon = (ImageView) convertView.findViewById(R.id.iv_refuse);
			holder.message_hint = (TextView) convertView.findViewById(R.id.tv_group_hint);
			convertView.setTag(holder);		
		} else{
			holder = (GroupSystemMessageViewHolder) convertView.getTag();
			// Recycled rows reset the buttons, hint, inviter line and icon, because each type
			// below only turns on what it needs. A type with no branch gets only this reset.
			holder.iv_layout.setVisibility(View.GONE);
			holder.message_hint.setVisibility(View.GONE);
			holder.group_icon.setImageResource(R.drawable.default_group_icon);
			holder.inviter.setVisibility(View.GONE);
		}
		//根据messagetype进行显示
		if(StringUtil.equals(messagetype, "9")){
			holder.group_name.setText(groupname);
			Glide.with(context).load(Util.getPicUrl(groupavatar)).placeholder(R.drawable.default_group_icon).into(holder.group_icon);
			String format = context.getString(R.string.inviter) + nickname;		
			holder.inviter.setText(format);
			holder.inviter.setVisibility(View.VISIBLE);
			holder.message_type.setText(R.string.group_invite_msg);			
			int messagestate = emMessage.getMessagestate();
			if(messagestate == 0){
				holder.iv_layout.setVisibility(View.VISIBLE);
				// Listeners are set again on each bind, replacing any left from the recycled row's
				// earlier message.
				holder.agree_icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message handlermessage = new Message();
						// obj, not what, carries the action code as a boxed Integer: for type 9,
						// agree sends 103 and refuse sends 104.
						handlermessage.obj = 103;
						Bundle bundle = new Bundle();
						bundle.putSerializable("emMessage", emMessage);
						handlermessage.setData(bundle);
						groupsystemmessagehandler.sendMessage(handlermessage);						
					}
				});
				holder.refuse_icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message handlermessage = new Message();
						handlermessage.obj = 104;
						Bundle bundle = new Bundle();
						bundle.putSerializable("emMessage", emMessage);
						handlermessage.setData(bundle);
						groupsystemmessagehandler.sendMessage(handlermessage);						
					}
				});				
			}else if(messagestate == 1){
				holder.iv_layout.setVisibility(View.GONE);
				holder.message_hint.setVisibility(View.VISIBLE);
				holder.message_hint.setText(R.string.agreed);
			}else if(messagestate == 2){
				holder.iv_layout.setVisibility(View.GONE);
				holder.message_hint.setVisibility(View.VISIBLE);
				holder.message_hint.setText(R.string.refused);
			}
		
		}else if(StringUtil.equals(messagetype, "10")){
			holder.group_name.setText(nickname);
			Glide.with(context).load(Util.getPicUrl(avatar)).placeholder(R.drawable.gaga_falsed).into(holder.group_icon);
			String type = context.getResources().getString(R.string.group_request_msg);				
			String format = type + groupname;	
			holder.message_type.setText(format);
			int messagestate = emMessage.getMessagestate();
			// A state other than 0, 1 or 2 matches no case and keeps the reset layout, with no
			// buttons and no hint.
			switch (messagestate) {
			case 0:
				holder.iv_layout.setVisibility(View.VISIBLE);
				holder.agree_icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message handlermessage = new Message();
						handlermessage.obj = 101;
						Bundle bundle = new Bundle();
						bundle.putSerializable("emMessage", emMessage);
						handlermessage.setData(bundle);
						groupsystemmessagehandler.sendMessage(handlermessage);						
					}
				});
				holder.refuse_icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message handlermessage = new Message();
						handlermessage.obj = 102;
						Bundle bundle = new Bundle();
						bundle.putSerializable("emMessage", emMessage);
						handlermessage.setData(bundle);
						groupsystemmessagehandler.sendMessage(handlermessage);						
					}
				});						
				break;
			case 1:
				holder.iv_layout.setVisibility(View.GONE);
				holder.message_hint.setVisibility(View.VISIBLE);
				holder.message_hint.setText(R.string.agreed);				
				break;
			case 2:
				holder.iv_layout.setVisibility(View.GONE);
				holder.message_hint.setVisibility(View.VISIBLE);
				holder.message_hint.setText(R.string.refused);			
				break;			
			}

		}else if(StringUtil.equals(messagetype, "11")){
			holder.group_name.setText(nickname);
			Glide.with(context).load(Util.getPicUrl(avatar)).placeholder(R.drawable.gaga_falsed).into(holder.group_icon);
			String format = context.getString(R.string.group_exit_msg) + groupname;		
			holder.message_type.setText(format);
		}else if(StringUtil.equals(messagetype, "12")){
			holder.group_name.setText(R.string.group_disband_msg);
			Glide.with(context).load(Util.getPicUrl(groupavatar)).placeholder(R.drawable.default_group_icon).into(holder.group_icon);
			holder.message_type.setText(groupname);
		}else if(StringUtil.equals(messagetype, "13")){
			holder.group_name.setText(groupname);
			Glide.with(context).load(Util.getPicUrl(groupavatar)).placeholder(R.drawable.default_group_icon).into(holder.group_icon);
			// The group name is passed to String.format with group_delete_chat_msg as the pattern;
			// if the pattern has no placeholder, the name is left out.
			holder.message_type.setText(String.format(context.getString(R.string.group_delete_chat_msg), groupname));
		}else if(StringUtil.equals(messagetype, "24")){
			holder.group_name.setText(groupname);
			Glide.with(context).load(Util.getPicUrl(groupavatar)).placeholder(R.drawable.default_group_icon).into(holder.group_icon);
			holder.message_type.setText(R.string.you_are_group);
		}
		return convertView;
	}
	/**
	 * A null list is ignored; any other list is held by reference, and notifyDataSetChanged is not
	 * called here.
	 */
	public void setMessages(List<GroupMessage> messages){
		if(messages != null){
			this.messages = messages;
		}
	}

	/**
	 * Views looked up once per inflated row and stored as its tag so recycled rows can reuse them.
	 */
	private class GroupSystemMessageViewHolder{
		ImageView group_icon;
		TextView group_name;
		TextView inviter;
		TextView message_type;
		LinearLayout iv_layout;
		ImageView agree_icon;
		ImageView refuse_icon;
		TextView message_hint;
		
	}
}
