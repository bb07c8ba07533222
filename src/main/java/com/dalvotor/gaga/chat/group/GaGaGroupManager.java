/*
 * Combines EaseMob chat and group calls with the app's server API to run group flows: join
 * requests, invites, accepting, dissolving, leaving, block notices, hint messages and red-packet
 * notices. Most senders build a TXT EMMessage with a placeholder body. Its attributes carry a
 * numeric messagetype code plus the current user's gagaid, nickname and avatar, so receivers act
 * on the attributes rather than the text. Dissolve and exit call ApiImpl first and change EaseMob
 * and the local database only when its callback reports code 0. All callers share one lazily
 * created instance from getInstance.
 */
package com.dalvotor.gaga.chat.group;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.GaGaHXSDKHelper;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.pojo.GroupMessage;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;

import org.json.JSONException;

/**
 * Singleton: the private constructor and the holder class below mean every caller shares one
 * EMGroupManager reference.
 */
public class GaGaGroupManager {
	private final EMGroupManager emGroupManager;
	private final ApiImpl api;

	private GaGaGroupManager() {
		emGroupManager = EMGroupManager.getInstance();
		api = new ApiImpl();
	}

	/**
	 * The holder class is loaded, and the instance built, on the first call. JVM class
	 * initialization makes that single creation thread-safe without explicit locking.
	 */
	public static GaGaGroupManager getInstance() {
		return GaGaGroupManagerHolder.instance;
	}

	/**
	 * Returns the reference captured at construction, or fetches the SDK singleton again if the
	 * field is null.
	 */
	public EMGroupManager getEmGroupManager() {
		if (emGroupManager == null) {
			return EMGroupManager.getInstance();
		}
		return emGroupManager;
	}

	/**
	 * 发送申请消息（创建/申请进群）
	 */
	public void sendGroupRequest(String groupNo, String groupAvatar, String groupName, String owner, String inviter, EMCallBack callBack) {
		// 发送信息
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		// The text body is only a placeholder; the receiver reads the attributes set below.
		TextMessageBody body = new TextMessageBody("-");
		message.addBody(body);
		// messagetype 10 marks a join request. inviter is passed through unchanged, and
		// agreeGroupRequest later uses it to choose between an invited join and a plain
		// application.
		message.setAttribute("messagetype", "10");
		message.setAttribute("groupno", groupNo);
		message.setAttribute("inviter", inviter);
		message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
		message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
		message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
		message.setAttribute("groupavatar", groupAvatar);
		message.setAttribute("groupname", groupName);
		// The request goes straight to the owner's IM account, not to the group conversation.
		message.setReceipt(owner);
		// After sending, the message is removed by id from the owner conversation, so this control
		// message is not kept in local chat history.
		EMChatManager.getInstance().sendMessage(message, callBack);
		// 从本地会话中删除已发送的消息
		EMChatManager.getInstance().getConversation(owner).removeMessage(message.getMsgId());
	}

	/**
	 * 发送邀请消息（群成员之间）
	 */
	public void sendGroupInviteByMember(String groupNo, String groupAvatar, String groupName, String inviteImuser, String owner, EMCallBack callBack) {
		// 发送信息
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		TextMessageBody body = new TextMessageBody("-");
		message.addBody(body);
		// Both invite senders use messagetype 9. invitetype 1 here and 2 in sendGroupInviteByOwner
		// separate the member and owner cases. Only this variant adds owner, which
		// agreeGroupInviteByMember needs to route the join request.
		message.setAttribute("messagetype", "9");
		message.setAttribute("groupno", groupNo);
		message.setAttribute("invitetype", "1");
		message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
		message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
		message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
		message.setAttribute("groupavatar", groupAvatar);
		message.setAttribute("groupname", groupName);
		message.setAttribute("owner", owner);
		message.setReceipt(inviteImuser);
		EMChatManager.getInstance().sendMessage(message, callBack);
		// 从本地会话中删除已发送的消息
		EMChatManager.getInstance().getConversation(inviteImuser).removeMessage(message.getMsgId());
	}

