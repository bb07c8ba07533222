package com.dalvotor.gaga.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.VisitorActivity;
import com.dalvotor.gaga.chat.adapter.ChatFragmentAdapter;
import com.dalvotor.gaga.chat.group.GaGaGroupManager;
import com.dalvotor.gaga.chat.group.GroupSystemMessageActivity;
import com.dalvotor.gaga.chat.group.MyGroupActivity;
import com.dalvotor.gaga.me.BaseFragment;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.swipelistview.SwipeMenu;
import com.dalvotor.sys.view.swipelistview.SwipeMenuCreator;
import com.dalvotor.sys.view.swipelistview.SwipeMenuItem;
import com.dalvotor.sys.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Shows the conversation list, newest first, under three entry buttons for likes, visitors and
 * groups. A receiver is registered in onActivityCreated and unregistered in onDestroy.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener {
	private ChatFragmentAdapter adapter;
	private List<EMConversation> conversationList;
	private View mRootView;
	private View mypraiseView,visitorView,groupView;
	private SwipeMenuListView lv_chatfg;
	private ImageView iv_visiter_push,iv_likeme_push,iv_group_push;
	private ContactDao contactdo;
	private NewPushReceiver receiver;
	private String TAG = "ChatFragment";
	private boolean hidden;
	private LinearLayout noresult_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept and returned again, so the same view hierarchy is reused when
		// the view is recreated.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_chat, null);
		}

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After a restore flagged with isConflict, nothing below runs. The receiver then stays
		// null, and onDestroy skips unregistering it.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		View v = getView();
		contactdo = new ContactDao(getActivity());
		//获取环信的所有会话，包括与陌生人的会话
		conversationList = new ArrayList<EMConversation>();
		conversationList.addAll(loadConversationsWithRecentChat());
		// The adapter is built over this list. refresh() clears and refills the same list in place
		// rather than replacing it.
		adapter = new ChatFragmentAdapter(getActivity(), conversationList);

		initView(v);
		setLiseners();
		receiver = new NewPushReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PayloadMessage");
		// PayloadMessage only updates the red dots; "seal" reloads the whole conversation list.
		filter.addAction("seal");// 刷新页面的组和个人
		getActivity().registerReceiver(receiver, filter);
	}

	//初始化顶部的3个按钮
	private void initView(View v) {
		mypraiseView = v.findViewById(R.id.rl_chatfg_top_mypraise);
		visitorView = v.findViewById(R.id.rl_chatfg_top_visitor);
		groupView = v.findViewById(R.id.rl_chatfg_top_group);
		lv_chatfg = (SwipeMenuListView)v.findViewById(R.id.lv_chatfg);
		mypraiseView.setOnClickListener(this);
		visitorView.setOnClickListener(this);
		groupView.setOnClickListener(this);
		lv_chatfg.setAdapter(adapter);

		iv_visiter_push = (ImageView)v.findViewById(R.id.iv_visiter_push);
		iv_likeme_push = (ImageView)v.findViewById(R.id.iv_likeme_push);
		iv_group_push = (ImageView)v.findViewById(R.id.iv_group_push);

		noresult_layout = (LinearLayout)v.findViewById(R.id.noresult_layout);

		// refresh() uses lv_chatfg and noresult_layout, so it must run after they are looked up
		// above.
		refresh();
		setUnReadCount();
	}

	//设置按钮的提示小红点
	private void setUnReadCount() {
		//设置赞我的未读红点提示
		if(Common.UnRead_LikeMe>0 && Common.UnRead_LikeMe <=99){
			// Any count above zero shows the dot; zero or negative hides it.
			iv_likeme_push.setVisibility(View.VISIBLE);
		}else if(Common.UnRead_LikeMe >99){
			iv_likeme_push.setVisibility(View.VISIBLE);
		}else{
			iv_likeme_push.setVisibility(View.GONE);
		}

		if(Common.UnRead_Visiter>0 && Common.UnRead_Visiter<=99){
			iv_visiter_push.setVisibility(View.VISIBLE);
		}else if(Common.UnRead_Visiter>99){
			iv_visiter_push.setVisibility(View.VISIBLE);
		}else{
			iv_visiter_push.setVisibility(View.GONE);
		}
	}

	private void setLiseners() {
		// 设置列表删除选项
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				deleteItem.setBackground(R.color.yellow);
				deleteItem.setWidth(Util.dip2px(getActivity(), 90));
				deleteItem.setIcon(R.drawable.deletechat);
				menu.addMenuItem(deleteItem);
			}
		};

		lv_chatfg.setMenuCreator(creator);
		lv_chatfg.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					// The adapter position is also used to remove from conversationList below, so
					// both must keep the same order.
					EMConversation tobeDeleteCons = adapter.getItem(position);
					// The "group_system" conversation is built locally from the group message
					// database, so it is cleared through GaGaGroupManager, not EMChatManager.
					if(tobeDeleteCons.getUserName().equals("group_system")){
						//删除通知栏里的组信息
						GaGaGroupManager.getInstance().deleteGroupMessage();
					}else{
						//清除会话；删除根会话，若删除的是保存有聊天内容，则会保留聊天内容
						EMChatManager.getInstance().clearConversation(tobeDeleteCons.getUserName());
						EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), false);
					}
					conversationList.remove(position);
					adapter.notifyDataSetChanged();
					break;
				}
				return false;
			}
		});

		 lv_chatfg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//判断是否登录
				if(!GaGaApplication.getInstance().isHXLoged()){
					return;
				}
				EMConversation conversation = conversationList.get(position);
				if(StringUtil.equals(conversation.getUserName(), "group_system")){
					//进入系统通知栏的Activity
					startActivity(new Intent(getActivity(),GroupSystemMessageActivity.class));
				} else{
					EMMessage lastmessage= conversation.getLastMessage();
					Intent chatIntent = new Intent(getActivity(),
							ChatActivity.class);

					// The group number comes from the last message's "groupno" attribute. A group
					// whose stored state is 2 shows an alert instead of opening the chat.
					if(conversation.isGroup() && conversation.getType() == EMConversation.EMConversationType.GroupChat){
						String groupHXId = conversation.getUserName();
						//过滤已经解散的群
						GroupDao gd = new GroupDao(getActivity());


						if(gd.getGroupState(lastmessage.getStringAttribute("groupno",""))== 2){
							Util.showAlert(getActivity(), R.string.group_state_error);
							return;
						}
						chatIntent.putExtra("chatType", 2);
						chatIntent.putExtra("groupId", groupHXId);
						chatIntent.putExtra("groupNo", lastmessage.getStringAttribute("groupno",""));
						String groupName = lastmessage.getStringAttribute("groupname",  "");
						//将最后一条消息的群名 赋值给
						chatIntent.putExtra("groupName",groupName);
						chatIntent.putExtra("groupAvatar", lastmessage.getStringAttribute("groupavatar", ""));
				} else {
					//如果赞（则获取此条消息前面最近的非赞消息，以该消息为准）
					if(StringUtil.equals(lastmessage.getStringAttribute("messagetype", ""), "0")){
						// Walks back from the second-to-last message. If every message has type
						// "0", lastmessage stays the last message.
						for(int i = conversation.getMsgCount()-2;i>=0;i--){
							if(!StringUtil.equals(conversation.getMessage(i).getStringAttribute("messagetype", ""), "0")){
								lastmessage=conversation.getMessage(i);
								break;
							}
						}
					}
					// The peer's details depend on direction: sent messages carry them in the
					// other* attributes, received ones in gagaid/nickname/avatar. imuser is
					// whichever of from/to is not the current user.
					if(lastmessage.direct == EMMessage.Direct.SEND){
						chatIntent.putExtra("gagaid",
								lastmessage.getStringAttribute("otherGagaId", ""));
						String nick = contactdo.getNoteName(lastmessage.getStringAttribute("otherGagaId", ""), lastmessage.getStringAttribute("otherNickName", ""));
						chatIntent.putExtra("nickname",nick);
						if(StringUtil.equals(
								lastmessage.getTo(),
								GaGaApplication.getInstance().getUser_2().getImUser())){
							chatIntent.putExtra("imuser", lastmessage.getFrom());
						}else{
							chatIntent.putExtra("imuser", lastmessage.getTo());
						}
						chatIntent.putExtra("headurl", lastmessage.getStringAttribute("otherAvatar", ""));
					} else if(lastmessage.direct == EMMessage.Direct.RECEIVE){
						chatIntent.putExtra("gagaid",
								lastmessage.getStringAttribute("gagaid", ""));
						String nick = contactdo.getNoteName(lastmessage.getStringAttribute("gagaid", ""), lastmessage.getStringAttribute("nickname", ""));
						chatIntent.putExtra("nickname",nick);
						if(StringUtil.equals(
								lastmessage.getFrom(),
								GaGaApplication.getInstance().getUser_2().getImUser())){
							chatIntent.putExtra("imuser", lastmessage.getTo());
						}else{
							chatIntent.putExtra("imuser", lastmessage.getFrom());
						}
						chatIntent.putExtra("headurl", lastmessage.getStringAttribute("avatar", ""));
					} else{
						return;
					}
					// "isgaga" is only put when the attribute is "1"; otherwise the extra is
					// absent.
					if(StringUtil.equals(lastmessage.getStringAttribute("isgaga", "0"), "1")){
						chatIntent.putExtra("isgaga", 1);
					}
				}
				startActivity(chatIntent);

			}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_chatfg_top_mypraise:
			//跳转到赞我的人
			startActivity(new Intent(getActivity(),LikesActivity.class).putExtra("TYPESIGN", 0));
			break;
		case R.id.rl_chatfg_top_visitor:
			//跳转到谁看过我
			startActivity(new Intent(getActivity(),VisitorActivity.class));
			break;
		case R.id.rl_chatfg_top_group:
			//跳转到我的群聊选择界面
			startActivity(new Intent(getActivity(),MyGroupActivity.class));
			break;
		default:
			break;
		}
	}

	public void refresh() {
		//获取消息列表，包含了与陌生人的消息，获取组群的最后一条消息，按时间排序
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		if(conversationList.size()<=0){
			lv_chatfg.setVisibility(View.GONE);
			noresult_layout.setVisibility(View.VISIBLE);
		}else{
			lv_chatfg.setVisibility(View.VISIBLE);
			noresult_layout.setVisibility(View.GONE);
		}
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 获取所有会话，包括陌生人
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {

		//判断是否登录
		if(!GaGaApplication.getInstance().isHXLoged()){
			// Not logged in gives an empty list, so refresh() shows the no-result layout.
			return new ArrayList<EMConversation>();
		}else{
			EMConversation conversation1 = GaGaGroupManager.getInstance().getGroupSysMsg();
			// 获取所有会话，包括陌生人
			Hashtable<String, EMConversation> conversations = EMChatManager
					.getInstance().getAllConversations();
			List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
			/**
			 * lastMsgTime will change if there is new message during sorting so use synchronized to make sure.
			 */
			synchronized (conversations) {
				for (EMConversation conversation : conversations.values()) {
					// Empty conversations are skipped, and so is the system conversation, which is
					// added below. The sort time is taken before the pruning below, so a removed
					// last message still decides the order.
					if (conversation.getAllMessages().size() != 0 && conversation != conversation1) {
						sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));

						//对收到对红包过滤，不是自己领取的红包不需要显示在消息界面，并且删除所有相关消息
						for(int i = 0; i< conversation.getAllMessages().size(); i++) {
							EMMessage msg = conversation.getAllMessages().get(i);
							// Type "28" messages are kept only when redPacketGaGaId matches the
							// current user's gaga id. Others are removed from the conversation's
							// storage, not just hidden.
							if (msg.getStringAttribute("messagetype", "").equals("28")) {
								//非当前账号领取的红包，直接过滤并删除原先存储的红包消息
								if (!(GaGaApplication.getInstance().getUser_2().getGagaId().equals(msg.getStringAttribute("redPacketGaGaId", "")))) {
									conversation.removeMessage(msg.getMsgId());
								}
							}
						}
					}
				}
				//获取数据库中群的最后一条消息，并生成群的conversition
				GaGaDBManager.getInstance().onInit(getActivity());
				EMMessage groupMsg = GaGaDBManager.getInstance().getLastGroupMessage();
				if(conversation1!=null){
					// The system conversation is emptied each time and holds only the latest group
					// message. With no group message, it is left out of the list.
					conversation1.clear();
					if(groupMsg!=null){
						//群系统通知的会话，HXID 为 group_system
						conversation1.addMessage(groupMsg);
						sortList.add(new Pair<Long, EMConversation>(groupMsg.getMsgTime(), conversation1));
					}
				}
			}
			// If sorting throws, the error is logged and the unsorted order is returned.
			try {
				// 根据最后一条消息的时间排序
				sortConversationByLastChatTime(sortList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<EMConversation> list = new ArrayList<EMConversation>();
			for (Pair<Long, EMConversation> sortItem : sortList) {
				list.add(sortItem.second);
			}
			return list;
		}

	}

	/**
	 * 根据最后一条消息的时间排序
	 *
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		// Sorts descending by time, e.g. 200 before 100. Long.equals is used so equal boxed times
		// compare by value.
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

				if (con1.first.equals(con2.first)) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Assumes the host is MenuActivity. The saved isConflict flag makes onActivityCreated skip
		// setup on restore.
		if (((MenuActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MenuActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	private class NewPushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//更新赞我的和看过我的未读提示
			//刷新会话列表
			if(StringUtil.equals(intent.getAction(), "android.intent.action.PayloadMessage")){
				setUnReadCount();
			}else if(StringUtil.equals(intent.getAction(), "seal")){
				refresh();
			}

		}
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is not reloaded while hidden or in conflict, but the red dots are always
		// updated.
		if (!hidden && !((MenuActivity) getActivity()).isConflict) {
			refresh();
		}
		setUnReadCount();
	}

}
