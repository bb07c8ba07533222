/*
 * Turns one chat-SDK conversation into list rows for a chat screen, picking one of fifteen row
 * layouts from each message's type, direction and its "messagetype" string attribute. The refresh
 * methods post codes to an inner Handler, which rebuilds the shared messages array from the
 * conversation and then notifies the list. getView reuses a ViewHolder per row and hands it to a
 * handle* method that binds the avatar, the content, the send state and the click actions. Send,
 * download and translation callbacks return to the UI thread through the host activity.
 * Translation requests go through ApiImpl and leave a pending record in ChatRecordDao, which
 * getTrContent reads back on every bind.
 */
package com.dalvotor.gaga.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.PathUtil;
import com.easemob.util.TextFormater;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.AlertDialog;
import com.dalvotor.gaga.chat.LoadVideoImageTask;
import com.dalvotor.gaga.chat.ShowBigImage;
import com.dalvotor.gaga.chat.VoicePlayClickListener;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.gaga.me.set.AboutGagaActivity;
import com.dalvotor.gaga.translatepackage.MyTranslationActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ChatRecordDao;
import com.dalvotor.sys.pojo.TransCountResult;
import com.dalvotor.sys.task.LoadImageTask;
import com.dalvotor.sys.util.AsyncFileDownLoader;
import com.dalvotor.sys.util.DateUtils;
import com.dalvotor.sys.util.ImageCache;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.NoviceGuideUtil;
import com.dalvotor.sys.util.SmileUtils;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.ImageDetailActivity;
import com.dalvotor.sys.view.LongClickTextView;
import com.dalvotor.sys.view.MidRoundImageVew;
import com.dalvotor.sys.view.TranslateDialog;
import com.dalvotor.sys.view.UploadPicDialog;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * 聊天记录adapter
 */
public class ChatAdapter extends BaseAdapter {
    /**
     * Codes for the inner handler: REFRESH_LIST rebuilds the array and notifies, SELECT_LAST jumps
     * to the end of the list, and SEEK_TO selects the position carried in arg1.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;

    // text
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    /**
     * View-type ids run from 0 to 14 with no gaps or repeats, matching the 15 returned by
     * getViewTypeCount; ListView recycles a row only into a row of the same id, so a new layout
     * needs a new id and a larger count.
     */
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    // image
    private static final int MESSAGE_TYPE_SENT_IMAGE = 3;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 2;

    // voice
    private static final int MESSAGE_TYPE_SENT_VOICE = 5;
    private static final int MESSAGE_TYPE_RECV_VOICE = 4;

    // video
    private static final int MESSAGE_TYPE_SENT_VIDEO = 7;
    private static final int MESSAGE_TYPE_RECV_VIDEO = 6;

    private static final int MESSAGE_TYPE_RECV_GIF = 8;
    private static final int MESSAGE_TYPE_SENT_GIF = 9;


    /**
     * Centred one-line system notices, used for messagetype 1, 20, 21, 22, 23, 27 and 28.
     */
    private static final int MESSAGE_TYPE_HINT_SINGLE = 10;

    /**
     * Hint rows with an action button, used for messagetype 14, 15, 16 and 17.
     */
    private static final int MESSAGE_TYPE_HINT_SKIP = 11;

    /**
     * Announcement rows are used for messagetype 3 to 7; red-packet rows are used for 25 and 26
     * and are split by direction.
     */
    private static final int MESSAGE_TYPE_ANNOUNCEMENT = 12;
    private static final int MESSAGE_TYPE_SENT_RED_PACKET = 13;
    private static final int MESSAGE_TYPE_RECV_RED_PACKET = 14;


    public static final String IMAGE_DIR = "chat/image/";
    /**
     * Adapter position of the most recently bound plain-text row still shown as untranslated, or
     * -1 before any such bind; refreshMaskLocation clicks the row one past it.
     */
    public int mTranslatePostion = -1;

    /**
     * Snapshot that getCount and getItem read; it stays null until the handler's first rebuild, so
     * the list shows nothing until some refresh method has been called.
     */
    EMMessage[] messages = null;
    private EMConversation conversation;

    private Context mContext;
    private String TAG = "ChatAdapter";


    private String chatGaGaId;
    private String chatImUser;
    private String chatHeadUrl;
    private String chatNick;
    /**
     * A value of 1 hides every translation control and leaves received avatars without the profile
     * click.
     */
    private int isServiceAccount = 0;
    private LayoutInflater inflater;
    private Activity activity;
    private final ChatRecordDao chatRecordDao;
    /**
     * A value of 2 sends translation requests to the group translation API; any other value uses
     * the one-to-one API.
     */
    private final int chatType;
    /**
     * Handler owned by the chat screen; red-packet taps post to it with obj 501, 502 or 503 and a
     * Bundle describing the packet.
     */
    private final Handler chatactivityhandle;
    private UploadPicDialog uploadPicDialog;

    /**
     * One polling Timer per message id, for sent images and videos still in progress; rebinding
     * checks containsKey so that only one timer ever starts for a given message.
     */
    private Map<String, Timer> timers = new Hashtable<String, Timer>();

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the adapter, and the rebuild and list-selection work runs there.
     */
    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
	// Rebuilds the snapshot: it walks the conversation's list and removes every entry whose
	// messagetype is 9 to 13, so those messages never get a row.
	private void refreshList() {
	    List<EMMessage> allMessages = conversation.getAllMessages();
	    for (int i = 0; i < allMessages.size(); i++) {
		EMMessage message = allMessages.get(i);
		String messagetype = message.getStringAttribute("messagetype", "");
		if (messagetype.equals("9") || messagetype.equals("10") || messagetype.equals("11")
			|| messagetype.equals("12") || messagetype.equals("13")) {
		    // Removing shifts the next element into index i, and i-- makes the loop look at that
		    // index again; with [A(type 9), B(type 0)], A is removed, B moves to index 0, i
		    // becomes -1, then 0, and B is kept.
		    allMessages.remove(message);
		    i--;
		}
	    }
	    // toArray gives a new array, so the rows keep this snapshot until the next rebuild even if
	    // the conversation changes in between.
	    messages = allMessages.toArray(new EMMessage[allMessages.size()]);
	    ChatAdapter.this.notifyDataSetChanged();
	}