	/**
	 * 发送邀请消息（群主）
	 */
	public void sendGroupInviteByOwner(String groupNo, String groupAvatar, String groupName, String inviteImuser, EMCallBack callBack) {
		// 发送信息
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		TextMessageBody body = new TextMessageBody("-");
		message.addBody(body);
		message.setAttribute("messagetype", "9");
		message.setAttribute("groupno", groupNo);
		// No owner attribute is needed, because agreeGroupInviteByOwner takes the sender's gagaid
		// as the owner.
		message.setAttribute("invitetype", "2");
		message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
		message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
		message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
		message.setAttribute("groupavatar", groupAvatar);
		message.setAttribute("groupname", groupName);
		// 设置接收人
		message.setReceipt(inviteImuser);
		EMChatManager.getInstance().sendMessage(message, callBack);
		// 从本地会话中删除已发送的消息
		EMChatManager.getInstance().getConversation(inviteImuser).removeMessage(message.getMsgId());
	}

	/**
	 * 接受邀请（群成员之间）
	 */
	public void agreeGroupInviteByMember(GroupMessage message, EMCallBack callBack) {
		String groupNo = message.getGroupno();
		String groupname = message.getGroupname();
		String groupavatar = message.getGroupavatar();
		String owner = message.getOwner();
		String gagaid = message.getGagaid();
		// Accepting a member's invite does not join directly. It becomes a type-10 request to the
		// owner, with the inviting member's gagaid as inviter, so the owner's agreeGroupRequest
		// takes the groupAgree branch.
		sendGroupRequest(groupNo, groupavatar, groupname, owner, gagaid, callBack);
	}

	/**
	 * 接受邀请（群主）
	 */
	public void agreeGroupInviteByOwner(GroupMessage message, ApiCallback<?> apiCallback) {
		// The invite sender's gagaid is used as the owner. The current user's gagaid, nickname and
		// IM account fill the joining-member arguments of groupAgree.
		String owner = message.getGagaid();
		String groupno = message.getGroupno();
		String gagaid = GaGaApplication.getInstance().getUser_2().getGagaId();
		String userName = GaGaApplication.getInstance().getUser_2().getNickname();
		String imuser = GaGaApplication.getInstance().getUser_2().getImUser();
		new ApiImpl().groupAgree(owner,gagaid,groupno,userName, imuser,apiCallback);
	}

	/**
	 * 同意申请
	 */
	public void agreeGroupRequest(GroupMessage message, ApiCallback<?> apiCallback) {
		// All values come from the applicant's type-10 message. The applicant's IM account is
		// taken from the message sender.
		String gagaid = message.getGagaid();
		String groupNo = message.getGroupno();
		String nickname = message.getNickname();
		String inviter = message.getInviter();
		String imuser = message.getFrom();
		// A non-blank inviter means the request came from an accepted member invite, so it goes
		// through groupAgree with that inviter. Otherwise it is a direct application through
		// groupApply. Example: inviter "123" calls groupAgree("123", …); an empty inviter calls
		// groupApply(…).
		if (StringUtil.isNotBlank(inviter)) {// 邀请进群
			new ApiImpl().groupAgree(inviter,gagaid, groupNo, nickname, imuser, apiCallback);
		} else {// 申请进群
			new ApiImpl().groupApply(gagaid, groupNo, nickname, imuser, apiCallback);
		}
	}

