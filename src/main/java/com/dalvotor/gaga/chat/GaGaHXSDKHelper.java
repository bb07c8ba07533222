/*
 * Connects the chat SDK to the app's local storage and UI: it sets chat options, registers a
 * group-change listener and a message event listener, and supplies the model, notifier and
 * notification launch intent. Incoming messages go from the event listener into receiveMessage.
 * There a text message's "messagetype" attribute decides the outcome: a notification with optional
 * auto-translation, a local group update, a stored translation, a saved group system message or a
 * group fetch. Command messages are handled by their action string, written to local DAOs and then
 * broadcast. The contact map is cached lazily from the model and cleared, with the model's
 * database closed, on a successful logout.
 */
package com.dalvotor.gaga.chat;

import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.lib.hx.hxcontroller.HXSDKHelper;
import com.lib.hx.model.HXNotifier;
import com.lib.hx.model.HXSDKModel;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.gaga.chat.group.GaGaGroupManager;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ChatRecordDao;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.db.NewsMessageDao;
import com.dalvotor.sys.db.TransDao;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.pojo.GroupMessage;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.pojo.ZoneMessage;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.SmileUtils;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class GaGaHXSDKHelper extends HXSDKHelper {

    private static final String TAG = "GaGaHXSDKHelper";

    /**
     * Set by initEventListener and then registered with EMChatManager; it stays null until
     * initEventListener runs.
     */
    protected EMEventListener eventListener = null;

    /**
     * Lazily filled cache, read through getContactList. Setting it to null, as logout does, makes
     * the next getContactList call reload it from the model.
     */
    private Map<String, Contact> contactList;

    /**
     * Keeps the base options, then allows a chatroom owner to leave only as the model's
     * isChatroomOwnerLeaveAllowed flag says.
     */
    @Override
    protected void initHXOptions() {
        super.initHXOptions();
        // you can also get EMChatOptions to set related SDK options
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.allowChatroomOwnerLeave(getModel().isChatroomOwnerLeaveAllowed());
    }

    /**
     * Runs the base listener setup first, then adds this class's message event listener and
     * group-change listener.
     */
    @Override
    protected void initListener() {
        super.initListener();
        IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());

        // Besides registering the message listener, initEventListener also calls setAppInited on
        // the SDK once the listener is in place.
        initEventListener();
        initGroupChangeListener();
    }

    /**
     * Of the callbacks here, only onUserRemoved and onGroupDestroy touch local state or send
     * broadcasts. The others only make an L.d call with their own name.
     */
    private void initGroupChangeListener() {
        EMGroupManager.getInstance().addGroupChangeListener(new GroupChangeListener() {
            @Override
            public void onApplicationReceived(String groupId, String groupName,
                                              String applyer, String reason) {
                L.d(TAG, "onApplicationReceived");
            }

            @Override
            public void onApplicationAccept(String groupId, String groupName, String accepter) {
                L.d(TAG, "onApplicationAccept");
            }

            @Override
            public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
                L.d(TAG, "onApplicationDeclined");
            }

            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
                L.d(TAG, "onInvitationReceived");
            }

            @Override
            public void onInvitationAccpted(String groupId, String inviter, String reason) {
                L.d(TAG, "onInvitationAccpted");
            }

            @Override
            public void onInvitationDeclined(String groupId, String invitee, String reason) {
                L.d(TAG, "onInvitationDeclined");
            }

            // Handles removal of the current user from group groupId, where groupId is the SDK
            // group id. It deletes the local group and the user's membership, drops the SDK
            // conversation, broadcasts "dalvotor.group.remove" and stores a type "24" system
            // message.
            @Override
            public void onUserRemoved(String groupId, String groupName) {
                L.d(TAG, "onUserRemoved");
                GroupDao gd = new GroupDao(GaGaApplication.getInstance().getApplicationContext());
                // The Group is loaded once here. Its avatar, number and name are read from this
                // in-memory object further down, so they stay available after deleteGroup removes
                // the stored row.
                Group group = gd.getGroupByHxId(groupId);
                gd.deleteGroup(group.getGroupNo());
                gd.removeGroupMember(group.getGroupNo(), GaGaApplication.getInstance().getUser_2().getGagaId());
                // 删除群聊记录
                EMChatManager.getInstance().deleteConversation(groupId);
                // Broadcast with the SDK group id under extra "groupid", sent before the system
                // message is saved.
                Intent broadCast = new Intent();
                broadCast.setAction("dalvotor.group.remove");
                broadCast.putExtra("groupid", groupId);
                appContext.sendBroadcast(broadCast);
                // 保存被踢消息
                GroupMessage groupMessage = new GroupMessage();
                // A fresh random UUID serves as the message id, because this notice is built
                // locally rather than taken from an SDK message.
                groupMessage.setMsgid(UUID.randomUUID().toString());
                groupMessage.setGroupavatar(group.getGroupAvatar());
                groupMessage.setGroupno(group.getGroupNo());
                groupMessage.setGroupname(group.getGroupName());
                groupMessage.setTime(System.currentTimeMillis());
                // Type code "24" sets this notice apart from the "13" notice that deleteGroup
                // writes when a group is destroyed.
                groupMessage.setMessagetype("24");
                GaGaGroupManager.getInstance().saveGroupSystemMessage(groupMessage);
            }

            @Override
            public void onGroupDestroy(String groupId, String groupName) {
                L.d(TAG, "onGroupDestroy");
                deleteGroup(groupId);
            }
        });
    }

    /**
     * Fetches the group's details from the server using the current user's gagaId, and saves them
     * locally only when the result code is 0. A blank groupId sends no request at all.
     */
    private void addIntoGroup(String groupId) {
        if (!StringUtil.isBlank(groupId)) {
            ApiImpl api = new ApiImpl();
            api.groupInfo("", GaGaApplication.getInstance().getUser_2().getGagaId(), groupId, new ApiCallback<Group>() {
                @Override
                public void onSucess(int result, Group response) {
                    if (result == 0) {
                        GroupDao gd = new GroupDao(GaGaApplication.getInstance());
                        gd.saveGroup(response);
                    }
                }
            });
        }
    }

    /**
     * The SDK conversation is deleted in every case. The local steps run only for a stored group
     * with a non-empty name whose gagaId differs from the current user's. Those steps are: save a
     * type "13" system message, delete the group row and broadcast "dalvotor.group.destroy".
     */
    private void deleteGroup(String groupId) {
        // 删除群聊记录
        EMChatManager.getInstance().deleteConversation(groupId);

        GroupDao gd = new GroupDao(getAppContext());
        Group group = gd.getGroupByHxId(groupId);
        // Example: if the stored group's gagaId equals the current user's gagaId, no system
        // message is saved, the local row is kept and no broadcast is sent. Only the conversation
        // is gone.
        if (group != null && !StringUtil.isEmpty(group.getGroupName()) && !StringUtil.equals(group.getGagaId(), GaGaApplication.getInstance().getUser_2().getGagaId())) {
            GroupMessage groupMessage = new GroupMessage();
            groupMessage.setMsgid(UUID.randomUUID().toString());
            groupMessage.setGroupavatar(group.getGroupAvatar());
            groupMessage.setGroupno(group.getGroupNo());
            groupMessage.setGroupname(group.getGroupName());
            groupMessage.setTime(System.currentTimeMillis());
            groupMessage.setMessagetype("13");
            GaGaGroupManager.getInstance().saveGroupSystemMessage(groupMessage);

            gd.deleteGroup(group.getGroupNo());
            Intent broadCast = new Intent();
            broadCast.setAction("dalvotor.group.destroy");
            broadCast.putExtra("groupid", groupId);
            appContext.sendBroadcast(broadCast);
        }
    }

    /**
     * Left empty, so a connection conflict triggers no extra action in this subclass.
     */
    @Override
    protected void onConnectionConflict() {
    }

    /**
     * Left empty, so removal of the current account triggers no extra action here.
     */
    @Override
    protected void onCurrentAccountRemoved() {
    }

    /**
     * Builds the SDK event listener, registers it and then calls setAppInited. Each event gets its
     * own TransDao, which receiveMessage uses to look up the sender's auto-translate setting.
     */
    protected void initEventListener() {
        eventListener = new EMEventListener() {

            @Override
            public void onEvent(EMNotifierEvent event) {

                EMMessage message = null;
                TransDao transDao = new TransDao(GaGaApplication.getInstance());

                // The event data is cast to a single message only when it is an EMMessage. For
                // offline events the data is a List, so message stays null here and the list is
                // cast further down.
                if (event.getData() instanceof EMMessage) {
                    message = (EMMessage) event.getData();
                    L.d(TAG, "receive the event : " + event.getEvent() + ",id : " + message.getMsgId());
                }

                switch (event.getEvent()) {
                    case EventNewMessage:
                        if (message != null) {
                            receiveMessage(message, transDao);
                        }
                        break;
                    // An offline batch is fed through the same receiveMessage path as a single new
                    // message, one message at a time and in list order.
                    case EventOfflineMessage: // 离线消息
                        L.d(TAG, "received offline messages");
                        List<EMMessage> messages = (List<EMMessage>) event.getData();
                        for (EMMessage emMessage : messages) {
                            receiveMessage(emMessage, transDao);
                        }
                        break;
                    case EventNewCMDMessage: // 收到透传消息
                        // The command's action string picks a branch below. After the branch,
                        // exactly one broadcast is sent, whichever branch ran.
                        String action = ((CmdMessageBody) message.getBody()).action;
                        L.e(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));
                        Intent broadcastIntent = new Intent();
                        if (StringUtil.equals(action, "exit")) {
                            broadcastIntent.setAction("exit");
                        } else if (StringUtil.equals(action, "6") || StringUtil.equals(action, "7") || StringUtil.equals(action, "8")) {
                            String mid = message.getMsgId();
                            String zoneId = message.getStringAttribute("zoneId", "");
                            String zContent = message.getStringAttribute("content", "");
                            String zimage = message.getStringAttribute("imageUrl", "");
                            String gagaId = message.getStringAttribute("gagaId", "");
                            String nickname = message.getStringAttribute("nickname", "");
                            String avatar = message.getStringAttribute("avatarUrl", "");
                            String cContent = message.getStringAttribute("commentContent", "");
                            String time = message.getStringAttribute("time", "");
                            boolean isPraise = false;
                            // Only action "8" marks praise. For example, action "7" is stored with
                            // isPraise 0 and action "8" with isPraise 1.
                            if (StringUtil.equals(action, "8")) {
                                isPraise = true;
                            }
                            ZoneMessage zonemessage = new ZoneMessage();
                            zonemessage.setAvatar(avatar);
                            zonemessage.setcContent(cContent);
                            zonemessage.setGagaId(gagaId);
                            zonemessage.setMid(mid);
                            zonemessage.setNickname(nickname);
                            zonemessage.setIsPraise(isPraise?1:0);
                            zonemessage.setTime(time);
                            zonemessage.setzContent(zContent);
                            zonemessage.setZimage(zimage);
                            zonemessage.setZoneId(zoneId);
                            zonemessage.setIsread(0);
                            // 保存消息
                            NewsMessageDao nmd = new NewsMessageDao(GaGaApplication.getInstance());
                            nmd.saveNewsMessage(zonemessage);
                            broadcastIntent.setAction("ation_news_message");
                            broadcastIntent.putExtra("cmd_value", action);
                        } else if (StringUtil.equals(action, "seal")) {
                            String groupNo = message.getStringAttribute("groupNo", "");
                            String groupHXId = message.getStringAttribute("groupHXId", "");
                            GroupDao gd = new GroupDao(GaGaApplication.getInstance());
                            gd.changeGroupState(groupNo, 2);
                            broadcastIntent.setAction("seal");
                            broadcastIntent.putExtra("groupNo", groupNo);
                        } else if (StringUtil.equals(action, "unseal")) {
                            String groupNo = message.getStringAttribute("groupNo", "");
                            String groupHXId = message.getStringAttribute("groupHXId", "");
                            int groupState = message.getIntAttribute("groupState", 0);
                            GroupDao gd = new GroupDao(GaGaApplication.getInstance());
                            gd.changeGroupState(groupNo, 0);
                            broadcastIntent.setAction("unseal");
                            broadcastIntent.putExtra("groupNo", groupNo);
                        } else if(StringUtil.equals(action, "action_unbind_mobile")){
                            //解绑手机号
                            String gagaId = message.getStringAttribute("GagaId", "");
                            if(StringUtil.equals(gagaId, GaGaApplication.getInstance().getUser_2().getGagaId())){
                                broadcastIntent.setAction("action_unbind_mobile");

                                // Clears the mobile number on the in-memory user and stores it
                                // back. It then re-initialises GaGaDBManager and deletes the
                                // stored current-user info when its login method is 4.
                                User user = GaGaApplication.getInstance().getUser_2();
                                user.setMobileNumber("");
                                GaGaApplication.getInstance().setUser(user);
                                GaGaDBManager.getInstance().onInit(GaGaApplication.getInstance());
                                if(GaGaDBManager.getInstance().getCurrentUserInfo().getLoginmethod() == 4){
                                    GaGaDBManager.getInstance().deleteCurrentUserInfo();
                                }

                            }
                        }
                        // With a null permission argument, Android delivers the broadcast to any
                        // receiver registered for the intent's action.
                        appContext.sendBroadcast(broadcastIntent, null);
                        break;
                    // Delivery and read acknowledgements only set flags on the SDK message object.
                    // Nothing is written to the app's own tables.
                    case EventDeliveryAck: // 发送回执成功回调
                        message.setDelivered(true);
                        break;
                    case EventReadAck: // 已读回执
                        message.setAcked(true);
                        break;
                    default:
                        break;
                }
            }
        };

        EMChatManager.getInstance().registerEventListener(eventListener);
        EMChat.getInstance().setAppInited();
    }


    /**
     * Every non-text message goes straight to the notifier. For text messages, the "messagetype"
     * attribute decides the outcome. Blank means notify and maybe auto-translate. "21" renames a
     * local group, "0" stores a translation, "9"/"10"/"11" are saved as group system messages and
     * "20" may fetch a group. Any other value is dropped with no notification.
     */
    private void receiveMessage(EMMessage message, TransDao transDao) {
        EMMessage.Type msgtype = message.getType();
        if (msgtype != EMMessage.Type.TXT) {
            HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
        } else {
            String messageType = message.getStringAttribute("messagetype", "");
            if (StringUtil.isBlank(messageType)) {
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                String gagaId = message.getStringAttribute("gagaid", "");
                // 自动进行翻译
                Integer transTYPE = transDao.getTransInfo(gagaId);
                if (transTYPE == 1) {
                    TranslationIm(gagaId, message.getFrom(), message.getMsgId(), ((TextMessageBody) message.getBody()).getMessage().toString(), 1);
                }
            } else if (messageType.equals("21")) {
                // 修改系统消息和群组名称
                String groupName = message.getStringAttribute("groupname", "");
                String groupNo = message.getStringAttribute("groupno", "");
                // Both attributes must be non-empty. The group is then loaded by its number, and
                // its name is overwritten and saved.
                if (StringUtil.isNotEmpty(groupName) && StringUtil.isNotEmpty(groupNo)) {
                    GroupDao gd = new GroupDao(GaGaApplication.getInstance());
                    Group group = gd.getGroupFromDB(groupNo);
                    group.setGroupName(groupName);
                    gd.updateGroup(group);
                }
            } else if (messageType.equals("0")) {
                // 翻译
                saveTrContent(message);
            } else if (messageType.equals("9") || messageType.equals("10") || messageType.equals("11")) {
                // 系统消息保存
                GaGaGroupManager.getInstance().saveGroupSystemMessage(message);
            } else if (messageType.equals("20")) {
                String gagaid = message.getStringAttribute("gagaid", "");
                if (StringUtil.equals(gagaid, GaGaApplication.getInstance().getUser_2().getGagaId())) {
                    addIntoGroup(message.getTo());
                }
            }
        }
    }

    /**
     * Of these methods, only getLaunchIntent supplies content. The title, small icon and text
     * methods return null or 0.
     */
    @Override
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return new HXNotifier.HXNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                return null;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // Single chats get chatType 1 with sender details, and group chats get chatType 2
                // with group details. Any other chat type yields an intent to ChatActivity with no
                // extras.
                Intent intent = new Intent(appContext, ChatActivity.class);
                ContactDao cd = new ContactDao(GaGaApplication.getInstance().getApplicationContext());
                // The nickname comes from ContactDao.getNoteName, given the sender's "gagaid" and
                // "nickname" attributes.
                String nickname = cd.getNoteName(message.getStringAttribute("gagaid", ""), message.getStringAttribute("nickname", ""));
                EMMessage.ChatType chatType = message.getChatType();
                if (chatType == EMMessage.ChatType.Chat) { // 单聊消息
                    intent.putExtra("gagaid", message.getStringAttribute("gagaid", ""));
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("imuser", message.getFrom());
                    intent.putExtra("headurl", message.getStringAttribute("avatar", ""));
                    // The "isgaga" extra is added, as 1, only when the attribute is exactly "1".
                    // Otherwise the extra is absent.
                    if (StringUtil.equals(message.getStringAttribute("isgaga", ""), "1")) {
                        intent.putExtra("isgaga", 1);
                    }
                } else if (chatType == EMMessage.ChatType.GroupChat) { // 群聊消息
                    String groupNo = message.getStringAttribute("groupno", "");
                    GroupDao gd = new GroupDao(GaGaApplication.getInstance().getApplicationContext());
                    // The group's SDK id and name come from the local group table, keyed by the
                    // message's "groupno" attribute. The avatar comes from the message itself.
                    Group group = gd.getGroupFromDB(groupNo);
                    intent.putExtra("chatType", 2);
                    intent.putExtra("groupId", group.getGroupHXId());
                    intent.putExtra("groupNo", groupNo);
                    intent.putExtra("groupName", group.getGroupName());
                    intent.putExtra("groupAvatar", message.getStringAttribute("groupavatar", ""));
                }

                return intent;
            }
        };
    }

    @Override
    protected HXSDKModel createModel() {
        return new GaGaHXSDKModel(appContext);
    }

    @Override
    public HXNotifier createNotifier() {
        return new HXNotifier();
    }

    /**
     * Casts the inherited hxModel, so the cast holds only while that field contains a
     * GaGaHXSDKModel.
     */
    @Override
    public GaGaHXSDKModel getModel() {
        return (GaGaHXSDKModel) hxModel;
    }

    /**
     * Loads from the model only when getHXId() is non-null and nothing is cached yet. With no HX
     * id and no cache it returns null. A cached empty map is not null, so it is not reloaded.
     */
    public Map<String, Contact> getContactList() {
        if (getHXId() != null && contactList == null) {
            contactList = ((GaGaHXSDKModel) getModel()).getContactList();
        }

        return contactList;
    }

    public void setContactList(Map<String, Contact> contactList) {
        this.contactList = contactList;
    }

    /**
     * check the message is to Robot menu
     *
     * @param message
     * @return boolean
     */
    public boolean isRobotMenuMessage(EMMessage message) {
        // Returns true only when the "msgtype" JSON attribute contains a "choice" key. Any
        // exception, such as a missing or malformed attribute, is swallowed and yields false.
        try {
            if (message.getJSONObjectAttribute("msgtype").has("choice")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns choice.title from the "msgtype" attribute. It returns "" when there is no choice or
     * when any lookup throws.
     */
    public String getRobotMenuMessageDigest(EMMessage message) {

        String title = "";
        try {
            JSONObject objJson = message.getJSONObjectAttribute("msgtype");
            if (objJson.has("choice")) {
                title = objJson.getJSONObject("choice").getString("title");
            }
        } catch (Exception e) {
        }
        return title;
    }

    /**
     * Wraps the caller's callback. Only on success does it drop the contact cache and close the
     * model database, before forwarding. Errors and progress are passed through unchanged, and a
     * null callback is allowed.
     */
    @Override
    public void logout(final EMCallBack callback) {
        super.logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                setContactList(null);
                getModel().closeDB();
                if (callback != null) {
                    callback.onSuccess();
                }

            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 保存翻译
     *
     * @param message
     */
    private void saveTrContent(EMMessage message) {
        // For messagetype "0", the "sourceid" attribute holds the id of the original message and
        // the text body holds its translation. The two are stored together through ChatRecordDao.
        String msgId = message.getStringAttribute("sourceid", "");
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        String trContent = txtBody.getMessage().toString();
        ChatRecordDao crd = new ChatRecordDao(GaGaApplication.getInstance());
        crd.saveTrContent(msgId, trContent);
        // 删除环信记录
        EMConversation conversation = EMChatManager.getInstance().getConversationByType(
                message.getFrom(), EMConversation.EMConversationType.Chat);
        // Removes this carrier message from the sender's single-chat conversation, so only the
        // stored translation remains.
        conversation.removeMessage(message.getMsgId());
    }

    /**
     * 翻译
     *
     * @param chatGaGaId      对方Account
     * @param imUser          对方环信ID
     * @param msgId           源消息ID
     * @param sourceText      源字符串
     * @param translationType 类型，1自动
     */
    private void TranslationIm(final String chatGaGaId, String imUser, final String msgId, String sourceText, Integer translationType) {
        // 获取语言
        // 去除表情
        String attStr = SmileUtils.removeFace(sourceText);

        // Smileys are stripped first. If nothing but blanks remains, no translation request is
        // sent.
        if (StringUtil.isBlank(attStr)) {
            return;
        }
        // Only the first remaining character picks the source language. A character that passes
        // Util.isEnglish uses languages_server[0], and one that passes only Util.isChinese uses
        // index 2. If it passes neither, an empty source id is sent. English is tested second, so
        // it wins when both checks pass.
        char s = attStr.charAt(0);

        String sourceLangId = "";
        if (Util.isChinese(s)) {
            sourceLangId = Common.languages_server[2];
        }
        if (Util.isEnglish(s)) {
            sourceLangId = Common.languages_server[0];
        }

        ApiImpl api = new ApiImpl(getAppContext());
        // The target language is always the current user's langId.
        api.TranslationIm(msgId, chatGaGaId, imUser, attStr, sourceLangId, GaGaApplication.getInstance().getUser_2().getLangId(), translationType, new ApiCallback<String>() {

            @Override
            public void onSucess(int result, String response) {
                // A translation relation is saved for this msgId only when the server returns
                // result 0. Failures leave no record.
                if (result == 0) {
                    // 保存翻译关系
                    ChatRecordDao crd = new ChatRecordDao(GaGaApplication.getInstance());
                    crd.saveSubTrMessage(GaGaApplication.getInstance().getUser_2().getGagaId(), chatGaGaId, msgId, "", 1);
                }
            }

            @Override
            public void onFailure(int errorType) {
                // 翻译失败
            }

            @Override
            public void onFinish() {
            }
        });
    }

}