	@Override
	public void handleMessage(Message message) {
	    switch (message.what) {
	    case HANDLER_MESSAGE_REFRESH_LIST:
		refreshList();
		break;
	    // Messages on one handler are handled in the order they were sent, so a SELECT_LAST queued
	    // after REFRESH_LIST sees the rebuilt array; nothing is selected while the array is empty.
	    case HANDLER_MESSAGE_SELECT_LAST:
		if (activity instanceof ChatActivity) {
		    ListView listView = ((ChatActivity) activity).getListView();
		    if (messages.length > 0) {
			listView.setSelection(messages.length);
		    }
		}
		break;
	    case HANDLER_MESSAGE_SEEK_TO:
		// arg1 holds the position that refreshSeekTo stored in the message.
		int position = message.arg1;
		if (activity instanceof ChatActivity) {
		    ListView lv = ((ChatActivity) activity).getListView();
		    lv.setSelection(position);
		}
		break;
	    default:
		break;
	    }
	}
    };

    /**
     * The context must be an Activity, because it is cast on assignment; the conversation is
     * looked up once here by chatImUser and then reused on every rebuild.
     */
    public ChatAdapter(Context context, String chatGaGaId, String chatImUser, String chatHead, String chatNick,
	    int isServiceAccount, int chatType, Handler chatactivityhandle) {
	this.chatRecordDao = new ChatRecordDao(context);
	this.mContext = context;
	this.inflater = LayoutInflater.from(context);
	this.chatGaGaId = chatGaGaId;
	this.chatImUser = chatImUser;
	this.activity = (Activity) context;
	this.isServiceAccount = isServiceAccount;
	this.chatImUser = chatImUser;
	this.chatHeadUrl = chatHead;
	this.chatNick = chatNick;
	this.conversation = EMChatManager.getInstance().getConversation(this.chatImUser);
	this.chatType = chatType;
	this.chatactivityhandle = chatactivityhandle;
    }

    @Override
    public int getCount() {
	// Reports zero rows before the first rebuild, when messages is still null.
	return messages == null ? 0 : messages.length;
    }

    /**
     * While the translate-guide flag is false, the ChatActivity host gets OnInterrupt(null) first.
     * The hasMessages check merges bursts: several calls before the handler runs produce a single
     * rebuild.
     */
    public void refresh() {
	if (!NoviceGuideUtil.getInstance(mContext).getTranslateGuide()) {
	    if (activity instanceof ChatActivity) {
		((ChatActivity) activity).OnInterrupt(null);
	    }
	}

	if (!handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
	    handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
	}
    }

    /**
     * When the list is empty the input box gets focus. When there are rows, the host reports
     * Isloadingok and the guide flag is false, it simulates a click on row mTranslatePostion + 1.
     * For example, 4 clicks child index 5 at position 5, with the item id taken from position 5.
     */
    public void refreshMaskLocation() {
	L.e("ChatAdapter_Position=", String.valueOf(mTranslatePostion));
	// 判断列表是否为空，为空时让输入框获取焦点
	if (activity instanceof ChatActivity) {
	    if (getCount() <= 0) {
		((ChatActivity) activity).editRequestFocus();
	    }
	}
	if (activity instanceof ChatActivity) {
	    if (getCount() > 0 && ((ChatActivity) activity).Isloadingok) {
		if (!NoviceGuideUtil.getInstance(mContext).getTranslateGuide()) {
		    ListView listView = ((ChatActivity) activity).getListView();
		    listView.performItemClick(
			    listView.getChildAt(mTranslatePostion + 1),
			    mTranslatePostion + 1,
			    listView.getItemIdAtPosition(mTranslatePostion + 1));
		}
	    }
	}
    }

    /**
     * Unlike refresh, both codes are always posted without merging, and the rebuild is queued
     * before the jump so the jump uses the new length.
     */
    public void refreshSelectLast() {
	if (!NoviceGuideUtil.getInstance(mContext).getTranslateGuide()) {
	    if (activity instanceof ChatActivity) {
		((ChatActivity) activity).OnInterrupt(null);
	    }
	}
	handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
	handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    /**
     * The rebuild goes first, then the selection at the given position, which keeps the view in
     * place after a reload; DownLoaderTask passes the first visible position.
     */
    public void refreshSeekTo(int position) {
	handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
	Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
	msg.arg1 = position;
	handler.sendMessage(msg);
    }

    @Override
    public EMMessage getItem(int position) {
	// Returns null before the first rebuild and for positions at or past the end of the snapshot.
	return messages != null && position < messages.length ? messages[position] : null;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public int getViewTypeCount() {
	// Must stay at least one more than the largest MESSAGE_TYPE constant, which is 14.
	return 15;
    }

    @Override
    public int getItemViewType(int position) {
	// A null item, or a type other than IMAGE, VOICE, VIDEO or TXT, gives -1, the value
	// AdapterView uses for rows it does not recycle. For example, a received TXT message with
	// messagetype "8" maps to MESSAGE_TYPE_RECV_GIF, which is 8.
	EMMessage message = getItem(position);
	if (message == null) {
	    return -1;
	}
	switch (message.getType()) {
	case IMAGE:
	    return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE
		    : MESSAGE_TYPE_SENT_IMAGE;

	case VOICE:
	    return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE
		    : MESSAGE_TYPE_SENT_VOICE;

	case VIDEO:
	    return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO
		    : MESSAGE_TYPE_SENT_VIDEO;
	case TXT:
	    // With the "" default, a text message that has no messagetype attribute falls through to
	    // the plain text row.
	    String messagetype = message.getStringAttribute("messagetype", "");
	    // 系统提示消息
	    if (messagetype.equals("1") || messagetype.equals("20")
		    || messagetype.equals("21") || messagetype.equals("22")
		    || messagetype.equals("23") || messagetype.equals("27")
		    || messagetype.equals("28")) {
		return MESSAGE_TYPE_HINT_SINGLE;
	    }
	    // 翻译邀请/自助购买消息/回复消息
	    else if (messagetype.equals("14") || messagetype.equals("16")
		    || messagetype.equals("15") || messagetype.equals("17")) {
		return MESSAGE_TYPE_HINT_SKIP;
	    }
	    // 公告
	    else if (messagetype.equals("3") || messagetype.equals("4") || messagetype.equals("5")
		    || messagetype.equals("6") || messagetype.equals("7")) {
		return MESSAGE_TYPE_ANNOUNCEMENT;
	    }
	    // 表情
	    else if (messagetype.equals("8")) {
		return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_GIF
			: MESSAGE_TYPE_SENT_GIF;
	    }
	    // 红包消息
	    else if (messagetype.equals("25") || messagetype.equals("26")) {
		return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_RED_PACKET
			: MESSAGE_TYPE_SENT_RED_PACKET;
	    } else {
		return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT
			: MESSAGE_TYPE_SENT_TXT;
	    }
	}
	return -1;
    }

    /**
     * Inflates without a parent, so the root layout params written in each XML file are not
     * applied. The default branch covers -1 types and picks a text layout by direction.
     */
    private View createViewByMessage(EMMessage message, int position) {

	switch (getItemViewType(position)) {
	case MESSAGE_TYPE_SENT_IMAGE:
	    return inflater.inflate(R.layout.chat_picture_row_sent, null);
	case MESSAGE_TYPE_SENT_VOICE:
	    return inflater.inflate(R.layout.chat_voice_row_sent, null);
	case MESSAGE_TYPE_SENT_VIDEO:
	    return inflater.inflate(R.layout.chat_video_row_sent, null);
	case MESSAGE_TYPE_SENT_TXT:
	    return inflater.inflate(R.layout.chat_message_row_sent, null);
	case MESSAGE_TYPE_RECV_IMAGE:
	    return inflater.inflate(R.layout.chat_picture_row_received, null);
	case MESSAGE_TYPE_RECV_VOICE:
	    return inflater.inflate(R.layout.chat_voice_row_received, null);
	case MESSAGE_TYPE_RECV_VIDEO:
	    return inflater.inflate(R.layout.chat_video_row_received, null);
	case MESSAGE_TYPE_RECV_TXT:
	    return inflater.inflate(R.layout.chat_message_row_received, null);
	// 收发gif图片消息
	case MESSAGE_TYPE_RECV_GIF:
	    return inflater.inflate(R.layout.chat_gif_row_received, null);
	case MESSAGE_TYPE_SENT_GIF:
	    return inflater.inflate(R.layout.chat_gif_row_sent, null);
	case MESSAGE_TYPE_HINT_SINGLE:
	    return inflater.inflate(R.layout.chat_hint_row, null);
	case MESSAGE_TYPE_HINT_SKIP:
	    return inflater.inflate(R.layout.chat_hint_row_skip, null);
	case MESSAGE_TYPE_ANNOUNCEMENT:
	    return inflater.inflate(R.layout.chat_announcement_row, null);
	case MESSAGE_TYPE_SENT_RED_PACKET:
	    return inflater.inflate(R.layout.chat_red_packet_sent, null);
	case MESSAGE_TYPE_RECV_RED_PACKET:
	    return inflater.inflate(R.layout.chat_red_packet_recv, null);
	default:
	    return message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(
		    R.layout.chat_message_row_received, null) : inflater.inflate(
		    R.layout.chat_message_row_sent, null);

	}
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
	// The stored translation is read once per bind and passed to handleTextMessage; rows of other
	// types ignore it.
	final EMMessage message = getItem(position);
	// 翻译内容
	Map<String, Object> trMap = getTrContent(message.getMsgId());
	// Both strings stay empty when there is no stored record; handleTextMessage treats a trstate
	// of "1" as a request still in progress.
	String isTr = "";
	String trContent = "";
	if (trMap != null) {
	    isTr = (String) trMap.get("trstate");
	    trContent = (String) trMap.get("trcontent");
	}

	// The default here is "-1" rather than "", but both values land in the plain-text branches
	// below.
	String messagetype = message.getStringAttribute("messagetype", "-1");
	ViewHolder holder;

	// The holder is built only for a freshly inflated row and depends on ListView returning a
	// convertView of the same view type. Only the fields that the current layout has are set; the
	// rest stay null, which is why the later code checks sendfial_iv, time_layout and
	// tv_chat_video_percentage before using them.
	if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = createViewByMessage(message, position);
	    // Sent and received picture layouts share these view ids, so one lookup block serves both
	    // directions.
	    if (message.getType() == EMMessage.Type.IMAGE) {
		try {
		    holder.time_layout = (LinearLayout) convertView
			    .findViewById(R.id.time_linearlayout);
		    holder.time_textview = ((TextView) convertView.findViewById(R.id.data_time));
		    holder.head_imageview = ((RoundedImageView) convertView
			    .findViewById(R.id.head_icon));
		    holder.sendfial_iv = (ImageView) convertView.findViewById(R.id.send_fail);
		    holder.sending_bar = (ProgressBar) convertView
			    .findViewById(R.id.send_progressbar);
		    holder.iv_content_image = ((ImageView) convertView
			    .findViewById(R.id.send_image_content));
		} catch (Exception e) {
		    e.printStackTrace();
		}

	    } else if (message.getType() == EMMessage.Type.VIDEO) {
		// Video rows also carry the play icon, the size, the length and the percentage label that
		// the upload and download progress code writes to.
		try {
		    holder.time_layout = (LinearLayout) convertView
			    .findViewById(R.id.time_linearlayout);
		    holder.time_textview = ((TextView) convertView.findViewById(R.id.data_time));
		    holder.head_imageview = ((RoundedImageView) convertView
			    .findViewById(R.id.head_icon));
		    holder.sendfial_iv = (ImageView) convertView.findViewById(R.id.send_fail);
		    holder.sending_bar = (ProgressBar) convertView
			    .findViewById(R.id.send_progressbar);
		    holder.iv_content_voideo = ((MidRoundImageVew) convertView
			    .findViewById(R.id.chatting_content_iv));
		    holder.iv_chat_video_play = ((ImageView) convertView
			    .findViewById(R.id.chatting_status_btn));
		    holder.tv_chat_video_size = (TextView) convertView
			    .findViewById(R.id.chatting_size_iv);
		    holder.tv_chat_video_length = (TextView) convertView
			    .findViewById(R.id.chatting_length_iv);
		    holder.tv_chat_video_percentage = (TextView) convertView
			    .findViewById(R.id.percentage);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    } else if (message.getType() == EMMessage.Type.TXT) {
		// 系统消息类型
		if (messagetype.equals("1") || messagetype.equals("20") || messagetype.equals("21")
			|| messagetype.equals("22") || messagetype.equals("23")
			|| messagetype.equals("27") || messagetype.equals("28")) {
		    // System notice rows have only the time header and one text view: no avatar and no
		    // send state.
		    try {
			holder.time_layout = (LinearLayout) convertView
				.findViewById(R.id.time_linearlayout);
			holder.time_textview = ((TextView) convertView.findViewById(R.id.data_time));
			holder.tv_chat_sysmessage_hint = (TextView) convertView
				.findViewById(R.id.tv_chat_sysmessage_hint);
		    } catch (Exception e) {

			e.printStackTrace();
		    }
		}
		// 翻译消息表单提示消息
		else if (messagetype.equals("14") || messagetype.equals("16")
			|| messagetype.equals("15") || messagetype.equals("17")) {
		    // Hint rows with a button keep the hint text and the tappable label that
		    // handleSkipHintMessage wires up.
		    try {
			holder.time_layout = (LinearLayout) convertView
				.findViewById(R.id.time_linearlayout);
			holder.time_textview = ((TextView) convertView.findViewById(R.id.data_time));
			holder.tv_chat_message_hint = (TextView) convertView
				.findViewById(R.id.tv_chat_message_hint);
			holder.tv_chat_message_hint_ok = (TextView) convertView
				.findViewById(R.id.tv_chat_message_hint_ok);
		    } catch (Exception e) {

			e.printStackTrace();
		    }
		}
		// 公告
		else if (messagetype.equals("3") || messagetype.equals("4")
			|| messagetype.equals("5") || messagetype.equals("6")
			|| messagetype.equals("7")) {
		    // In announcement rows the avatar has its own id, and the skip container is what gets
		    // hidden for messagetype 7.
		    try {
			holder.time_layout = (LinearLayout) convertView
				.findViewById(R.id.time_linearlayout);
			holder.time_textview = ((TextView) convertView.findViewById(R.id.data_time));
			holder.head_imageview = ((RoundedImageView) convertView
				.findViewById(R.id.iv_chat_announcement_avatar));
			holder.tv_chat_announcement_content = (TextView) convertView
				.findViewById(R.id.tv_chat_announcement_content);
			holder.tv_chat_announcement_skiphint = (TextView) convertView
				.findViewById(R.id.tv_chat_announcement_skiphint);
			holder.tv_chat_announcement_skiphint = (TextView) convertView
				.findViewById(R.id.tv_chat_announcement_skiphint);
			holder.rl_chat_announcement_skip = (RelativeLayout) convertView
				.findViewById(R.id.rl_chat_announcement_skip);
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		} else if (messagetype.equals("8")) {
		    // This branch has no try/catch, unlike its neighbours, so a missing id would surface
		    // here.
		    holder.time_layout = (LinearLayout) convertView
			    .findViewById(R.id.time_linearlayout);
		    holder.time_textview = ((TextView) convertView.findViewById(R.id.data_time));
		    holder.head_imageview = ((RoundedImageView) convertView
			    .findViewById(R.id.head_icon));
		    holder.gi_content = (GifImageView) convertView.findViewById(R.id.gi_chat);
		    holder.sendfial_iv = (ImageView) convertView.findViewById(R.id.send_fail);
		    holder.sending_bar = (ProgressBar) convertView
			    .findViewById(R.id.send_progressbar);
		}
		// 红包消息类型
		else if (messagetype.equals("25") || messagetype.equals("26")) {
		    // Red-packet rows reuse two holder fields: rl_chat_announcement_skip holds the
		    // tappable packet area and tv_trContent holds the open label.
		    holder.time_layout = (LinearLayout) convertView
			    .findViewById(R.id.time_linearlayout);
		    holder.time_textview = ((TextView) convertView.findViewById(R.id.data_time));
		    holder.head_imageview = ((RoundedImageView) convertView
			    .findViewById(R.id.head_icon));

		    holder.sendfial_iv = (ImageView) convertView.findViewById(R.id.send_fail);
		    holder.sending_bar = (ProgressBar) convertView
			    .findViewById(R.id.send_progressbar);
		    holder.tv_red_packet_message = (TextView) convertView
			    .findViewById(R.id.tv_red_packet_message);
		    holder.iv_red_packet_image = ((ImageView) convertView
			    .findViewById(R.id.send_image_content));
		    holder.rl_chat_announcement_skip = (RelativeLayout) convertView
			    .findViewById(R.id.send_image_parent);
		    holder.tv_trContent = (TextView) convertView.findViewById(R.id.tv_red_packet_open);
		}
		// 普通消息类型
		else {
		    // Plain text rows fill the largest set of fields, including every translation view
		    // that handleTextMessage toggles; any lookup failure here is swallowed.
		    try {
			holder.time_layout = (LinearLayout) convertView
				.findViewById(R.id.time_linearlayout);
			holder.time_textview = ((TextView) convertView.findViewById(R.id.data_time));
			holder.head_imageview = ((RoundedImageView) convertView
				.findViewById(R.id.head_icon));
			holder.sendfial_iv = (ImageView) convertView.findViewById(R.id.send_fail);
			holder.sending_bar = (ProgressBar) convertView
				.findViewById(R.id.send_progressbar);
			holder.tv_content = (LongClickTextView) convertView.findViewById(R.id.content);
			holder.iv_translate = (ImageView) convertView
				.findViewById(R.id.tv_translate_item_talk);
			holder.fl_translate = (FrameLayout) convertView
				.findViewById(R.id.trans_btn_layout);
			holder.tv_trContent = (TextView) convertView
				.findViewById(R.id.tv_transcontent_item_talk);
			holder.fl_trContent = (FrameLayout) convertView
				.findViewById(R.id.fl_transcontent);
			holder.iv_translate_anim = (ProgressBar) convertView
				.findViewById(R.id.tv_findtranslate_item_talk);
		    } catch (Exception e) {

		    }
		}
	    } else if (message.getType() == EMMessage.Type.VOICE) {
		try {
		    holder.time_layout = (LinearLayout) convertView
			    .findViewById(R.id.time_linearlayout);
		    holder.time_textview = ((TextView) convertView.findViewById(R.id.data_time));
		    holder.head_imageview = ((RoundedImageView) convertView
			    .findViewById(R.id.head_icon));
		    holder.sendfial_iv = (ImageView) convertView.findViewById(R.id.send_fail);
		    holder.sending_bar = (ProgressBar) convertView
			    .findViewById(R.id.send_progressbar);
		    holder.voice_layout = convertView.findViewById(R.id.voice_layout);
		    holder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
		    holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
		    holder.iv_see = (ImageView) convertView.findViewById(R.id.iv_see);
		} catch (Exception e) {

		}

	    }
	    // The holder is stored on the row so that later binds of a recycled row skip the lookups.
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	// Only IMAGE, VOICE, VIDEO and TXT get content binding; rows of any other type still get the
	// resend and time-header handling below.
	switch (message.getType()) {
	case IMAGE:
	    L.e(TAG, "SHOW IMAGE MESSAGE....");
	    handleImageMessage(message, holder, position, convertView);
	    break;
	case VOICE:
	    // 处理语音消息
	    handleVoiceMessage(message, holder, position, convertView);
	    break;
	case VIDEO:
	    handleVideoMessage(message, holder, position, convertView);
	    break;
	case TXT:
	    L.e(TAG, "SHOW TXT MESSAGE....");
	    // Messagetype 1, 27 and 28 all go to handleHintmessage; 20 to 23 each have their own
	    // group-notice binder.
	    if (messagetype.equals("1")) {
		handleHintmessage(message, holder, position, convertView);
	    } else if (messagetype.equals("20")) {
		// 群聊有新人加入
		handleHaveJoinedGroupMessage(message, holder, position);
	    } else if (messagetype.equals("21")) {
		// 群聊修改群名称
		handleChangeGroupNameMessage(message, holder, position);
	    } else if (messagetype.equals("22")) {
		// 群聊修改群介绍
		handleChangeGroupDesMessage(message, holder, position);
	    } else if (messagetype.equals("23")) {
		// 群聊修改群头像
		handleChangeGroupAvatarMessage(message, holder, position);
	    } else if (messagetype.equals("27") || messagetype.equals("28")) {
		// 接收红包消息
		handleHintmessage(message, holder, position, convertView);
	    }
	    // 翻译消息表单提示消息
	    else if (messagetype.equals("14") || messagetype.equals("16") || messagetype.equals("15")
		    || messagetype.equals("17")) {
		handleSkipHintMessage(message, holder, position);
	    }
	    // 公告
	    else if (messagetype.equals("3") || messagetype.equals("4") || messagetype.equals("5")
		    || messagetype.equals("6") || messagetype.equals("7")) {
		handleAnnouncementMessage(message, holder, position);
	    } else if (messagetype.equals("8")) {
		// 表情
		handleGifMessage(message, holder, position);
	    }
	    // 红包消息
	    else if (messagetype.equals("25") || messagetype.equals("26")) {
		handleRedPacketMessage(message, holder, position);
	    }
	    // 普通消息
	    else {
		handleTextMessage(message, trContent, holder, position, isTr);
	    }

	    break;
	default:
	    break;
	}
	// The resend listener is set again on every bind, so a recycled row always resends the message
	// now shown in it.
	if (holder.sendfial_iv != null) {
	    // resend button
	    holder.sendfial_iv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Opens the confirm dialog activity for a result. Each message type uses its own
		    // request code, so the result comes back tagged with the kind of message to resend.
		    Intent intent = new Intent(activity, AlertDialog.class);
		    intent.putExtra("msg", activity.getString(R.string.confirm_resend));
		    intent.putExtra("cancel", true);
		    intent.putExtra("position", position);
		    // ChatActivity resends the message at resendPos once the dialog answers OK.
		    ChatActivity.resendPos = position;
		    if (message.getType() == EMMessage.Type.TXT)
			activity.startActivityForResult(intent, 1005);
		    else if (message.getType() == EMMessage.Type.VOICE)
			activity.startActivityForResult(intent, 1006);
		    else if (message.getType() == EMMessage.Type.IMAGE)
			activity.startActivityForResult(intent, 1007);
		    else if (message.getType() == EMMessage.Type.LOCATION)
			activity.startActivityForResult(intent, 1008);
		    else if (message.getType() == EMMessage.Type.FILE)
			activity.startActivityForResult(intent, 1010);
		    else if (message.getType() == EMMessage.Type.VIDEO) {
			activity.startActivityForResult(intent, 1014);
		    }

		}
	    });
	}
	// The first row always shows its time. Each later row shows its time only when there is no
	// previous message or DateUtils.isCloseEnough says the two send times are not close.
	if (holder.time_layout != null) {
	    if (position == 0) {
		holder.time_layout.setVisibility(View.VISIBLE);
		holder.time_textview.setText(Util.getLocalDataTime(message.getMsgTime()));
	    } else {
		EMMessage prevMessage = getItem(position - 1);
		if (prevMessage != null
			&& DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
		    holder.time_layout.setVisibility(View.GONE);
		} else {
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date date = new Date(message.getMsgTime());
		    sdf.format(date);
		    holder.time_textview.setText(Util.getLocalDataTime(message.getMsgTime()));
		    holder.time_layout.setVisibility(View.VISIBLE);
		}
	    }
	}
	return convertView;
    }

    /**
     * 加载头像
     */
    private void setUserAvatar(final EMMessage message, ImageView imageView) {
	// Received one-to-one messages use the partner's avatar from the constructor; in group chat
	// the message's own gagaid, avatar and nickname attributes are used instead; sent messages use
	// the current user's avatar.
	String hearUrl;
	if (message.direct == EMMessage.Direct.RECEIVE) {
	    hearUrl = chatHeadUrl;
	    String gagaid = chatGaGaId;
	    String name = chatNick;
	    if (message.getChatType() == EMMessage.ChatType.GroupChat) {
		gagaid = message.getStringAttribute("gagaid", "");
		hearUrl = message.getStringAttribute("avatar", "");
		name = message.getStringAttribute("nickname", "");
	    }
	    // The profile click is added only for received rows and never for service accounts; it
	    // captures final copies of the id and name chosen above.
	    if (imageView != null && isServiceAccount != 1) {
		final String finalGagaid = gagaid;
		final String finalName = name;
		imageView.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View arg0) {
			Intent intent = new Intent(mContext, PeoplePageActivity.class);
			intent.putExtra("gagaid", finalGagaid);
			intent.putExtra("name", finalName);
			mContext.startActivity(intent);
		    }
		});

	    }
	} else {
	    // 发送消息头像为自己的头像
	    hearUrl = GaGaApplication.getInstance().getUser_2().getAvatarUrl();
	}
	// Util.getPicUrl turns the stored value into the address Glide loads, and the default portrait
	// shows until the load finishes.
	Glide.with(mContext).load(Util.getPicUrl(hearUrl)).placeholder(R.drawable.default_portrait)
		.into(imageView);

    }

    /**
     * 文本消息
     */
    @SuppressWarnings("deprecation")
    private void handleTextMessage(final EMMessage message, final String trContent,
	    final ViewHolder holder, int position, String isTr) {
	// 加载头像
	setUserAvatar(message, holder.head_imageview);
	// 加载文本信息
	TextMessageBody txtBody = (TextMessageBody) message.getBody();
	// The raw text is what gets translated; the SmileUtils span is used only for display.
	final String content = txtBody.getMessage().toString();
	SpannableString span = SmileUtils.getMessage(txtBody.getMessage());
	holder.tv_content.setText(span, TextView.BufferType.SPANNABLE);
	// 加载翻译时参数
	String targetImUser = message.getTo();
	// translate参数 0-自己发送的消息 1-收到的消息
	int translateType;
	// Group chat overrides the direction rule: even your own group message is sent as type 1, and
	// the target becomes the current user's IM account, so the translation API always receives a
	// target that is set.
	if (message.direct == EMMessage.Direct.SEND) {
	    translateType = 0;
	} else {
	    translateType = 1;
	}
	if (message.getChatType() == EMMessage.ChatType.GroupChat) {
	    translateType = 1;
	    targetImUser = GaGaApplication.getInstance().getUser_2().getImUser();
	}
	// Final copies, so that the anonymous listeners below can capture them.
	final int finalTranslateType = translateType;
	final String finalTargetImUser = targetImUser;
	// 加载长按功能
	holder.tv_content.setPopupViewText(R.string.translate);
	// 长按事件
	holder.tv_content.setLongClickListener(new LongClickTextView.LongClickListener() {
	    @Override
	    public void onLongCLick() {
		// A long press opens the language-choice dialog when a translation already exists;
		// otherwise it runs the automatic first translation. Both share the same target and type.
		if (!StringUtil.isEmpty(trContent)) {
		    reTranslate(finalTargetImUser, message.getMsgId(), content, finalTranslateType,
			    holder);
		} else {
		    firstTranslate(finalTargetImUser, message.getMsgId(), content,
			    finalTranslateType, holder);
		}

	    }
	});
	// The translate icon always requests a first translation, whatever has been stored.
	holder.iv_translate.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		firstTranslate(finalTargetImUser, message.getMsgId(), content, finalTranslateType,
			holder);

	    }
	});

	// 加载翻译状态
	// 1 服务号/纯表情类型，不会显示翻译按钮
	if (isServiceAccount == 1 || SmileUtils.onlyFace(content)) {
	    // Service accounts and text made only of emoji get -1 in place of a popup string resource,
	    // and every translation view is hidden.
	    holder.tv_content.setPopupViewText(-1);
	    holder.fl_translate.setVisibility(View.GONE);
	    holder.fl_trContent.setVisibility(View.GONE);
	    holder.tv_trContent.setVisibility(View.GONE);
	}
	// 2 有翻译内容的情况
	else if (!StringUtil.isEmpty(trContent)) {
	    // When a stored translation exists, it is shown under the message and the long-press label
	    // changes to re-translate.
	    holder.tv_content.setPopupViewText(R.string.re_translate);
	    holder.fl_translate.setVisibility(View.GONE);
	    holder.fl_trContent.setVisibility(View.VISIBLE);
	    holder.tv_trContent.setVisibility(View.VISIBLE);
	    holder.tv_trContent.setText(trContent);

	}
	// 3 无翻译内容的情况
	else {

	    // 3.1 翻译中的情况
	    if (StringUtil.equals(isTr, "1")) {
		// A request still in progress swaps the translate icon for the spinner and passes -1 in
		// place of the long-press label.
		holder.tv_content.setPopupViewText(-1);
		holder.iv_translate.setVisibility(View.GONE);
		holder.iv_translate_anim.setVisibility(View.VISIBLE);
	    }

	    // 3.2 未翻译的情况
	    else {
		holder.tv_content.setPopupViewText(R.string.translate);
		holder.iv_translate.setVisibility(View.VISIBLE);
		holder.iv_translate_anim.setVisibility(View.GONE);
		holder.fl_trContent.setVisibility(View.GONE);
		holder.fl_translate.setVisibility(View.VISIBLE);
		// Each bind of an untranslated row records its position and calls refreshMaskLocation, so
		// the last such row bound is the one the guide click targets.
		mTranslatePostion = position;
		refreshMaskLocation();
	    }
	}

	// 群聊情况下的处理
	if (message.getChatType() == EMMessage.ChatType.GroupChat) {
	    // 自己发的消息不显示翻译
	    if (message.direct == EMMessage.Direct.SEND) {
		// This runs after the state logic above, so your own messages in a group never show
		// translation views, whatever the stored state.
		holder.fl_translate.setVisibility(View.GONE);
		holder.fl_trContent.setVisibility(View.GONE);
	    }
	}
	// For sent messages, binding a row whose status is CREATE, or any status not listed, is what
	// starts the send; FAIL and INPROGRESS also hide the translate button.
	if (message.direct == EMMessage.Direct.SEND) {
	    switch (message.status) {
	    case CREATE:
		sendMsgInBackground(message, holder);
		break;
	    case SUCCESS:
		holder.sending_bar.setVisibility(View.GONE);
		holder.sendfial_iv.setVisibility(View.GONE);
		break;
	    case FAIL:
		holder.sending_bar.setVisibility(View.GONE);
		holder.sendfial_iv.setVisibility(View.VISIBLE);
		holder.fl_translate.setVisibility(View.GONE);
		break;
	    case INPROGRESS:
		holder.sending_bar.setVisibility(View.VISIBLE);
		holder.sendfial_iv.setVisibility(View.GONE);
		holder.fl_translate.setVisibility(View.GONE);
		break;
	    default:
		sendMsgInBackground(message, holder);
	    }
	}

    }

    /**
     * The body must hold "package_name", split at the first underscore. For "pack_smile_01" the
     * package is "pack", the name is "smile_01", and the path is faceAddress +
     * "pack/pack/smile_01.gif".
     */
    private void handleGifMessage(final EMMessage message, final ViewHolder holder,
	    final int position) {
	// 加载头像
	setUserAvatar(message, holder.head_imageview);
	// 取gif路径
	TextMessageBody txtBody = (TextMessageBody) message.getBody();
	String content = txtBody.getMessage().toString();
	String packagename = content.substring(0, content.indexOf("_"));
	String name = content.substring(content.indexOf("_") + 1, content.length());
	String path = Common.faceAddress + packagename + "/" + packagename + "/" + name + ".gif";
	File giffile = new File(path);
	// Both parts are checked before they go into a path. A rejected name shows the default image
	// and starts no download.
	boolean validName = isPlainFileName(packagename) && isPlainFileName(name);
	if (validName && giffile.exists()) {
	    holder.gi_content.setImageURI(Uri.parse("file://" + path));
	} else {
	    // If the gif file is absent, the default image is shown and the package archive is fetched
	    // in the background; when the task ends, the list reloads at its current scroll position.
	    holder.gi_content.setImageResource(R.drawable.default_portrait);
	    if (validName) {
		try {
		    new DownLoaderTask("https://sources.facepack.example/settings/facebag/"
			    + packagename + ".zip", Common.faceAddress + File.separator
			    + packagename + ".zip", mContext, position).execute();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}

	if (message.direct == EMMessage.Direct.SEND) {
	    switch (message.status) {
	    case CREATE:
		sendMsgInBackground(message, holder);
		break;
	    case SUCCESS:
		holder.sending_bar.setVisibility(View.GONE);
		holder.sendfial_iv.setVisibility(View.GONE);
		break;
	    case FAIL:
		holder.sending_bar.setVisibility(View.GONE);
		holder.sendfial_iv.setVisibility(View.VISIBLE);
		break;
	    case INPROGRESS:
		holder.sending_bar.setVisibility(View.VISIBLE);
		holder.sendfial_iv.setVisibility(View.GONE);
		break;
	    default:
		sendMsgInBackground(message, holder);
	    }
	}

    }

    /**
     * Accepts a name only if it is non-null, is neither "." nor "..", and contains no forward
     * slash, backslash or platform separator. This keeps each part a single path element, so
     * "../x" is rejected.
     */
    private static boolean isPlainFileName(String name) {
	return name != null && !name.equals(".") && !name.equals("..")
		&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
		&& name.indexOf(File.separatorChar) < 0;
    }

    private void handleRedPacketMessage(final EMMessage message, final ViewHolder holder,
	    final int position) {
	// 加载头像
	setUserAvatar(message, holder.head_imageview);
	// 红包消息
	TextMessageBody txtBody = (TextMessageBody) message.getBody();

	String content = txtBody.getMessage().toString();
	// An empty body shows the default greeting from resources.
	if ("".equals(content)) {
	    holder.tv_red_packet_message.setText(mContext
		    .getString(R.string.red_packet_message_default));
	} else {
	    holder.tv_red_packet_message.setText(content);
	}

	// 红包类型
	if (StringUtil.equals(message.getStringAttribute("moneyType", "1"), "1")) {
	    holder.iv_red_packet_image.setImageResource(R.drawable.chat_item_red_packet_rmb);
	} else {
	    holder.iv_red_packet_image.setImageResource(R.drawable.chat_item_red_packet_usd);
	}


	// Only gagaid, redPacketId and groupno are kept for the click handler below.
	final String gagaid = message.getStringAttribute("gagaid", "");
	message.getStringAttribute("avatar", "");
	message.getStringAttribute("nickname", "");
	final String redPacketId = message.getStringAttribute("redPacketId", "");
	message.getStringAttribute("moneyType", "");
	message.getStringAttribute("total", "");
	message.getStringAttribute("redPacketType", "");
	message.getBooleanAttribute("isOpen", false);
	final String groupNo = message.getStringAttribute("groupno", "");
	message.getStringAttribute("oneTotal", "");
	// 加载发送状态
	if (message.direct == EMMessage.Direct.SEND) {
	    // Same send-state handling as text rows: CREATE and unlisted statuses start the send.
	    switch (message.status) {
	    case CREATE:
		sendMsgInBackground(message, holder);
		break;
	    case SUCCESS:
		holder.sending_bar.setVisibility(View.GONE);
		holder.sendfial_iv.setVisibility(View.GONE);
		break;
	    case FAIL:
		holder.sending_bar.setVisibility(View.GONE);
		holder.sendfial_iv.setVisibility(View.VISIBLE);
		break;
	    case INPROGRESS:
		holder.sending_bar.setVisibility(View.VISIBLE);
		holder.sendfial_iv.setVisibility(View.GONE);
		break;
	    default:
		sendMsgInBackground(message, holder);
	    }
	}



	// 点击事件
	holder.rl_chat_announcement_skip.setOnClickListener(new View.OnClickListener() {

	    // A tap posts to the chat screen's handler: obj 503 with packet id, own id and message for
	    // your own one-to-one packet; 502 with chatType "1" for someone else's one-to-one packet;
	    // 501 with sender, group and redPacketType "2" in group chat.
	    @Override
	    public void onClick(View v) {
		// 单聊
		if (message.getChatType() == EMMessage.ChatType.Chat) {
		    // 点击自己发的红包消息
		    if (message.direct == EMMessage.Direct.SEND) {
			Message handlemessage = new Message();
			handlemessage.obj = 503;
			Bundle bundle = new Bundle();
			bundle.putString("redPacketId", message.getStringAttribute("redPacketId", "")
				.toString());
			bundle.putString("sendGaGaId", GaGaApplication.getInstance().getUser_2()
				.getGagaId());
			bundle.putParcelable("message", message);
			handlemessage.setData(bundle);
			chatactivityhandle.sendMessage(handlemessage);
		    } else {
			// 点击别人发的红包消息
			Message handlemessage = new Message();
			handlemessage.obj = 502;
			Bundle bundle = new Bundle();

			bundle.putString("redPacketId", redPacketId);
			bundle.putParcelable("message", message);
			bundle.putString("chatType", "1");
			handlemessage.setData(bundle);
			chatactivityhandle.sendMessage(handlemessage);
		    }
		}
		// 群聊
		else {
		    Message handlemessage = new Message();
		    handlemessage.obj = 501;
		    Bundle bundle = new Bundle();
		    bundle.putString("sendGaGaId", gagaid);
		    bundle.putString("groupId", groupNo);
		    bundle.putString("redPacketId", redPacketId);
		    bundle.putString("redPacketType", "2");
		    bundle.putParcelable("message", message);
		    handlemessage.setData(bundle);
		    chatactivityhandle.sendMessage(handlemessage);

		}


	    }
	});

    }

    /**
     * 图片消息
     */
    private void handleImageMessage(final EMMessage message, final ViewHolder holder,
	    final int position, View convertView) {
	//加载头像
	setUserAvatar(message, holder.head_imageview);
	holder.sending_bar.setTag(position);
	// Received pictures return early and never reach the send-state logic. While still downloading
	// they show a placeholder and progress; after that they load the remote URL, and a tap opens
	// the detail view with that URL.
	if (message.direct == EMMessage.Direct.RECEIVE) {
	    if (message.status == EMMessage.Status.INPROGRESS) {
		holder.iv_content_image.setImageResource(R.drawable.default_portrait_find);
		showDownloadImageProgress(message, holder);
	    } else {
		holder.sending_bar.setVisibility(View.GONE);
		ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
		final String loadUrl = imgBody.getRemoteUrl();
		Glide.with(mContext).load(Util.getPicUrl(loadUrl))
			.placeholder(R.drawable.alrum_default_icon).into(holder.iv_content_image);
		holder.iv_content_image.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			Intent intent = new Intent(mContext, ImageDetailActivity.class);
			intent.putExtra("url", loadUrl);
			mContext.startActivity(intent);
		    }
		});
	    }
	    return;
	}
	// Sent pictures show the local file; a tap passes the local path if the file still exists and
	// the remote URL otherwise.
	final ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
	final String filePath = imgBody.getLocalUrl();

	Glide.with(mContext).load(filePath).placeholder(R.drawable.alrum_default_icon)
		.into(holder.iv_content_image);
	holder.iv_content_image.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(mContext, ImageDetailActivity.class);
		File file = new File(filePath);
		if (file.exists()) {
		    intent.putExtra("url", filePath);
		} else {
		    intent.putExtra("url", imgBody.getRemoteUrl());

		}
		mContext.startActivity(intent);
	    }
	});
	// SUCCESS and FAIL set the icons directly; INPROGRESS polls; CREATE and any other status call
	// sendPictureMessage, which starts the upload.
	switch (message.status) {
	case SUCCESS:
	    holder.sending_bar.setVisibility(View.GONE);
	    holder.sendfial_iv.setVisibility(View.GONE);
	    break;
	case FAIL:
	    holder.sending_bar.setVisibility(View.GONE);
	    holder.sendfial_iv.setVisibility(View.VISIBLE);
	    break;
	case INPROGRESS:
	    holder.sendfial_iv.setVisibility(View.GONE);
	    holder.sending_bar.setVisibility(View.VISIBLE);
	    // The timer key is the message id, so a rebind while the upload is running returns at once
	    // and does not start a second timer.
	    if (timers.containsKey(message.getMsgId()))
		return;
	    final Timer timer = new Timer();
	    timers.put(message.getMsgId(), timer);
	    // Polls the message status every 500 ms from time zero on the UI thread and cancels itself
	    // once the status is SUCCESS or FAIL; FAIL also shows the resend icon and an alert.
	    timer.schedule(new TimerTask() {

		@Override
		public void run() {
		    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

			    holder.sending_bar.setVisibility(View.VISIBLE);
			    if (message.status == EMMessage.Status.SUCCESS) {
				holder.sending_bar.setVisibility(View.GONE);
				timer.cancel();
			    } else if (message.status == EMMessage.Status.FAIL) {
				holder.sending_bar.setVisibility(View.GONE);
				holder.sendfial_iv.setVisibility(View.VISIBLE);
				Util.showAlert(activity, activity.getString(R.string.operation_faile));
				timer.cancel();
			    }
			}
		    });
		}
	    }, 0, 500);
	    break;
	default:
	    sendPictureMessage(message, holder);
	}
    }


    /**
     * 语音消息
     */
    private void handleVoiceMessage(final EMMessage message, final ViewHolder holder,
	    final int position, View convertView) {
	//加载头像
	setUserAvatar(message, holder.head_imageview);
	// The length is in whole seconds and is shown as, for example, 5" when positive; zero or less
	// hides the label but keeps its space.
	VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
	// 显示时长
	int len = voiceBody.getLength();
	if (len > 0) {
	    holder.tv_length.setText(voiceBody.getLength() + "\"");
	    holder.tv_length.setVisibility(View.VISIBLE);
	} else {
	    holder.tv_length.setVisibility(View.INVISIBLE);
	}
	// 显示语音图标
	int voicepadding = len * 3 + 8;
	// Bubble padding grows by three per second from 8 and is capped at 100: 10 s gives 38, and 31
	// s would give 101, so 100 is used. Sent rows pad the left side and received rows the right.
	if (voicepadding > 100)
	    voicepadding = 100;
	// 依据语言长度动态调整大小
	if (message.direct == EMMessage.Direct.SEND) {
	    holder.voice_layout.setPadding(voicepadding, 10, 30, 10);
	} else {
	    holder.voice_layout.setPadding(30, 10, voicepadding, 10);
	}

	// The listener gets this adapter as well as the icon and unread views, so playback can update
	// rows.
	holder.voice_layout.setOnClickListener(new VoicePlayClickListener(message, holder.iv_voice,
		holder.iv_see, this, activity, chatImUser));

	// This needs the host to be a ChatActivity. Only the message whose id matches playMsgId while
	// playback is active gets the animated drawable; every other row gets a static frame, so a
	// recycled row does not keep animating.
	if (((ChatActivity) activity).playMsgId != null
		&& ((ChatActivity) activity).playMsgId.equals(message.getMsgId())
		&& VoicePlayClickListener.isPlaying) {
	    if (message.direct == EMMessage.Direct.RECEIVE) {
		holder.iv_voice.setImageResource(R.drawable.voice_from_icon);

	    } else {
		holder.iv_voice.setImageResource(R.drawable.voice_to_icon);
	    }
	    // The cast requires voice_from_icon and voice_to_icon to be animation drawables.
	    AnimationDrawable voiceAnimation = (AnimationDrawable) holder.iv_voice.getDrawable();
	    voiceAnimation.start();
	} else {
	    if (message.direct == EMMessage.Direct.RECEIVE) {
		holder.iv_voice.setImageResource(R.drawable.voice_left_03);

	    } else {
		holder.iv_voice.setImageResource(R.drawable.voice_right_03);
	    }
	}

	// Received voice clips show the unread mark until listened and never reach the send-state
	// switch. A clip still downloading gets a callback that hides the bar, and on success notifies
	// the list so the row rebinds.
	if (message.direct == EMMessage.Direct.RECEIVE) {
	    if (message.isListened()) {
		// 隐藏语音未听标志
		holder.iv_see.setVisibility(View.INVISIBLE);
	    } else {
		holder.iv_see.setVisibility(View.VISIBLE);
	    }
	    // 收到消息
	    L.d(TAG, "it is receive msg");
	    if (message.status == EMMessage.Status.INPROGRESS) {
		holder.sending_bar.setVisibility(View.VISIBLE);
		L.d(TAG, "!!!! back receive");
		((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {

		    @Override
		    public void onSuccess() {
			activity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
				holder.sending_bar.setVisibility(View.INVISIBLE);
				notifyDataSetChanged();
			    }
			});
		    }

		    @Override
		    public void onProgress(int progress, String status) {
		    }

		    @Override
		    public void onError(int code, String message) {
			activity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
				holder.sending_bar.setVisibility(View.INVISIBLE);
			    }
			});
		    }
		});
	    } else {
		holder.sending_bar.setVisibility(View.INVISIBLE);
	    }

	    return;
	}

	// 发送消息
	switch (message.status) {
	// Sent voice clips use the same status rules as text: CREATE and unlisted statuses start the
	// send.
	case CREATE:
	    sendMsgInBackground(message, holder);
	    break;
	case SUCCESS:
	    holder.sending_bar.setVisibility(View.GONE);
	    holder.sendfial_iv.setVisibility(View.GONE);
	    break;
	case FAIL:
	    holder.sending_bar.setVisibility(View.GONE);
	    holder.sendfial_iv.setVisibility(View.VISIBLE);
	    break;
	case INPROGRESS:
	    holder.sending_bar.setVisibility(View.VISIBLE);
	    holder.sendfial_iv.setVisibility(View.GONE);
	    break;
	default:
	    sendMsgInBackground(message, holder);

	}
    }


    /**
     * The button label comes from messagetype 3 to 6, and 7 hides the button. Only 3 (the
     * translation screen) and 5 (the about screen) open anything on tap; parseInt always sees a
     * value from 3 to 7, because only those types are routed here.
     */
    private void handleAnnouncementMessage(final EMMessage message, final ViewHolder holder,
	    final int position) {

	if (StringUtil.equals(message.getStringAttribute("messagetype", ""), "3")) {
	    holder.tv_chat_announcement_skiphint.setText(R.string.purchasenow);
	} else if (StringUtil.equals(message.getStringAttribute("messagetype", ""), "4")) {
	    holder.tv_chat_announcement_skiphint.setText(R.string.viewdetails);
	} else if (StringUtil.equals(message.getStringAttribute("messagetype", ""), "5")) {
	    holder.tv_chat_announcement_skiphint.setText(R.string.update);
	} else if (StringUtil.equals(message.getStringAttribute("messagetype", ""), "6")) {
	    holder.tv_chat_announcement_skiphint.setText(R.string.ok);
	} else if (StringUtil.equals(message.getStringAttribute("messagetype", ""), "7")) {
	    holder.rl_chat_announcement_skip.setVisibility(View.GONE);
	}

	setUserAvatar(message, holder.head_imageview);

	TextMessageBody txtBody = (TextMessageBody) message.getBody();
	String content = txtBody.getMessage().toString();
	holder.tv_chat_announcement_content.setText(content);
	// 点击效果
	holder.rl_chat_announcement_skip.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		switch (Integer.parseInt(message.getStringAttribute("messagetype", "0"))) {
		case 3:
		    // 客户端切换到我的翻译界面
		    mContext.startActivity(new Intent(mContext, MyTranslationActivity.class));
		    break;
		case 4:
		    break;
		case 5:
		    // 客户端升版页面
		    mContext.startActivity(new Intent(mContext, AboutGagaActivity.class));
		    break;
		case 6:
		    break;
		case 7:
		    break;
		default:
		    break;
		}
	    }
	});


    }

    /**
     * skip消息处理方法
     */
    private void handleSkipHintMessage(final EMMessage message, final ViewHolder holder,
	    final int position) {
	String messagetype = message.getStringAttribute("messagetype", "");
	// 翻译邀请
	if (messagetype.equals("14")) {
	    holder.tv_chat_message_hint.setText(R.string.translate_request_man);
	    // enable is read when the row is bound and captured by the listener, so setting the
	    // attribute to false on click takes effect from the next bind.
	    final boolean enable = message.getBooleanAttribute("enable", true);
	    holder.tv_chat_message_hint_ok.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		    // 提示默认为可用
		    if (enable) {
			// 发送邀请后提示不可再用
			sendTranslateInviteToMan();
			// The invite goes out only while enabled; the flag is then cleared on the message held
			// in memory.
			message.setAttribute("enable", false);
		    }
		}
	    });
	}
	// 自助购买
	else if (messagetype.equals("16")) {
	    holder.tv_chat_message_hint.setText(R.string.translate_request_woman);
	    final boolean enable = message.getBooleanAttribute("enable", true);
	    holder.tv_chat_message_hint_ok.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		    // 提示默认为可用
		    if (enable) {
			sendTranslateRewardToMan();
			message.setAttribute("enable", false);
		    }

		}
	    });
	} else if (messagetype.equals("15")) {
	    // 翻译邀请回复
	    holder.tv_chat_message_hint.setText(R.string.translate_response_man);
	    // A reply to an invite opens the translation screen with type 1; a reply to a
	    // self-purchase (17, below) uses type 2 plus the rewardType attribute, which defaults to
	    // 1.
	    holder.tv_chat_message_hint_ok.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		    // 客户端切换到我的翻译界面
		    Intent intent = new Intent(mContext, MyTranslationActivity.class);
		    intent.putExtra("gagaid", chatGaGaId);
		    intent.putExtra("type", 1);
		    mContext.startActivity(intent);
		}
	    });
	} else if (messagetype.equals("17")) {
	    // 翻译自助购买回复
	    holder.tv_chat_message_hint.setText(R.string.translate_response_woman);
	    holder.tv_chat_message_hint_ok.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		    // 客户端切换到我的翻译界面
		    Intent intent = new Intent(mContext, MyTranslationActivity.class);
		    int rewardType = message.getIntAttribute("rewardType", 1);
		    intent.putExtra("gagaid", chatGaGaId);
		    intent.putExtra("type", 2);
		    intent.putExtra("rewardType", rewardType);
		    mContext.startActivity(intent);
		}
	    });
	}
    }

    /**
     * 系统提示消息处理方法
     */
    private void handleHintmessage(final EMMessage message, final ViewHolder holder,
	    final int position, View convertView) {
	String messagetype = message.getStringAttribute("messagetype", "");
	String content;
	// Red-packet notices 27 and 28 build their text: sent direction uses the "you received your
	// own" string, and received direction fills the nickname into the format; an isLast value of
	// "1" appends the "all claimed" hint.
	if (messagetype.equals("27") || messagetype.equals("28")) {
	    if (message.direct == EMMessage.Direct.SEND) {
		content = mContext.getResources().getString(R.string.you_received_self_red_packet);
	    } else {
		String text = mContext.getResources().getString(R.string.received_your_red_packet);
		content = String.format(text, message.getStringAttribute("nickname", ""));
	    }
	    if (StringUtil.equals(message.getStringAttribute("isLast", "0"), "1")) {
		content += mContext.getResources().getString(R.string.red_packet_had_overed_hint);
	    }
	    holder.tv_chat_sysmessage_hint.setText(content);

	    // 只对红包发送者显示
	    if (messagetype.equals("28")) {
		if (GaGaApplication.getInstance().getUser_2().getGagaId()
			.equals(message.getStringAttribute("redPacketGaGaId", ""))) {
		    convertView.setVisibility(View.VISIBLE);
		    holder.tv_chat_sysmessage_hint.setVisibility(View.VISIBLE);
		    holder.time_textview.setVisibility(View.VISIBLE);
		} else {
		    convertView.setVisibility(View.GONE);
		    holder.tv_chat_sysmessage_hint.setVisibility(View.GONE);
		    holder.time_textview.setVisibility(View.GONE);
		}
	    }

	} else {
	    // Other notices, including type 1, show the message body as it is.
	    TextMessageBody txtBody = (TextMessageBody) message.getBody();
	    content = txtBody.getMessage().toString();
	    holder.tv_chat_sysmessage_hint.setText(content);
	}
    }

    /**
     * 群聊中有新人加入群聊处理群聊消息过程
     */
    private void handleHaveJoinedGroupMessage(final EMMessage message, final ViewHolder holder,
	    final int position) {
	// When the joiner's gagaid is the current user's, a fixed "you joined" string is used;
	// otherwise the joiner's nickname is put into the joined format.
	String content;
	String gagaid = message.getStringAttribute("gagaid", "");
	if (StringUtil.equals(gagaid, GaGaApplication.getInstance().getUser_2().getGagaId())) {
	    content = GaGaApplication.getInstance().getApplicationContext().getResources()
		    .getString(R.string.group_add_hint);
	} else {
	    String value = GaGaApplication.getInstance().getApplicationContext().getResources()
		    .getString(R.string.have_joined_group);
	    content = String.format(value, message.getStringAttribute("nickname", ""));
	}
	holder.tv_chat_sysmessage_hint.setText(content);
    }

    /**
     * 群主修改群名称消息处理过程
     */
    private void handleChangeGroupNameMessage(final EMMessage message, final ViewHolder holder,
	    final int position) {
	String content;
	// A missing groupname attribute is formatted as the empty string.
	String name = message.getStringAttribute("groupname", "");

	String value = GaGaApplication.getInstance().getApplicationContext().getResources()
		.getString(R.string.change_group_name);
	content = String.format(value, name);
	holder.tv_chat_sysmessage_hint.setText(content);
    }

    /**
     * 群主修改群描述消息处理过程
     */
    private void handleChangeGroupDesMessage(final EMMessage message, final ViewHolder holder,
	    final int position) {
	String content;

	// Description and avatar changes show fixed strings; the message's attributes are not read.
	content = GaGaApplication.getInstance().getApplicationContext().getResources()
		.getString(R.string.change_group_des);

	holder.tv_chat_sysmessage_hint.setText(content);
    }

    /**
     * 群主修改群头像或群管理员修改群头像过程处理消息
     */
    private void handleChangeGroupAvatarMessage(final EMMessage message, final ViewHolder holder,
	    final int position) {

	String content;

	content = GaGaApplication.getInstance().getApplicationContext().getResources()
		.getString(R.string.change_group_avatar);

	holder.tv_chat_sysmessage_hint.setText(content);
    }

    /**
     * 图片消息
     */
    private void sendPictureMessage(final EMMessage message, final ViewHolder holder) {
	// Starts an upload for picture or video rows that are in CREATE or an unlisted status. It
	// shows the bar and, when the row has a percentage label (video rows), starts it at "0%", then
	// updates it from SDK progress on the UI thread.
	try {
	    message.getTo();

	    // before send, update ui
	    holder.sendfial_iv.setVisibility(View.GONE);
	    holder.sending_bar.setVisibility(View.VISIBLE);
	    if (holder.tv_chat_video_percentage != null) {
		holder.tv_chat_video_percentage.setVisibility(View.VISIBLE);
		holder.tv_chat_video_percentage.setText("0%");
	    }

	    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

		@Override
		public void onSuccess() {
		    Log.d(TAG, "send image message successfully");
		    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // send success
			    holder.sending_bar.setVisibility(View.GONE);
			    if (holder.tv_chat_video_percentage != null)
				holder.tv_chat_video_percentage.setVisibility(View.GONE);
			}
		    });
		}

		@Override
		public void onError(int code, String error) {
		    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // send fail
			    holder.sending_bar.setVisibility(View.GONE);
			    if (holder.tv_chat_video_percentage != null)
				holder.tv_chat_video_percentage.setVisibility(View.GONE);
			    holder.sendfial_iv.setVisibility(View.VISIBLE);
			    // On error the resend icon returns and an alert is shown; on success only the
			    // progress views are hidden.
			    Util.showAlert(activity, activity.getString(R.string.operate_fail));
			}
		    });
		}

		@Override
		public void onProgress(final int progress, String status) {
		    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    if (holder.tv_chat_video_percentage != null)
				holder.tv_chat_video_percentage.setText(progress + "%");
			}
		    });
		}
	    });
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }



    /**
     * 显示图片缩略图
     */
    private boolean showImageView(final String thumbernailPath, ImageView iv,
	    final String localFullSizePath, String remoteDir, final EMMessage message) {
	final String remote = remoteDir;
	L.d("###", "local = " + localFullSizePath + " --remote: " + remote + "--thumbernailPath:"
		+ thumbernailPath);
	Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
	if (bitmap != null) {
	    // thumbnail image is already loaded, reuse the drawable
	    iv.setImageBitmap(bitmap);
	    iv.setClickable(true);
	    iv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    L.d(TAG, "image view on click");
		    Intent intent = new Intent(activity, ShowBigImage.class);
		    File file = new File(localFullSizePath);
		    if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			intent.putExtra("uri", uri);
			L.d(TAG, "here need to check why download everytime");
		    } else {
			// The local full size pic does not exist yet.
			// ShowBigImage needs to download it from the server
			// first
			intent.putExtra("secret",
				((ImageMessageBody) message.getBody()).getSecret());
			intent.putExtra("remotepath", remote);
			intent.putExtra("netpicpath", thumbernailPath);
		    }
		    if (message != null && message.direct == EMMessage.Direct.RECEIVE
			    && !message.isAcked && message.getChatType() != EMMessage.ChatType.GroupChat
			    && message.getChatType() != EMMessage.ChatType.ChatRoom) {
			try {
			    EMChatManager.getInstance().ackMessageRead(message.getFrom(),
				    message.getMsgId());
			    message.isAcked = true;
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
		    activity.startActivity(intent);
		}
	    });

	} else {
	    new LoadImageTask().execute(thumbernailPath, localFullSizePath, remote,
		    message.getChatType(), iv, activity, message);
	}

	return true;
    }

    /**
     * 显示下载进度
     */
    private void showDownloadImageProgress(final EMMessage message, final ViewHolder viewHolder) {
	// Used for received pictures and videos that are still downloading. The percentage label
	// exists only in video rows, and onSuccess and onProgress act only for IMAGE messages; every
	// success notifies the list, and errors are ignored.
	FileMessageBody msgbody = (FileMessageBody) message.getBody();
	if (viewHolder.sending_bar != null) {
	    viewHolder.sending_bar.setVisibility(View.VISIBLE);
	}
	if (viewHolder.tv_chat_video_percentage != null)
	    viewHolder.tv_chat_video_percentage.setVisibility(View.VISIBLE);
	msgbody.setDownloadCallback(new EMCallBack() {

	    @Override
	    public void onSuccess() {

		activity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			if (message.getType() == EMMessage.Type.IMAGE) {
			    viewHolder.sending_bar.setVisibility(View.GONE);
			    if (viewHolder.tv_chat_video_percentage != null)
				viewHolder.tv_chat_video_percentage.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		    }
		});

	    }

	    @Override
	    public void onError(int code, String message) {

	    }

	    @Override
	    public void onProgress(final int progress, String status) {
		if (message.getType() == EMMessage.Type.IMAGE) {
		    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    if (viewHolder.tv_chat_video_percentage != null)
				viewHolder.tv_chat_video_percentage.setText(progress + "%");
			}
		    });
		}
	    }

	});
    }


    /**
     * 发送消息
     */
    public void sendMsgInBackground(final EMMessage message, final ViewHolder holder) {
	// The bar is shown before sending. Success and error both go to updateSendedView, which reads
	// the message's final status instead of trusting which callback fired.
	holder.sendfial_iv.setVisibility(View.GONE);
	holder.sending_bar.setVisibility(View.VISIBLE);
	final String oldMessageId = message.getMsgId();
	L.e(TAG, "sendMsgInBackground messageid is:" + oldMessageId);
	EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
	    public void onSuccess() {
		L.e(TAG, "发送成功...messageid is" + message.getMsgId());
		updateSendedView(message, holder);
	    }

	    public void onError(int code, String error) {
		L.e(TAG, "发送fail...");
		updateSendedView(message, holder);
	    }

	    public void onProgress(int progress, String status) {
	    }
	});
    }

    /**
     * 更新view
     */
    private void updateSendedView(final EMMessage message, final ViewHolder holder) {
	// Runs on the UI thread. A FAIL status shows an alert whose text depends on getError(), and
	// every outcome notifies the list so the row rebinds with the new status icons.
	activity.runOnUiThread(new Runnable() {
	    public void run() {
		L.d(TAG, "message status : " + message.status);
		if (message.status == EMMessage.Status.SUCCESS) {
		} else if (message.status == EMMessage.Status.FAIL) {
		    if (message.getError() == -2001) {
			Util.showAlert(activity, activity.getString(R.string.operation_faile)
				+ activity.getString(R.string.operation_faile));
		    } else if (message.getError() == -2000) {
			Util.showAlert(activity, activity.getString(R.string.operation_faile)
				+ activity.getString(R.string.operation_faile));
		    } else {
			Util.showAlert(activity, activity.getString(R.string.operation_faile));
		    }

		}
		notifyDataSetChanged();

	    }
	});

    }


    /**
     * 获取本地翻译内容
     * 
     * @return 翻译内容
     */
    public Map<String, Object> getTrContent(String messageId) {
	// Returns the stored record for this message id, read through keys "trstate" and "trcontent",
	// or null when none exists.
	return this.chatRecordDao.getTrContent(messageId);
    }

    /**
     * 再次翻译处理过程
     */
    private void reTranslate(final String targetImUser, final String msgId, final String content,
	    final int type, final ViewHolder holder) {

	// Emoji are stripped first, and blank text opens no dialog. The dialog's chosen language pair
	// goes to the group API when chatType is 2, and to the one-to-one API with the caller's type
	// otherwise.
	final String noFaceText = SmileUtils.removeFace(content);
	if (!StringUtil.isBlank(noFaceText)) {
	    final TranslateDialog translatedialog = new TranslateDialog(mContext);
	    translatedialog.show();

	    translatedialog.setDialogClickListener(new TranslateDialog.DialogClickListener() {

		@Override
		public void ok(String sourceLangId, String targetLangId) {
		    if (chatType == 2) {
			// 群聊情况
			translationGroupIm(msgId, noFaceText, sourceLangId, targetLangId, holder);
		    } else {
			// 单聊情况
			TranslationIm(msgId, targetImUser, noFaceText, sourceLangId, targetLangId, type,
				holder);
		    }
		}

		@Override
		public void cancel() {

		}
	    });
	}
    }

    /**
     * 第一次翻译处理过程
     * 
     * @param type
     *            0-自己发送的消息 1-收到的消息
     */
    private void firstTranslate(final String targetImUser, final String msgId,
	    final String content, int type, final ViewHolder holder) {
	// The source language is guessed from the first character after emoji are removed: Chinese
	// gives languages_server[2] and English gives languages_server[0]. Because the English check
	// runs second, it wins when both match; "Hello" gives index 0, and a digit leaves "".
	final String noFaceText = SmileUtils.removeFace(content);
	if (!StringUtil.isBlank(noFaceText)) {
	    char c = noFaceText.charAt(0);
	    String sourceLangId = "";
	    if (Util.isChinese(c)) {
		sourceLangId = Common.languages_server[2];
	    }
	    if (Util.isEnglish(c)) {
		sourceLangId = Common.languages_server[0];
	    }
	    // 收到的消息，目标语言为会员语言
	    if (type == 1) {
		String langId = GaGaApplication.getInstance().getUser_2().getLangId();

		if (chatType == 2) {
		    translationGroupIm(msgId, noFaceText, sourceLangId, langId, holder);
		} else {
		    TranslationIm(msgId, targetImUser, noFaceText, sourceLangId, langId, type, holder);
		}
	    } else {
		TranslationIm(msgId, targetImUser, noFaceText, sourceLangId, "", type, holder);
	    }
	}
    }

    /**
     * 单聊翻译内容
     */
    private void TranslationIm(final String msgId, final String targetImUser,
	    final String sourceText, final String sourceLangId, final String targetLangId,
	    final int translationType, final ViewHolder holder) {
	ApiImpl apiImpl = new ApiImpl(mContext);
	apiImpl.TranslationIm(msgId, chatGaGaId, targetImUser, sourceText, sourceLangId,
		targetLangId, translationType, new ApiCallback<TransCountResult>() {

		    @Override
		    public void onSucess(int status, TransCountResult response) {
			// Status 0 marks the row as pending, shows the spinner and stores a placeholder
			// record; 107 sends a notice to the peer and writes a local hint; 108 adds a local
			// self-purchase hint; 111 shows the translation error.
			switch (status) {
			case 0:
			    holder.iv_translate_anim.setVisibility(View.VISIBLE);
			    holder.iv_translate.setVisibility(View.GONE);
			    // 本地数据库添加临时条目数据
			    ChatRecordDao crd = new ChatRecordDao(mContext);
			    crd.saveSubTrMessage(GaGaApplication.getInstance().getUser_2()
				    .getGagaId(), chatGaGaId, msgId, "", 1);
			    Util.showAlert(mContext,
				    mContext.getString(R.string.submit_trans_success));
			    break;
			// 可用条目为0
			case 106:
			    // 提示框
			    final ConfirmDialog dialog = new ConfirmDialog((Activity) mContext);
			    // 弹出
			    dialog.show();
			    // The one-number text is used when residue equals usable, for example 3 and 3
			    // gives trans_not_enough_one with 3; 2 and 5 gives trans_not_enough_two with 2 and
			    // 5.
			    long residueAmount = response.getResidueAmount();
			    long usableAmount = response.getUsableAmount();
			    String hint;
			    if (residueAmount == usableAmount) {
				hint = String.format(mContext.getResources().getString(
					R.string.trans_not_enough_one), usableAmount);
			    } else {
				hint = String.format(mContext.getResources().getString(
					R.string.trans_not_enough_two), residueAmount, usableAmount);
			    }
			    // 设置提示框文字
			    dialog.setConfirmText(hint, mContext.getResources().getString(
				    R.string.recharge_now), mContext.getResources().getString(
				    R.string.cancel));


			    // OK opens the translation screen and leaves the dialog open; only cancel
			    // dismisses it.
			    dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {

				@Override
				public void ok() {
				    // 客户端切换到我的翻译界面
				    Intent intent = new Intent(mContext, MyTranslationActivity.class);
				    mContext.startActivity(intent);
				}

				@Override
				public void cancel() {
				    dialog.dismiss();
				}
			    });
			    break;
			// 对方可用条目为0
			case 107:
			    sendTranslateNotEnoughToWoman();
			    break;
			// 对方不可用情况
			case 108:
			    createTranslateRewardHint();
			    break;
			case 111:
			    Util.showAlert(mContext, R.string.trans_error);
			    break;
			default:
			    break;
			}
		    }

		    @Override
		    public void onFailure(int errorType) {
			// An errorType of -1 is silent; every other failure shows the generic alert.
			if (errorType != -1)
			    Util.showAlert(mContext, mContext.getString(R.string.operation_faile));

		    }
		});

    }

    /**
     * 群聊翻译内容
     */
    private void translationGroupIm(final String msgId, String sourceText,
	    final String sourceLangId, String targetLangId, final ViewHolder holder) {
	// The group request uses the current user's own ids instead of the chat partner's. Status 0,
	// 106 and 111 behave as in the one-to-one path, and statuses 107 and 108 get no handling here.
	String userGagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
	String userImUser = GaGaApplication.getInstance().getUser_2().getImUser();
	ApiImpl apiImpl = new ApiImpl(mContext);
	apiImpl.TranslationGroupIM(userGagaId, userImUser, msgId, sourceText, sourceLangId,
		targetLangId, new ApiCallback<TransCountResult>() {

		    @Override
		    public void onSucess(int status, TransCountResult response) {
			if (status == 0) {
			    holder.iv_translate_anim.setVisibility(View.VISIBLE);
			    holder.iv_translate.setVisibility(View.GONE);
			    // 本地数据库添加临时条目数据
			    ChatRecordDao crd = new ChatRecordDao(mContext);
			    crd.saveSubTrMessage(GaGaApplication.getInstance().getUser_2()
				    .getGagaId(), chatGaGaId, msgId, "", 1);
			    Util.showAlert(mContext,
				    mContext.getString(R.string.submit_trans_success));
			} else if (status == 106) {
			    // 可用条目为0
			    // 提示框
			    final ConfirmDialog dialog = new ConfirmDialog((Activity) mContext);
			    // 弹出
			    dialog.show();
			    long residueAmount = response.getResidueAmount();
			    long usableAmount = response.getUsableAmount();
			    String hint;
			    if (residueAmount == usableAmount) {
				hint = String.format(mContext.getResources().getString(
					R.string.trans_not_enough_one), usableAmount);
			    } else {
				hint = String.format(mContext.getResources().getString(
					R.string.trans_not_enough_two), residueAmount, usableAmount);
			    }

			    // 设置提示框文字
			    dialog.setConfirmText(hint, mContext.getResources().getString(
				    R.string.recharge_now), mContext.getResources().getString(
				    R.string.cancel));

			    dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {

				@Override
				public void ok() {
				    // 客户端切换到我的翻译界面
				    Intent intent = new Intent(mContext, MyTranslationActivity.class);
				    mContext.startActivity(intent);
				}

				@Override
				public void cancel() {
				    dialog.dismiss();
				}
			    });

			} else if (status == 111) {
			    Util.showAlert(mContext, R.string.trans_error);
			}
		    }

		    @Override
		    public void onFailure(int errorType) {
			super.onFailure(errorType);
			if (errorType != -1)
			    Util.showAlert(mContext, mContext.getString(R.string.operation_faile));
		    }

		});

    }

    /**
     * 发送翻译不可用提示给女性
     */
    private void sendTranslateNotEnoughToWoman() {
	// 发送不可用提示
	EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
	// Sends messagetype 14 to the partner, with your identity in the plain attributes and the
	// partner's in the "other" attributes, and no callback. The sent copy is then removed from the
	// local conversation so it gets no row here.
	message.setAttribute("messagetype", "14");
	TextMessageBody body = new TextMessageBody("-");
	message.addBody(body);
	message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
	message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
	message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
	message.setAttribute("otherNickName", chatNick);
	message.setAttribute("otherGagaId", chatGaGaId);
	message.setAttribute("otherAvatar", chatHeadUrl);
	message.setReceipt(chatImUser);
	EMChatManager.getInstance().sendMessage(message, null);
	EMChatManager.getInstance().getConversation(chatImUser).removeMessage(message.getMsgId());

	// 本地消息添加
	EMMessage localMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
	localMessage.setFrom(chatImUser);
	localMessage.setTo(GaGaApplication.getInstance().getUser_2().getImUser());
	localMessage.setAttribute("messagetype", "1");
	localMessage.setAttribute("gagaid", chatGaGaId);
	localMessage.setAttribute("avatar", chatHeadUrl);
	localMessage.setAttribute("nickname", chatNick);
	localMessage.setAttribute("otherNickName", GaGaApplication.getInstance().getUser_2()
		.getNickname());
	localMessage.setAttribute("otherGagaId", GaGaApplication.getInstance().getUser_2()
		.getGagaId());
	localMessage.setAttribute("otherAvatar", GaGaApplication.getInstance().getUser_2()
		.getAvatarUrl());
	String hint = mContext.getResources().getString(R.string.trans_not_enough);
	TextMessageBody textMessageBody = new TextMessageBody(hint);
	localMessage.addBody(textMessageBody);
	EMChatManager.getInstance().importMessage(localMessage, true);
	refreshSelectLast();

    }

    /**
     * 发送翻译邀请给男性
     */
    private void sendTranslateInviteToMan() {
	// 发送翻译邀请
	EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
	// Same pattern as above: type 15, sent without a callback and removed locally at once. Type 15
	// is the invite reply that handleSkipHintMessage binds.
	message.setAttribute("messagetype", "15");
	TextMessageBody body = new TextMessageBody("-");
	message.addBody(body);
	message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
	message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
	message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
	message.setAttribute("otherNickName", chatNick);
	message.setAttribute("otherGagaId", chatGaGaId);
	message.setAttribute("otherAvatar", chatHeadUrl);
	message.setReceipt(chatImUser);
	EMChatManager.getInstance().sendMessage(message, null);
	EMChatManager.getInstance().getConversation(chatImUser).removeMessage(message.getMsgId());
    }

    /**
     * 发送自助购买给男性
     */
    private void sendTranslateRewardToMan() {
	// 发送自助购买提示
	EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
	// Type 17 carries rewardType 1, which the type-17 row reads, with the same default of 1, when
	// it opens the translation screen.
	message.setAttribute("messagetype", "17");
	TextMessageBody body = new TextMessageBody("-");
	message.addBody(body);
	message.setAttribute("rewardType", 1);
	message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
	message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
	message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
	message.setAttribute("otherNickName", chatNick);
	message.setAttribute("otherGagaId", chatGaGaId);
	message.setAttribute("otherAvatar", chatHeadUrl);
	message.setReceipt(chatImUser);
	EMChatManager.getInstance().sendMessage(message, null);
	EMChatManager.getInstance().getConversation(chatImUser).removeMessage(message.getMsgId());
    }

    /**
     * 翻译不可用提示处理过程
     */
    private void createTranslateRewardHint() {
	// Creates a received type-16 hint attributed to the partner; it is stored with importMessage
	// and also added to the cached conversation, then the list refreshes and jumps to the end.
	EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
	message.setFrom(chatImUser);
	message.setAttribute("messagetype", "16");
	TextMessageBody body = new TextMessageBody("-");
	message.addBody(body);
	message.setAttribute("gagaid", chatGaGaId);
	message.setAttribute("nickname", chatNick);
	message.setAttribute("avatar", chatHeadUrl);
	message.setAttribute("otherNickName", GaGaApplication.getInstance().getUser_2()
		.getNickname());
	message.setAttribute("otherGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
	message.setAttribute("otherAvatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
	EMChatManager.getInstance().importMessage(message, true);
	conversation.addMessage(message);
	refreshSelectLast();
    }

    /**
     * Holds every view any row layout might have. Each row type fills only its own subset, and
     * every other field stays null for that row.
     */
    private static class ViewHolder {
	LinearLayout time_layout;
	TextView time_textview;
	RoundedImageView head_imageview;
	ImageView sendfial_iv;
	ProgressBar sending_bar;
	LongClickTextView tv_content;
	ImageView iv_translate;
	FrameLayout fl_translate;
	TextView tv_trContent;
	FrameLayout fl_trContent;
	ProgressBar iv_translate_anim;
	ImageView iv_content_image;
	MidRoundImageVew iv_content_voideo;
	TextView tv_chat_video_size;
	TextView tv_chat_video_length;
	TextView tv_chat_video_percentage;
	ImageView iv_chat_video_play;
	// 系统提示消息view
	TextView tv_chat_sysmessage_hint;
	TextView tv_chat_message_hint;
	TextView tv_chat_message_hint_ok;
	GifImageView gi_content;
	// 公告
	TextView tv_chat_announcement_content;
	TextView tv_chat_announcement_skiphint;
	RelativeLayout rl_chat_announcement_skip;
	// 红包的消息类型
	TextView tv_red_packet_message;
	ImageView iv_red_packet_image;
	// 单条语音的布局
	ImageView iv_voice;
	TextView tv_length;
	ImageView iv_see;
	View voice_layout;
    }

    /**
     * 下载表情包
     */
    private class DownLoaderTask extends AsyncTask<Void, Integer, String> {
	/**
	 * The constructor keeps the URL string and takes fileName from the last path segment, so
	 * ".../pack.zip" gives "pack.zip"; a malformed URL leaves mURL and fileName null.
	 */
	private URL mURL;
	private Context mContext;
	String fileName;
	int mPosition = -1;
	private String downloadUrl;

	public DownLoaderTask(String url, String out, Context context, int position)
		throws IOException {
	    mContext = context;
	    mPosition = position;
	    try {
		downloadUrl = url;
		mURL = new URL(url);
		fileName = new File(mURL.getFile()).getName();
	    } catch (MalformedURLException e) {
		e.printStackTrace();
	    }
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Void... params) {
	    // The download result is not checked; the task always returns "1" and the UI always
	    // reloads afterwards.
	    new AsyncFileDownLoader(mContext, fileName).downloadFile(downloadUrl);

	    return "1";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	/**
	 * Runs on the UI thread and needs a ChatActivity host. It reloads the list at the first
	 * visible position, so the newly available gif appears without a jump in scroll position.
	 */
	@Override
	protected void onPostExecute(String result) {
	    // 下载完成以后

	    ListView mListView = ((ChatActivity) activity).getListView();
	    int firstposition = mListView.getFirstVisiblePosition();
	    refreshSeekTo(firstposition);
	}
    }

    /**
     * Plain accessors for the guide's target position that refreshMaskLocation reads.
     */
    public int getmTranslatePostion() {
	return mTranslatePostion;
    }

    public void setmTranslatePostion(int mTranslatePostion) {
	this.mTranslatePostion = mTranslatePostion;
    }

    /**
     * The dialog is created once, on first use, and reused by later calls.
     */
    void showUploadDialog() {
	if (uploadPicDialog == null) {
	    uploadPicDialog = new UploadPicDialog((Activity) mContext, null);
	}
	uploadPicDialog.show();
    }


    /*
     * chat video
     */
    private void handleVideoMessage(final EMMessage message, final ViewHolder holder,
	    final int position, View convertView) {
	// The local thumbnail is shown when present. The length label is set only for a positive
	// length; the size comes from the body for received videos and from the local file for sent
	// ones.
	setUserAvatar(message, holder.head_imageview);
	VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
	String localThumb = videoBody.getLocalThumb();
	if (localThumb != null) {
	    showVideoThumbView(holder.sending_bar, holder.tv_chat_video_percentage, localThumb,
		    holder.iv_content_voideo, videoBody.getThumbnailUrl(), message);
	}
	if (videoBody.getLength() > 0) {
	    String time = DateUtils.toTimeBySecond(videoBody.getLength());
	    holder.tv_chat_video_length.setText(time);
	}
	holder.iv_chat_video_play.setImageResource(R.drawable.video_download_btn_nor);
	if (message.direct == EMMessage.Direct.RECEIVE) {
	    if (videoBody.getVideoFileLength() > 0) {
		String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
		holder.tv_chat_video_size.setText(size);
	    }
	} else {
	    if (videoBody.getLocalUrl() != null && new File(videoBody.getLocalUrl()).exists()) {

		String size = TextFormater.getDataSize(new File(videoBody.getLocalUrl()).length());
		holder.tv_chat_video_size.setText(size);
	    }

	}


	// Received videos get the placeholder: while downloading they show progress, otherwise the
	// thumbnail is drawn over it again. Sent videos use the same status cases as sent pictures,
	// with the percentage label also shown.
	if (message.direct == EMMessage.Direct.RECEIVE) {
	    if (message.status == EMMessage.Status.INPROGRESS) {
		holder.iv_content_voideo.setImageResource(R.drawable.default_portrait);
		showDownloadImageProgress(message, holder);
	    } else {
		holder.iv_content_voideo.setImageResource(R.drawable.default_portrait);
		if (localThumb != null) {
		    showVideoThumbView(holder.sending_bar, holder.tv_chat_video_percentage,
			    localThumb, holder.iv_content_voideo, videoBody.getThumbnailUrl(),
			    message);
		}

	    }
	} else {
	    holder.sending_bar.setTag(position);
	    switch (message.status) {
	    case SUCCESS:
		holder.sending_bar.setVisibility(View.GONE);
		holder.sendfial_iv.setVisibility(View.GONE);
		holder.tv_chat_video_percentage.setVisibility(View.GONE);
		break;
	    case FAIL:
		holder.sending_bar.setVisibility(View.GONE);
		holder.tv_chat_video_percentage.setVisibility(View.GONE);
		holder.sendfial_iv.setVisibility(View.VISIBLE);
		break;
	    case INPROGRESS:
		// One timer per message id; it shows message.progress as a percentage every 500 ms and
		// stops on SUCCESS or FAIL.
		if (timers.containsKey(message.getMsgId()))
		    break;
		final Timer timer = new Timer();
		timers.put(message.getMsgId(), timer);
		timer.schedule(new TimerTask() {

		    @Override
		    public void run() {
			activity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
				holder.sending_bar.setVisibility(View.VISIBLE);
				holder.tv_chat_video_percentage.setVisibility(View.VISIBLE);
				holder.tv_chat_video_percentage.setText(message.progress + "%");
				if (message.status == EMMessage.Status.SUCCESS) {
				    holder.sending_bar.setVisibility(View.GONE);
				    holder.tv_chat_video_percentage.setVisibility(View.GONE);
				    timer.cancel();
				} else if (message.status == EMMessage.Status.FAIL) {
				    holder.sending_bar.setVisibility(View.GONE);
				    holder.tv_chat_video_percentage.setVisibility(View.GONE);
				    holder.sendfial_iv.setVisibility(View.VISIBLE);
				    Util.showAlert(activity,
					    activity.getString(R.string.operation_faile));
				    timer.cancel();
				}
			    }
			});
		    }
		}, 0, 500);
		break;
	    default:
		// CREATE and unlisted statuses go through sendPictureMessage, which also drives this row's
		// percentage label.
		sendPictureMessage(message, holder);
	    }
	}
    }

    /**
     * load video thumbnail image from local or network
     */
    private void showVideoThumbView(final ProgressBar sending_bar,
	    final TextView tv_chat_video_percentage, String localThumb, ImageView iv,
	    String thumbnailUrl, final EMMessage message) {
	// On a cache hit the bitmap is used at once and a tap either plays the local file through an
	// ACTION_VIEW intent typed video/mp4, or downloads the remote file when its URL is non-empty
	// and not the text "null", adding the share-secret header when a secret exists. On a miss
	// LoadVideoImageTask is left to load the thumbnail.
	final String thumbernailPath = localThumb;
	Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
	if (bitmap != null) {
	    // thumbnail image is already loaded, reuse the drawable
	    iv.setImageBitmap(bitmap);
	    iv.setClickable(true);
	    iv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
		    L.d(TAG, "video view is on click");
		    if (videoBody.getLocalUrl() != null
			    && new File(videoBody.getLocalUrl()).exists()) {
			Intent videoIntent = new Intent(Intent.ACTION_VIEW);
			videoIntent.setDataAndType(
				Uri.fromFile(new File(videoBody.getLocalUrl())), "video/mp4");
			activity.startActivity(videoIntent);
		    } else if (!TextUtils.isEmpty(videoBody.getRemoteUrl())
			    && !videoBody.getRemoteUrl().equals("null")) {
			L.d(TAG, "download remote video file");
			Map<String, String> maps = new HashMap<String, String>();
			if (!TextUtils.isEmpty(videoBody.getSecret())) {
			    maps.put("share-secret", videoBody.getSecret());
			}
			downloadVideo(sending_bar, tv_chat_video_percentage,
				videoBody.getLocalUrl(), videoBody.getRemoteUrl(), maps);
		    }
		}
	    });

	} else {
	    new LoadVideoImageTask().execute(thumbernailPath, thumbnailUrl, iv, activity, message,
		    ChatAdapter.this);
	}

    }

    /**
     * An empty local path is replaced by one derived from the remote URL. Nothing happens if that
     * file already exists; a failed download deletes whatever partial file was written.
     */
    private void downloadVideo(final ProgressBar sendingBar,
	    final TextView tv_chat_video_percentage, String localFilePath, String remoteUrl,
	    Map<String, String> header) {
	if (TextUtils.isEmpty(localFilePath)) {
	    localFilePath = getLocalFilePath(remoteUrl);
	}
	if (!new File(localFilePath).exists()) {
	    sendingBar.setVisibility(View.VISIBLE);
	    tv_chat_video_percentage.setVisibility(View.VISIBLE);
	    final String filepath = localFilePath;
	    final EMCallBack callback = new EMCallBack() {

		@Override
		public void onSuccess() {
		    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    sendingBar.setVisibility(View.GONE);
			    tv_chat_video_percentage.setVisibility(View.GONE);
			}
		    });
		}

		@Override
		public void onProgress(final int progress, String status) {
		    L.d("ease", "video progress:" + progress);
		    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    tv_chat_video_percentage.setText(progress + "%");
			}
		    });
		}

		@Override
		public void onError(int error, String msg) {
		    sendingBar.setVisibility(View.GONE);
		    tv_chat_video_percentage.setVisibility(View.GONE);
		    L.e("###", "offline file transfer error:" + msg);
		    File file = new File(filepath);
		    if (file.exists()) {
			file.delete();
		    }

		}
	    };
	    EMChatManager.getInstance().downloadFile(remoteUrl, localFilePath, header, callback);
	}
    }

    /**
     * Builds the save path from the last path segment plus ".mp4" under the SDK's video directory:
     * "a/b/abc" becomes videoPath + "/abc.mp4", and a value without a slash is used whole.
     */
    public String getLocalFilePath(String remoteUrl) {
	String localPath;
	if (remoteUrl.contains("/")) {
	    localPath = PathUtil.getInstance().getVideoPath().getAbsolutePath() + "/"
		    + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1) + ".mp4";
	} else {
	    localPath = PathUtil.getInstance().getVideoPath().getAbsolutePath() + "/" + remoteUrl
		    + ".mp4";
	}
	return localPath;
    }

}
