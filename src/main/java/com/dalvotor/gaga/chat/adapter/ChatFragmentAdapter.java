package com.dalvotor.gaga.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.util.SmileUtils;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.List;

/**
 * The conversation list of the Messages tab: per conversation the peer's or group's avatar and
 * name, the last message (faces drawn), its time and the unread count. The local
 * "group_system" conversation holds the latest group notice, which has no body: its row tells
 * the notice from the message's attributes.
 */
public class ChatFragmentAdapter extends BaseAdapter {

	private static final String GROUP_SYSTEM = "group_system";

	private final Context context;
	/** The fragment's list, kept by reference: it refills it and calls notifyDataSetChanged. */
	private final List<EMConversation> conversationList;
	private final ContactDao contactDao;
	private final GroupDao groupDao;

	public ChatFragmentAdapter(Context context, List<EMConversation> conversationList) {
		this.context = context;
		this.conversationList = conversationList;
		contactDao = new ContactDao(context);
		groupDao = new GroupDao(context);
	}

	@Override
	public int getCount() {
		return conversationList.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return conversationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_chat_conversation_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_conversation_avatar);
			holder.unread = (TextView) convertView.findViewById(R.id.tv_conversation_unread);
			holder.name = (TextView) convertView.findViewById(R.id.tv_conversation_name);
			holder.message = (TextView) convertView.findViewById(R.id.tv_conversation_message);
			holder.time = (TextView) convertView.findViewById(R.id.tv_conversation_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = conversationList.get(position);
		EMMessage lastMessage = conversation.getLastMessage();

		if (GROUP_SYSTEM.equals(conversation.getUserName())) {
			holder.name.setText(R.string.group_sys_msg);
			holder.avatar.setImageResource(R.drawable.default_group_icon);
			holder.message.setText(lastMessage == null ? "" : getGroupNotice(lastMessage));
		} else if (conversation.isGroup()) {
			bindGroup(holder, conversation, lastMessage);
			holder.message.setText(lastMessage == null ? "" : getDigest(lastMessage));
		} else {
			bindPeer(holder, conversation);
			holder.message.setText(lastMessage == null ? "" : getDigest(lastMessage));
		}

		holder.time.setText(lastMessage == null ? "" : Util.getLocalDataTime(lastMessage.getMsgTime()));
		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
			holder.unread.setVisibility(View.VISIBLE);
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** The group's stored name and avatar, else the ones the last message carries. */
	private void bindGroup(ViewHolder holder, EMConversation conversation, EMMessage lastMessage) {
		Group group = groupDao.getGroupUseHXId(conversation.getUserName());
		String name = group != null ? group.getGroupName() : null;
		String avatar = group != null ? group.getGroupAvatar() : null;
		if (StringUtil.isEmpty(name) && lastMessage != null) {
			name = lastMessage.getStringAttribute("groupname", "");
		}
		if (StringUtil.isEmpty(avatar) && lastMessage != null) {
			avatar = lastMessage.getStringAttribute("groupavatar", "");
		}
		holder.name.setText(StringUtil.isEmpty(name) ? conversation.getUserName() : name);
		Glide.with(context).load(Util.getPicUrl(avatar)).placeholder(R.drawable.default_group_icon)
				.override(150, 150).into(holder.avatar);
	}

	/**
	 * The peer's name (the friend's note name when there is one) and avatar. As when the chat is
	 * opened, they come from the newest message that is not a like (messagetype "0"): a sent
	 * message carries the peer in its other* attributes, a received one in gagaid/nickname/avatar.
	 */
	private void bindPeer(ViewHolder holder, EMConversation conversation) {
		EMMessage message = null;
		for (int i = conversation.getMsgCount() - 1; i >= 0; i--) {
			EMMessage m = conversation.getMessage(i);
			if (message == null) {
				message = m;
			}
			if (!StringUtil.equals(m.getStringAttribute("messagetype", ""), "0")) {
				message = m;
				break;
			}
		}
		String gagaId = "";
		String nickname = "";
		String avatar = "";
		if (message != null) {
			if (message.direct == EMMessage.Direct.SEND) {
				gagaId = message.getStringAttribute("otherGagaId", "");
				nickname = message.getStringAttribute("otherNickName", "");
				avatar = message.getStringAttribute("otherAvatar", "");
			} else {
				gagaId = message.getStringAttribute("gagaid", "");
				nickname = message.getStringAttribute("nickname", "");
				avatar = message.getStringAttribute("avatar", "");
			}
		}
		String name = contactDao.getNoteName(gagaId, nickname);
		holder.name.setText(StringUtil.isEmpty(name) ? conversation.getUserName() : name);
		Glide.with(context).load(Util.getPicUrl(avatar)).placeholder(R.drawable.default_portrait)
				.override(150, 150).into(holder.avatar);
	}

	/** The text of a message as the list shows it: text with faces, else its kind. */
	private CharSequence getDigest(EMMessage message) {
		switch (message.getType()) {
		case TXT:
			if (message.getBody() instanceof TextMessageBody) {
				return SmileUtils.getMessage(((TextMessageBody) message.getBody()).getMessage());
			}
			return "";
		case IMAGE:
			return context.getString(R.string.chat_digest_picture);
		case VOICE:
			return context.getString(R.string.chat_digest_voice);
		case VIDEO:
			return context.getString(R.string.chat_digest_video);
		case LOCATION:
			return context.getString(R.string.chat_digest_location);
		case FILE:
			return context.getString(R.string.chat_digest_file);
		default:
			return "";
		}
	}

	/** A group notice in the words of the group system message list. */
	private String getGroupNotice(EMMessage message) {
		String messagetype = message.getStringAttribute("messagetype", "");
		String groupname = message.getStringAttribute("groupname", "");
		if ("9".equals(messagetype)) {
			return context.getString(R.string.group_invite_msg);
		} else if ("10".equals(messagetype)) {
			return context.getString(R.string.group_request_msg) + groupname;
		} else if ("11".equals(messagetype)) {
			return context.getString(R.string.group_exit_msg) + groupname;
		} else if ("12".equals(messagetype)) {
			return context.getString(R.string.group_disband_msg);
		} else if ("13".equals(messagetype)) {
			return String.format(context.getString(R.string.group_delete_chat_msg), groupname);
		} else if ("24".equals(messagetype)) {
			return context.getString(R.string.you_are_group);
		}
		return groupname;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView unread;
		TextView name;
		TextView message;
		TextView time;
	}
}