	/**
	 * 创建公开群
	 */
	public String createPublicGroup(String groupName, String groupDec) {
		// Returns the new EaseMob group id, or null when the SDK throws EaseMobException, so
		// callers must check for null. The group starts with an empty member array.
		String groupId = null;
		try {
			EMGroup publicGroup = emGroupManager.createPublicGroup(groupName, groupDec, new String[0], true, 200);
			groupId = publicGroup.getGroupId();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		return groupId;
	}

	/**
	 * 获取群系统消息会话
	 */
	public EMConversation getGroupSysMsg() {
		// Group notices live in a conversation under the fixed id group_system. When the user is
		// not logged in this returns null, so callers must handle null.
		if(GaGaHXSDKHelper.getInstance().isLogined()){		 
			return EMChatManager.getInstance().getConversation("group_system");
		}		
		return null;
	}

	/**
	 * 保存群系统消息
	 */
	public void saveGroupSystemMessage(EMMessage message) {
		// Takes the incoming notice out of the sender's one-to-one Chat conversation, then stores
		// it in the app database, so it is kept there rather than in chat history.
		EMConversation oldConversation = EMChatManager.getInstance().getConversationByType(message.getFrom(), EMConversation.EMConversationType.Chat);
		oldConversation.removeMessage(message.getMsgId());
		// onInit with the application context runs before each database call in this class.
		GaGaDBManager.getInstance().onInit(GaGaApplication.getInstance());
		GaGaDBManager.getInstance().saveGroupSystemMessage(message);
	}

	/**
	 * 保存群系统消息
	 */
	public void saveGroupSystemMessage(GroupMessage message) {
		GaGaDBManager.getInstance().onInit(GaGaApplication.getInstance());
		GaGaDBManager.getInstance().saveGroupSystemMessage(message);
	}

	/**
	 * 删除群
	 */
	public void deleteGroup(final String groupId, final String groupNo, final ApiCallback<String> callback) {

		// The server dissolves the group first. Local rows and the EaseMob group are cleared only
		// when the callback reports code 0; any other code goes to callback.onFailure.
		new ApiImpl().groupDissolve(groupNo, new ApiCallback<String>() {
			@Override
			public void onSucess(int code, String message) {
				if (code == 0) {
					// Database work and exitAndDeleteGroup run on a new thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								GroupDao dao = new GroupDao(
										GaGaApplication.getInstance());
								// The group row is read before deleteGroup, so its avatar and name
								// can still fill the type-12 notice built below.
								Group group = dao.getGroupFromDB(groupNo);
								dao.deleteGroup(groupNo);
								GroupMessage groupMessage = new GroupMessage();
								groupMessage.setMessagetype("12");
								groupMessage.setGroupavatar(group.getGroupAvatar());
								groupMessage.setGroupname(group.getGroupName());
								groupMessage.setGroupno(groupNo);
								groupMessage.setTime(System.currentTimeMillis());
								// The dissolve notice is saved locally first; after that the
								// EaseMob group is left and its conversation deleted.
								saveGroupSystemMessage(groupMessage);
								// 退出群，并删除会话
								emGroupManager.exitAndDeleteGroup(groupId);
							} catch (EaseMobException e) {
								e.printStackTrace();
								callback.onFailure(-1);
							}
						}
					}).start();
					try {
						// Success is reported as soon as the thread starts, without waiting for
						// it. An EaseMobException inside the thread then also calls onFailure(-1),
						// so the caller can receive both callbacks.
						callback.onSucess(code, message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					callback.onFailure(code);
				}
			}

			@Override
			public void onFailure(int errcode) {
				// Server-side failures are passed through with their original error code.
				super.onFailure(errcode);
				callback.onFailure(errcode);
			}
		});
	}

	/**
	 * 删除系统消息
	 */
	public void deleteGroupMessage() {
		GaGaDBManager.getInstance().onInit(GaGaApplication.getInstance());
		GaGaDBManager.getInstance().deleteGroupMessage();
	}

	/**
	 * 退群
	 */
	public void exitGroup(final Group group, final ApiCallback<String> callback) {
		// Asks the server to remove the current user's gagaid from the group before any local
		// change.
		new ApiImpl().groupMemberRemove(group.getGroupNo(), GaGaApplication.getInstance().getUser_2().getGagaId(), new ApiCallback<String>() {
			@Override
			public void onSucess(int code, String message) {
				// A non-zero code stops here, with no EaseMob or database change.
				if (code != 0) {
					callback.onFailure(code);
					return;
				}
				// Leaving the EaseMob group runs on its own thread. The database delete, exit
				// notice and success callback below go ahead without waiting for it, and a later
				// exception adds onFailure(-1).
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							emGroupManager.exitFromGroup(group.getGroupHXId());
						} catch (EaseMobException e) {
							e.printStackTrace();
							callback.onFailure(-1);
						}
					}
				}).start();

				GaGaDBManager.getInstance().onInit(GaGaApplication.getInstance());
				GaGaDBManager.getInstance().deleteGroup(group.getGroupNo());
				// Sends a type-11 notice to the account returned by getGmHXId.
				sendExitMessage(group);
				try {
					callback.onSucess(code, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errcode) {
				super.onFailure(errcode);
				callback.onFailure(errcode);
			}
		});
	}

	/**
	 * 发送退群消息
	 */
	private void sendExitMessage(Group group) {
		// Follows the same placeholder-body pattern with messagetype 11. It is sent with a null
		// callback and removed from the local conversation at once.
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		TextMessageBody body = new TextMessageBody("-");
		message.addBody(body);
		message.setAttribute("messagetype", "11");
		message.setAttribute("groupno", group.getGroupNo());
		message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
		message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
		message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
		message.setAttribute("groupavatar", group.getGroupAvatar());
		message.setAttribute("groupname", group.getGroupName());
		message.setReceipt(group.getGmHXId());
		EMChatManager.getInstance().sendMessage(message, null);
		EMChatManager.getInstance().getConversation(group.getGmHXId()).removeMessage(message.getMsgId());
	}

	/**
	 * 群系统未读消息
	 */
	public int getUnReadGroupMessageCount() {
		GaGaDBManager.getInstance().onInit(GaGaApplication.getInstance());
		return GaGaDBManager.getInstance().getUnReadGroupMessageCount();
	}

	/**
	 * 屏蔽群消息
	 */
	public void sendBlockMesssage(Group group, boolean isBlock) {
		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		String str ;
		// isBlock selects which string resource becomes the visible body text; messagetype 1 is
		// set either way.
		if (isBlock) {
			str = GaGaApplication.getInstance().getApplicationContext().getResources().getString(R.string.block_group_messsage);
		}else{
			str = GaGaApplication.getInstance().getApplicationContext().getResources().getString(R.string.unblock_group_message);
		}
		TextMessageBody body = new TextMessageBody(str);
		message.addBody(body);
		message.setAttribute("messagetype", "1");
		message.setAttribute("groupno", group.getGroupNo());
		message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
		message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
		message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
		message.setAttribute("groupavatar", group.getGroupAvatar());
		message.setAttribute("groupname", group.getGroupName());
		message.setTo(group.getGroupHXId());
		// importMessage writes the message into the local group conversation instead of sending
		// it, so no other member receives it.
		EMChatManager.getInstance().importMessage(message, true);
	}

	private static class GaGaGroupManagerHolder {
		/**
		 * Created when GaGaGroupManagerHolder is first used, which is the first getInstance call.
		 */
		private static GaGaGroupManager instance = new GaGaGroupManager();
	}

	/**
	 * 群通知消息
	 */
	public void sendGroupHintMessage(String groupNo, String groupHXId,
			String groupName, String groupAvatar, String nickName,
			String mesageType, String bodyText, boolean isDelete) {
		EMMessage msg = EMMessage.createSendMessage(Type.TXT);
		msg.setChatType(EMMessage.ChatType.GroupChat);
		// A null bodyText falls back to the nickname. For example, bodyText null with nickName
		// "Ann" gives the body "Ann", while an empty bodyText is kept as is.
		String text = bodyText == null ? nickName : bodyText;
		TextMessageBody body = new TextMessageBody(text);
		// The sender is set to the current IM user and the target to the group id, which is the
		// group-chat addressing used by the red-packet senders below.
		msg.setFrom(GaGaApplication.getInstance().getUser_2().getImUser());
		msg.setTo(groupHXId);
		msg.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
		msg.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
		msg.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
		msg.setAttribute("groupno", groupNo);
		msg.setAttribute("groupavatar", groupAvatar);
		msg.setAttribute("messagetype", mesageType);
		msg.setAttribute("groupname", groupName);
		msg.addBody(body);
		msg.setMsgTime(System.currentTimeMillis());
		// The empty callback ignores success, error and progress.
		EMChatManager.getInstance().sendMessage(msg,
				new EMCallBack() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(int i, String s) {

					}

					@Override
					public void onProgress(int i, String s) {

					}
				});
		// When isDelete is true the message is removed from the local group conversation after
		// sending, so the sender's own history does not keep it.
		if (isDelete) {
			EMChatManager.getInstance().getConversation(groupHXId)
					.removeMessage(msg.getMsgId());
		}

	}

	/**
	 * Announces a red packet to the group with messagetype 26. Money, count and type values travel
	 * as string attributes exactly as given, and the message stays in the local conversation.
	 */
	public void sendRedPacketGroup(String redPacketId, String groupNo,
			String groupHXId, String groupName, String groupAvatar,
			String nickName, String bodyText, String moneyType, String total,
			String oneTotal, String count, String redPacketType) {
		EMMessage msg = EMMessage.createSendMessage(Type.TXT);
		msg.setChatType(EMMessage.ChatType.GroupChat);
		TextMessageBody body = new TextMessageBody(bodyText);
		msg.setFrom(GaGaApplication.getInstance().getUser_2().getImUser());
		msg.setTo(groupHXId);
		msg.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
		msg.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
		msg.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
		msg.setAttribute("groupno", groupNo);
		msg.setAttribute("groupavatar", groupAvatar);
		msg.setAttribute("groupname", groupName);
		msg.setAttribute("messagetype", "26");

		msg.setAttribute("moneyType", moneyType);
		msg.setAttribute("total", total);
		msg.setAttribute("oneTotal", oneTotal);
		msg.setAttribute("count", count);
		msg.setAttribute("redPacketType", redPacketType);
		msg.setAttribute("redPacketId", redPacketId);

		msg.addBody(body);
		msg.setMsgTime(System.currentTimeMillis());

		EMChatManager.getInstance().sendMessage(msg,
				new EMCallBack() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(int i, String s) {

					}

					@Override
					public void onProgress(int i, String s) {

					}
				});

	}

	/**
	 * One-to-one red packet with messagetype 25. It also carries the other party's nickname,
	 * gagaid and avatar under the other* attribute keys.
	 */
	public void sendRedPacketOne(String redPacketId, final String HXId,
			String bodyText, String chatNick, String chatGaGaId,
			String headurl, String moneyType, String total, String oneTotal,
			String count, String redPacketType) {
		final EMMessage msg = EMMessage.createSendMessage(Type.TXT);
		msg.setChatType(EMMessage.ChatType.Chat);
		msg.setChatType(EMMessage.ChatType.Chat);
		TextMessageBody body = new TextMessageBody(bodyText);
		msg.setFrom(GaGaApplication.getInstance().getUser_2().getImUser());
		msg.setTo(HXId);
		msg.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
		msg.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
		msg.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());

		msg.setAttribute("otherNickName", chatNick);
		msg.setAttribute("otherGagaId", chatGaGaId);
		msg.setAttribute("otherAvatar", headurl);

		msg.setAttribute("messagetype", "25");

		msg.setAttribute("moneyType", moneyType);
		msg.setAttribute("total", total);
		msg.setAttribute("oneTotal", oneTotal);
		msg.setAttribute("count", count);
		msg.setAttribute("redPacketType", redPacketType);
		msg.setAttribute("redPacketId", redPacketId);

		msg.addBody(body);
		// Logs every argument, space-separated, before the send.
		L.e("chatmessage one", redPacketId+" "+HXId+" "+bodyText+" "+chatNick+" "+chatGaGaId+" "+headurl+" "+moneyType+
				" "+total+" "+oneTotal+" "+count+" "+redPacketType);
		msg.setMsgTime(System.currentTimeMillis());
		// sendMessage runs on a new thread, so this method returns before the send happens. msg is
		// final so the Runnable can reach it, and the callback only logs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				EMChatManager.getInstance().sendMessage(msg,
						new EMCallBack() {

							@Override
							public void onSuccess() {
								L.d("","----------onSuccess-----------");
							}

							@Override
							public void onError(int i, String s) {
								L.d("","----------onError-----------");
							}

							@Override
							public void onProgress(int i, String s) {
								L.d("","----------onProgress-----------");
							}
						});
			}
		}).start();


	}

	public void getRedPacketGroup(String groupNo, String groupHXId,
			String groupName, String groupAvatar, String redPacketGaGaId,
			String redPacketId, String chatGaGaId, String chatNick,
			String headurl, String textBody, String total, String moneyType,
			String isLast) {
		// Group notice with messagetype 28. It carries the other party's details, the red packet's
		// gagaid and id, total, moneyType and isLast, all as given.
		EMMessage msg = EMMessage.createSendMessage(Type.TXT);
		msg.setChatType(EMMessage.ChatType.GroupChat);
		TextMessageBody body = new TextMessageBody(textBody);
		msg.setFrom(GaGaApplication.getInstance().getUser_2().getImUser());
		msg.setTo(groupHXId);
		msg.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
		msg.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
		msg.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
		msg.setAttribute("groupno", groupNo);
		msg.setAttribute("groupavatar", groupAvatar);
		msg.setAttribute("messagetype", "28");
		msg.setAttribute("groupname", groupName);

		msg.setAttribute("otherNickName", chatNick);
		msg.setAttribute("otherGagaId", chatGaGaId);
		msg.setAttribute("otherAvatar", headurl);

		msg.setAttribute("redPacketGaGaId", redPacketGaGaId);
		msg.setAttribute("redPacketId", redPacketId);
		msg.setAttribute("total", total);
		msg.setAttribute("moneyType", moneyType);
		msg.setAttribute("isLast", isLast);

		msg.addBody(body);

		msg.setMsgTime(System.currentTimeMillis());

		// When redPacketGaGaId equals the current user's gagaid, the notice is only imported
		// locally. Otherwise it is sent to the group and then removed from the local conversation.
		// Example: with current gagaid A, a redPacketGaGaId of A means import only, and B means
		// send then remove.
		if (StringUtil.equals(redPacketGaGaId, GaGaApplication.getInstance().getUser_2().getGagaId())) {
			EMChatManager.getInstance().importMessage(msg, true);
		} else {
			EMChatManager.getInstance().sendMessage(msg,
					new EMCallBack() {

						@Override
						public void onSuccess() {

						}

						@Override
						public void onError(int i, String s) {

						}

						@Override
						public void onProgress(int i, String s) {

						}
					});
			EMChatManager.getInstance().getConversation(groupHXId)
					.removeMessage(msg.getMsgId());
		}

	}

	public void getRedPacketOne(String HXId, String chatNick,
			String chatGaGaId, String headurl, String redPacketId,
			String total, String textBody, String moneyType) {
		// One-to-one notice with messagetype 27, addressed by setReceipt to HXId.
		EMMessage msg = EMMessage.createSendMessage(Type.TXT);
		msg.setChatType(EMMessage.ChatType.Chat);
		TextMessageBody body = new TextMessageBody(textBody);
		msg.setReceipt(HXId);
		msg.setChatType(EMMessage.ChatType.Chat);
		msg.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
		msg.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
		msg.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
		msg.setAttribute("otherNickName", chatNick);
		msg.setAttribute("otherGagaId", chatGaGaId);
		msg.setAttribute("otherAvatar", headurl);

		msg.setAttribute("messagetype", "27");
		msg.setAttribute("redPacketId", redPacketId);
		msg.setAttribute("total", total);
		msg.setAttribute("moneyType", moneyType);

		msg.addBody(body);

		msg.setMsgTime(System.currentTimeMillis());

		// The message is added to the conversation, sent, then removed by id, so it does not
		// remain in local history once this method returns.
		EMConversation conversation = EMChatManager.getInstance().getConversation(HXId);
		conversation.addMessage(msg);
		EMChatManager.getInstance().sendMessage(msg,
				new EMCallBack() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(int i, String s) {

					}

					@Override
					public void onProgress(int i, String s) {

					}
				});
		conversation.removeMessage(msg.getMsgId());
	}

}
