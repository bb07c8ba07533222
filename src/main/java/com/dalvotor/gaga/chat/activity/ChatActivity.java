/*
 * Runs the conversation screen for one-to-one and group chats. The launching Intent supplies the
 * peer or group identity, which opens the matching EMConversation, and ChatAdapter shows that
 * conversation in an XListView. Each send method (text, gif, picture, voice, video, red packet)
 * builds an EMMessage with the same sender attributes, adds it to the conversation and asks the
 * adapter to select the last row. Incoming messages arrive through onEvent, which is registered in
 * onResume and removed in onStop, and are filtered to this chat by IM user id. Red-packet taps
 * from the adapter and OpenRedPacketDialog come back through chatactivityhandle, whose integer
 * code picks the server call to make. The identity fields (chatType, imUser, chatGaGaId, headurl,
 * chatNick) must be filled by setUpView before initDataAndListerner builds the adapter.
 */
package com.dalvotor.gaga.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.lib.qiniu.android.http.ResponseInfo;
import com.lib.qiniu.android.storage.UpCompletionHandler;
import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.VoicePlayClickListener;
import com.dalvotor.gaga.chat.adapter.ChatAdapter;
import com.dalvotor.gaga.chat.group.GaGaGroupManager;
import com.dalvotor.gaga.chat.group.GroupSetActivity;
import com.dalvotor.gaga.find.peoplepage.ShopGiftsActivity;
import com.dalvotor.gaga.me.binding.BindEmailActivity;
import com.dalvotor.gaga.shop.FaceShopActivity;
import com.dalvotor.gaga.wallet.activity.PayPasswordSetNewActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ChatRecordDao;
import com.dalvotor.sys.db.FaceDao;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.db.TransDao;
import com.dalvotor.sys.face.FaceView;
import com.dalvotor.sys.face.FaceViewOnItemClickListener;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.ContactOfRedPacketResponse;
import com.dalvotor.sys.pojo.FaceShop;
import com.dalvotor.sys.pojo.TokenResponse;
import com.dalvotor.sys.pojo.UploadPicToken;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.uploadpic.UploadPic;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.NoviceGuideUtil;
import com.dalvotor.sys.util.SmileUtils;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.ConfirmDialog.DialogClickListener;
import com.dalvotor.sys.view.InterruptLayout;
import com.dalvotor.sys.view.OnInterruptListener;
import com.dalvotor.sys.view.OpenRedPacketDialog;
import com.dalvotor.sys.view.SoftKeyboardLinearLayout;
import com.dalvotor.sys.view.SoftKeyboardLinearLayout.OnSoftKeyboardStatusListener;
import com.dalvotor.sys.view.XListView;
import com.dalvotor.sys.view.XListView.OnXScrollListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance serves as the list's refresh listener, the click handler for every bottom-bar view,
 * the soft-keyboard listener, the face-panel item listener, the touch-interrupt listener and the
 * IM event listener. Each of those callbacks therefore reads and writes the same panel-visibility
 * and chat-identity fields.
 */
public class ChatActivity extends BaseActivity implements XListView.IXListViewListener, OnClickListener,
        OnSoftKeyboardStatusListener, FaceViewOnItemClickListener, OnInterruptListener, EMEventListener {
    private static final String TAG = "ChatActivity";
    /**
     * Static, so it always holds the name of the most recently opened chat. setUpView sets it,
     * FriendMessage may replace it with the server nickname, and the group-settings result renames
     * it.
     */
    public static String chatNick;
    /**
     * Static index into the conversation that resendMessage reads. It must be set before a resend
     * request code comes back through onActivityResult.
     */
    public static int resendPos;
    /**
     * Set false in onPause and true in onResume. Because it is static, it reflects whichever
     * ChatActivity instance changed it last.
     */
    public static boolean isRuning = true;
    public static final int REQUEST_CODE_COPY_AND_PASTE = 1011;
    public static final int RESULT_CODE_DWONLOAD = 5;
    public static final int RESULT_CODE_TO_CLOUD = 6;
    public static final String ACTION_RESEND = "com.dalvotor.gagamatch.chat.TalkActivity.ACTION_RESEND";
    /**
     * These three values are compared against chatType throughout. The "chatType" Intent extra
     * falls back to CHATTYPE_SINGLE when it is absent.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;
    public static final int RESULT_CODE_OPEN = 4;
    public static final int REQUEST_CODE_CAMERA = 1018;
    public static final int REQUEST_CODE_LOCAL = 1019;
    public static final int REQUEST_CODE_TEXT = 1005;
    public static final int REQUEST_CODE_VOICE = 1006;
    public static final int REQUEST_CODE_PICTURE = 1007;
    public static final int REQUEST_CODE_LOCATION = 1008;
    public static final int REQUEST_CODE_SELECT_VIDEO = 1023;
    public static final int REQUEST_CODE_VIDEO = 1014;
    public static final int REQUEST_CODE_FILE = 1010;
    public static final int REQUEST_CODE_GROUP_SET = 1111;
    /**
     * The private request codes below are handled only in onActivityResult. The two red-packet
     * codes tell apart the one-to-one sender screen from the group one.
     */
    private static final int REQUEST_CODE_EMPTY_HISTORY = 2002;
    private static final int REQUEST_CODE_FACESHOP = 2004;
    private static final int REQUEST_CODE_SENDREDPACKET_SINGLE = 1012;
    private static final int REQUEST_CODE_SENDREDPACKET_GROUP = 1013;
    /**
     * Static flag that onResume reloads from TransDao for the current peer. The chat-config result
     * can overwrite it after that.
     */
    public static boolean istrans = false;
    /**
     * Page size for pulling older history. A page that comes back shorter than this marks the
     * history as exhausted.
     */
    private final int pagesize = 20;
    public int time = 0;
    public String groupName = "";
    ImageView back, config;
    Button more_function;
    RelativeLayout chat_foot;
    ImageView camera_imageview;
    SoftKeyboardLinearLayout root;// 跟随软键盘变化
    TextView title;
    EditText edit;
    private Button toshop_bt;
    InterruptLayout interrupt;
    CheckBox voice;
    private LinearLayout layout_voice_cover;
    LinearLayout tip_talk;
    Button face_function, submit;
    private Button btn_input_voice;
    FaceView face_line;
    XListView mListView;// 聊天列表
    ChatAdapter mTalkAdapter;// 数据adapter
    public String playMsgId;
    public TextView txtTime;
    private LinearLayout ll_chat_top_message_left, ll_chat_top_message_right;
    private LinearLayout ll_chat_top_message;
    private RelativeLayout rl_chat_top_message;
    private TextView tv_chat_top_message_title, tv_chat_top_message_detail, tv_chat_top_message_left,
            tv_chat_top_message_right;
    private Button bt_chat_message_agree;
    private ImageView iv_chat_top_message_left, iv_chat_top_message_right;
    private ClipboardManager clipboard;
    private ApiImpl apiImpl;
    private ConfirmDialog invalidtaeDialog;
    /**
     * Becomes true once FriendMessage has received the relationship data from the server. It stays
     * false for customer-service chats, which skip that request.
     */
    public boolean Isloadingok = false;
    /**
     * Records whether the next tap on the face button should open the face panel (true) or return
     * to the keyboard. onClick recomputes it from panel visibility before each use.
     */
    boolean keyBoard = true;// 是否出现键盘
    private PopupWindow popupWindow;
    // 1是单聊,2是群聊
    private int chatType;
    /**
     * Peer's app-level id. Only the single-chat branch of setUpView assigns it. Gift, red-packet
     * and relationship requests send it to the server.
     */
    private String chatGaGaId;
    private EMConversation conversation;
    LinearLayout ll_sendgift_chat;
    LinearLayout ll_sendvideo_chat;
    private LinearLayout ll_redpacket_chat;
    /**
     * True when the last list row was visible at the last idle scroll. onEvent uses it to decide
     * whether a new message should jump the list to the bottom or just refresh in place.
     */
    private boolean isbottom;
    private Intent getintent;
    private boolean isloading;
    /**
     * Cleared by loadMessage when a database page is empty or shorter than pagesize. After that, a
     * pull-to-refresh only shows the no-more-messages alert.
     */
    private boolean haveMoreData = true;
    /**
     * Target file for the camera app's output. selectPicFromCamera creates it and the
     * REQUEST_CODE_CAMERA result reads it back.
     */
    private File cameraFile;
    /**
     * Relationship code from the server. setMessageState picks the banner from it: 0 offers adding
     * the contact, 1 prompts for email binding when no email is set, 2 shows the agree button, and
     * 3 shows the waiting state. AddFriendNet and agreeFriend change it locally.
     */
    private int isfriend;
    /**
     * Block state. The value 0 makes the left banner action call addBlacklist, and any other value
     * makes it call removeBlacklist. The blacklist threads and the chat-config result update it.
     */
    private int isblocked;
    /**
     * Key of the IM conversation and the receipt of every outgoing message. In single chats it is
     * the peer's IM account; in group chats it holds the group id taken from the Intent.
     */
    private String imUser = "";
    private String groupNo = "";
    private String groupAvatar = "";
    /**
     * Dim screen wake lock. It is acquired when a voice recording starts and released on release
     * of the button, on cancel, on recording failure and in onPause.
     */
    private PowerManager.WakeLock wakeLock;
    private AnimationDrawable voice_progress_anim;
    private ImageView voice_progress;
    private TextView voice_pop_info;
    private String headurl;
    private String myNick;
    private VoiceRecorder voiceRecorder;
    /**
     * When 1, the gift, video and red-packet entries are hidden and the relationship request is
     * skipped. Outgoing messages also carry isgaga "1", and sendText mirrors the text through
     * CustomerServiceChat.
     */
    private int isgaga = 0;
    /**
     * Registered in onCreate for group-removal and seal broadcasts, and unregistered in onDestroy.
     */
    private GroupChangeReceiver groupChangeReceiver; //群组改变的广播接收者
    /**
     * Index of the selected tab among face_content's children, where 0 is the smiley tab. A value
     * of -1 means nothing has been picked yet, so InitBottomFace selects the first tab.
     */
    private int currentFaceItem = -1;

    /**
     * Created at the end of onCreate with chatactivityhandle, so its buttons post their red-packet
     * codes back to this activity.
     */
    private OpenRedPacketDialog openredpacketdialog;//弹出红包对话框

    private EMChatRoomChangeListener chatRoomChangeListener;

    ImageView picture_imageview, shop_imageview,  video_imageview;

    LinearLayout face_content;

    private ImageView iv_redpacket_chat;
    private RelativeLayout rl_translate_mask;
    private View translateMaskView;
    private RelativeLayout rl_translate_hint;
    private RelativeLayout rl_translate_up_hint;
    private RelativeLayout rl_translate_hint_action;
    private RelativeLayout rl_translate_up_action;

    private ImageView iv_translate_icon;

    /**
     * Only message what 0 is used: it shows the translate guide popup at the int[] screen location
     * carried in msg.obj. The handler holds the activity weakly, so a delayed message does not
     * keep a finished screen alive.
     */
    private Handler micImageHandler = new MicImageHandler(this);

    /**
     * Given to VoiceRecorder as its callback handler. Its handleMessage does nothing beyond the
     * base class.
     */
    private Handler voiceHandler = new VoiceHandler();

    /**
     * Set when the translate guide is first requested. Nothing here sets it back, so the
     * item-click listener schedules the guide at most once per activity instance.
     */
    private boolean isShowPop = false;


    /**
     * Re-evaluates the send and more buttons after every change to the input text. The submit
     * button therefore appears as soon as non-blank text is typed and disappears when the text is
     * cleared.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeSubmitOrMoreBtn();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Static nested class, so it holds no implicit reference to the activity. If the weak
     * reference has been cleared by the time the delayed message arrives, the message is ignored.
     */
    private static class MicImageHandler extends Handler {
        private WeakReference<ChatActivity> wr;

        MicImageHandler(ChatActivity chatactivity) {
            wr = new WeakReference<ChatActivity>(chatactivity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatActivity ca = wr.get();
            switch (msg.what) {
                case 0:
                    if (ca != null) {
                        ca.showPopWindow((int[]) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * Shared with ChatAdapter and OpenRedPacketDialog. Senders put an Integer code in msg.obj and
     * the arguments in the data Bundle. The (int) cast unboxes msg.obj, so a message with no obj
     * throws here.
     */
    private Handler chatactivityhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle date = msg.getData();
            switch ((int) msg.obj) {

                // Code 501 first checks through redPacketList whether the packet still has
                // unclaimed shares, and only then checks the user's own claim.
                case 501:
                    String sendGaGaId = date.getString("sendGaGaId");
                    String groupId = date.getString("groupId");
                    String redPacketId = date.getString("redPacketId");
                    String redPacketType = date.getString("redPacketType");
                    EMMessage message = date.getParcelable("message");
                    redPacketList(sendGaGaId, groupId, redPacketId, redPacketType, message);
                    break;
                // The chat type arrives as a String and is parsed here; a non-numeric value throws
                // NumberFormatException. redPacketIsReceive uses 1 for the one-to-one dialog
                // layout and 2 for the group layout.
                case 502:
                    String redId = date.getString("redPacketId");
                    EMMessage message2 = date.getParcelable("message");
                    int chatType = Integer.parseInt(date.getString("chatType"));
                    redPacketIsReceive(redId, message2, chatType);
                    break;
                case 503: //我发的单聊红包
                    EMMessage message3 = date.getParcelable("message");
                    String redPacketId3 = date.getString("redPacketId");
                    String sendGaGaId3 = date.getString("sendGaGaId");
                    openMySendRedpacket_One(message3, redPacketId3, sendGaGaId3);
                    break;

                // Codes 601 and 602 are the claim actions. They call the one-to-one or group claim
                // endpoint with the packet data taken from the message.
                case 601://抢红包收了1v1
                    EMMessage message4 = date.getParcelable("message");
                    String redPacketId4 = date.getString("redPacketId");
                    String redPacketType4 = date.getString("redPacketType");
                    redPacketReceiveOne(message4, redPacketId4, redPacketType4);
                    break;
                case 602://抢红包收了xvx群聊
                    EMMessage message5 = date.getParcelable("message");
                    String gagaId = date.getString("gagaId");
                    String redPacketId5 = date.getString("redPacketId");
                    String oneTotal = date.getString("oneTotal");
                    String redPacketType5 = date.getString("redPacketType");
                    redPacketReceiveGroup(message5, gagaId, redPacketId5, oneTotal, redPacketType5);
                    break;

            }
        }

    };

    /**
     * Opens a packet the user sent in a one-to-one chat. It first asks redPacketIsReceive on the
     * server. A 619 status re-shows the dialog in its error form; any other status opens
     * RedPacketDetailOneActivity. The response body is not read on this path.
     */
    private void openMySendRedpacket_One(final EMMessage message, final String redPacketId, final String sendGaGaId){
        waitdialog.show();
        new ApiImpl(this).redPacketIsReceive(redPacketId, new ApiCallback<String>() {
            @Override
            public void onSucess(int status, String result) {
                waitdialog.cancel();
                if (status == 619) { //异常情况
                    // Cancels a dialog that is already showing, so the call below shows it again
                    // with the new message instead of stacking on old content.
                    if(openredpacketdialog != null & openredpacketdialog.isShowing()){
                        openredpacketdialog.cancel();
                    }
                    openredpacketdialog.show();
                    openredpacketdialog.setMessage(message, 2, 1, 0, true);
                }else {
                    Intent intent = new Intent(ChatActivity.this, RedPacketDetailOneActivity.class);
                    intent.putExtra("redPacketId", redPacketId);
                    intent.putExtra("sendGaGaId", sendGaGaId);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int errorType) {
                // Apart from ApiCallback's own failure handling, a failed request only dismisses
                // the wait dialog, so the user sees no dialog for the packet.
                super.onFailure(errorType);
                waitdialog.cancel();
            }
        });

    }



    private static class VoiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * The order of calls matters. initView binds the views. setUpView reads the Intent and opens
     * the conversation. initDataAndListerner then builds ChatAdapter from the identity fields
     * setUpView filled. InitBottomFace needs face_content from initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiImpl = new ApiImpl(this);
        getintent = getIntent();
        setContentView(R.layout.talk_activity);
        initView();
        setUpView();
        initDataAndListerner();
        // 转发消息
        String forward_msg_id = getIntent().getStringExtra("forward_msg_id");
        // When the screen is started with a forward id, the referenced message is sent into this
        // chat as soon as the screen is created.
        if (forward_msg_id != null) {
            // 显示发送要转发的消息
            forwardMessage(forward_msg_id);
        }
        InitBottomFace();
        // Posted to the list, so it runs after the first layout, when the adapter count is known.
        scrollListViewToBottom();

        // All three actions go to one receiver. It acts only in group chats and compares the
        // broadcast's group extras against this chat.
        groupChangeReceiver = new GroupChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("dalvotor.group.destroy");
        filter.addAction("dalvotor.group.remove");
        filter.addAction("seal");
        registerReceiver(groupChangeReceiver, filter);

        // Built last. Handler callbacks that use it fire only after a server response, which comes
        // after onCreate has returned.
        openredpacketdialog = new OpenRedPacketDialog(this, R.style.dialog, chatactivityhandle);
        invalidtaeDialog = new ConfirmDialog(this);
    }

    /**
     * Also binds the top relationship banner and both halves of the translate guide. The guide
     * views come from a layout inflated apart from the activity content; they only appear when
     * showPopWindow sets that layout as the popup's content.
     */
    @Override
    protected void initView() {
        title = (TextView) this.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        // Inflated without a parent, so it stays detached until popupWindow.setContentView
        // attaches it.
        translateMaskView = LayoutInflater.from(this).inflate(R.layout.translate_mask, null);
        rl_translate_mask = (RelativeLayout) translateMaskView.findViewById(R.id.rl_translate_mask);
        iv_translate_icon = (ImageView) translateMaskView.findViewById(R.id.iv_translate_mask);
        rl_translate_hint = (RelativeLayout) translateMaskView.findViewById(R.id.rl_more_info);
        rl_translate_hint_action = (RelativeLayout) translateMaskView.findViewById(R.id.rl_action);
        rl_translate_up_action = (RelativeLayout) translateMaskView.findViewById(R.id.rl_up_action);
        rl_translate_up_hint = (RelativeLayout) translateMaskView.findViewById(R.id.rl_up_info);
        root = (SoftKeyboardLinearLayout) findViewById(R.id.root);
        interrupt = (InterruptLayout) findViewById(R.id.interrupt);
        edit = (EditText) findViewById(R.id.edit);
        btn_input_voice = (Button) findViewById(R.id.btn_input_voice);
        face_function = (Button) findViewById(R.id.face_function);
        more_function = (Button) findViewById(R.id.more_function);
        submit = (Button) findViewById(R.id.submit);
        face_line = (FaceView) findViewById(R.id.face_line);
        toshop_bt = (Button) findViewById(R.id.bt_toshop_chat);
        mListView = (XListView) findViewById(R.id.mlist);
        back = (ImageView) findViewById(R.id.back);
        config = (ImageView) findViewById(R.id.iv_title_right);
        voice = (CheckBox) findViewById(R.id.audio_send_s);
        layout_voice_cover = (LinearLayout) findViewById(R.id.voice_pop_layout);
        txtTime = (TextView) findViewById(R.id.voice_time);// 显示语音时间
        voice_progress = (ImageView) findViewById(R.id.voice_pop_img);
        voice_pop_info = (TextView) findViewById(R.id.voice_pop_info);
        chat_foot = (RelativeLayout) findViewById(R.id.chat_foot);
        tip_talk = (LinearLayout) findViewById(R.id.tip_talk);
        ll_sendgift_chat = (LinearLayout) findViewById(R.id.ll_sendgift_chat);
        ll_sendvideo_chat = (LinearLayout) findViewById(R.id.ll_sendvideo_chat);
        ll_redpacket_chat = (LinearLayout) findViewById(R.id.ll_redpacket_chat);
        picture_imageview = (ImageView) findViewById(R.id.picture_imageview);
        camera_imageview = (ImageView) findViewById(R.id.camera_imageview);
        shop_imageview = (ImageView) findViewById(R.id.shop_imageview);
        video_imageview = (ImageView) findViewById(R.id.iv_video_chat);
        iv_redpacket_chat = (ImageView) findViewById(R.id.iv_redpacket_chat);
        face_content = (LinearLayout) findViewById(R.id.face_content);
        rl_chat_top_message = (RelativeLayout) findViewById(R.id.rl_chat_top_message);
        tv_chat_top_message_title = (TextView) findViewById(R.id.tv_chat_top_message_title);
        tv_chat_top_message_detail = (TextView) findViewById(R.id.tv_chat_top_message_detail);
        bt_chat_message_agree = (Button) findViewById(R.id.bt_chat_message_agree);
        ll_chat_top_message = (LinearLayout) findViewById(R.id.ll_chat_top_message);
        ll_chat_top_message_left = (LinearLayout) findViewById(R.id.ll_chat_top_message_left);
        ll_chat_top_message_right = (LinearLayout) findViewById(R.id.ll_chat_top_message_right);
        tv_chat_top_message_left = (TextView) findViewById(R.id.tv_chat_top_message_left);
        tv_chat_top_message_right = (TextView) findViewById(R.id.tv_chat_top_message_right);
        iv_chat_top_message_left = (ImageView) findViewById(R.id.iv_chat_top_message_left);
        iv_chat_top_message_right = (ImageView) findViewById(R.id.iv_chat_top_message_right);
    }


    /**
     * Places the translate guide next to the icon at the given screen location and shows it as a
     * full-screen popup. The popup and its positions are built only on the first call; later calls
     * reuse the first layout. If the icon sits close to the bottom, the hint goes above the icon;
     * otherwise it goes below.
     */
    void showPopWindow(int[] location) {
        isShowPop = true;
        if (popupWindow == null) {
            // The distance from the icon to the bottom is the screen height minus the icon's y
            // with the status bar removed. The threshold is a sixth of the screen height passed
            // through dip2px. Example: height 1920, status bar 60, density 3. The threshold is
            // dip2px(320) = 960. An icon at y 1100 leaves 1920 - 1040 = 880, which is at most 960,
            // so the upward hint is used.
            if (Util.getScreenHeight(this) -
                    (location[1] - systemBarTintManager.getConfig().getStatusBarHeight()) <=
                    Util.dip2px(this, Util.getScreenHeight(this) / 6)) {
                // For languages other than Common.languages entries 2, 3 and 4, the upward hint is
                // lifted 130 dp; for those three it is lifted 110 dp. Both branches are otherwise
                // identical.
                if (!Util.getLanguage(this).equalsIgnoreCase(Common.languages[2])
                        && !Util.getLanguage(this).equalsIgnoreCase(Common.languages[4])
                        && !Util.getLanguage(this).equalsIgnoreCase(Common.languages[3])
                        ) {
                    rl_translate_hint.setVisibility(View.GONE);
                    rl_translate_up_hint.setVisibility(View.VISIBLE);
                    iv_translate_icon.setX(location[0]);
                    iv_translate_icon.setY(location[1]);
                    rl_translate_up_hint.setY(location[1] - Util.dip2px(this, 130));
                    // Centers a 237 dp wide hint. Example: width 1080 at density 3 gives (1080 -
                    // 711) / 2 = 184 px. The action view is then placed at the icon's x minus 184,
                    // which lines it up with the icon.
                    int ll_left = (Util.getScreenWidth(this) - Util.dip2px(this, 237)) / 2;
                    rl_translate_up_hint.setX(ll_left);
                    rl_translate_up_action.setX(location[0] - ll_left);

                }else{
                    rl_translate_hint.setVisibility(View.GONE);
                    rl_translate_up_hint.setVisibility(View.VISIBLE);
                    iv_translate_icon.setX(location[0]);
                    iv_translate_icon.setY(location[1]);
                    rl_translate_up_hint.setY(location[1] - Util.dip2px(this, 110));
                    int ll_left = (Util.getScreenWidth(this) - Util.dip2px(this, 237)) / 2;
                    rl_translate_up_hint.setX(ll_left);
                    rl_translate_up_action.setX(location[0] - ll_left);
                }
            } else {
                rl_translate_hint.setVisibility(View.VISIBLE);
                rl_translate_up_hint.setVisibility(View.GONE);
                iv_translate_icon.setX(location[0]);
                // In the downward case the icon copy is drawn 20 dp above the touched location,
                // and the hint box starts at the icon's y.
                iv_translate_icon.setY(location[1] - Util.dip2px(this, 20));
                rl_translate_hint.setY(location[1]);
                int ll_left = (Util.getScreenWidth(this) - Util.dip2px(this, 237)) / 2;

                rl_translate_hint.setX(ll_left);
                rl_translate_hint_action.setX(location[0] - ll_left);

            }

            // Both dimensions are MATCH_PARENT, so the mask covers the whole screen and takes
            // every tap while shown.
            popupWindow = new PopupWindow(findViewById(R.id.top), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setContentView(translateMaskView);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // Dismissing the popup records the guide as seen through NoviceGuideUtil. The
            // item-click listener checks that flag, so the guide is not offered again.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    disimisspopwindow();
                    NoviceGuideUtil.getInstance(ChatActivity.this).setTranslateGuide(true);
                }
            });
            rl_translate_mask.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    disimisspopwindow();
                }
            });

            // Returns false even after dismissing, so the back key event is not consumed here.
            rl_translate_mask.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        disimisspopwindow();
                    }
                    return false;
                }
            });

            // ColorDrawable(0) is fully transparent, so only the mask layout's own drawing is
            // visible over the chat.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        // The popup is shown only when the root layout already has children, because
        // showAtLocation needs an attached anchor window.
        if (root != null && root.getChildCount() > 0) {
            popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Wires every listener and builds ChatAdapter. Must run after setUpView: the adapter receives
     * chatGaGaId, imUser, headurl, chatNick, isgaga and chatType as values at construction, so
     * later changes to those fields are not passed to it here.
     */
    private void initDataAndListerner() {
        interrupt.setOnInterruptListener(this);
        edit.setOnClickListener(this);
        btn_input_voice.setOnClickListener(this);
        edit.addTextChangedListener(watcher);
        root.setOnSoftKeyboardListener(this);
        face_function.setOnClickListener(this);
        more_function.setOnClickListener(this);
        submit.setOnClickListener(this);
        toshop_bt.setOnClickListener(this);
        face_line.addOnItemClickListener(this); // 绑定item接口
        // Loading at the bottom edge is disabled. Only a pull-down refresh reaches onRefresh,
        // which loads older history.
        mListView.setPullLoadEnable(false);
        mListView.setRefreshTime(Util.getTime());
        back.setOnClickListener(this);
        config.setOnClickListener(this);
        config.setVisibility(View.VISIBLE);
        mTalkAdapter = new ChatAdapter(this,chatGaGaId,imUser,headurl,chatNick,isgaga,chatType,chatactivityhandle);
        mListView.setAdapter(mTalkAdapter);
        mListView.setXListViewListener(this);

        // The list opens on the newest message, so isbottom starts true to match.
        mTalkAdapter.refreshSelectLast();
        isbottom = true;
        voice.setOnClickListener(this);
        picture_imageview.setOnClickListener(this);
        camera_imageview.setOnClickListener(this);
        iv_redpacket_chat.setOnClickListener(this);
        shop_imageview.setOnClickListener(this);
        video_imageview.setOnClickListener(this);
        voiceRecorder = new VoiceRecorder(voiceHandler);
        btn_input_voice.setOnTouchListener(new PressToSpeakListen());
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Only acts while isfriend is 0. The row is disabled at once so a second tap cannot send a
        // duplicate request; AddFriendNet enables it again in every callback.
        ll_chat_top_message_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isfriend == 0) {
                    ll_chat_top_message_right.setEnabled(false);
                    AddFriendNet();
                }
            }
        });
        // One button, two roles. In state 1 with no email on the account it opens email binding
        // with entrance 1; in state 2 it accepts the friend request.
        bt_chat_message_agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isfriend == 1 && StringUtil.isEmpty(GaGaApplication.getInstance().getUser_2().getEmail())) {
                    Intent intent = new Intent(ChatActivity.this, BindEmailActivity.class);
                    intent.putExtra("entrance", 1);
                    startActivity(intent);
                } else if (isfriend == 2) {
                    agreeFriend();
                }
            }
        });
        ll_chat_top_message_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isblocked == 0) {
                    addBlacklist();
                } else {
                    removeBlacklist();
                }
            }
        });
        // The item click is used only for the first-use translate guide. It needs the guide not
        // yet seen, a visible translate icon in the tapped row, and an on-screen location with
        // positive x and y. The popup is then shown after 500 ms through the weak handler. Lookup
        // failures are only logged.
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    if (!NoviceGuideUtil.getInstance(ChatActivity.this).getTranslateGuide()) {
                        ImageView iv_translate = (ImageView) view.findViewById(R.id.tv_translate_item_talk);
                        if (iv_translate != null && !isShowPop && iv_translate.isShown()) {
                            int[] location = new int[2];
                            iv_translate.getLocationOnScreen(location);
                            if (location[0] > 0 && location[1] > 0) {
                                Message msg = micImageHandler.obtainMessage(0);
                                msg.obj = location;
                                micImageHandler.sendMessageDelayed(msg, 500);
                            }
                        }
                    }

                } catch (Exception e) {
                    L.e(TAG, e.getLocalizedMessage() + "translate icon is not visible");

                }

            }
        });

        // isbottom is updated only when scrolling stops. Example: a count of 30 with the last
        // visible position 29 sets it true; a last visible position of 25 sets it false.
        mListView.setOnScrollListener(new OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            isbottom = true;
                        } else {
                            isbottom = false;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onXScrolling(View view) {

            }
        });
    }

    /**
     * Fills the chat identity from the Intent for single or group chats, sets the header, and then
     * opens the conversation. A chat-room type fills no identity fields, yet onConversationInit
     * still runs with imUser left empty.
     */
    private void setUpView() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A dim screen lock keeps the display on during voice recording. PressToSpeakListen
        // acquires it and releases it.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_SINGLE) { // 单聊
            chatGaGaId = getintent.getStringExtra("gagaid");
            chatNick = getintent.getStringExtra("nickname");
            imUser = getintent.getStringExtra("imuser");
            headurl = getintent.getStringExtra("headurl");
            // Customer-service chats hide gift, video and red-packet entries and never fetch
            // relationship data. Every other single chat asks the server for it without waiting
            // for the answer.
            isgaga = getintent.getIntExtra("isgaga", 0);
            if (isgaga == 1) {
                ll_sendgift_chat.setVisibility(View.GONE);
                ll_sendvideo_chat.setVisibility(View.INVISIBLE);
                ll_sendvideo_chat.setClickable(false);
                ll_redpacket_chat.setVisibility(View.INVISIBLE);
                ll_redpacket_chat.setClickable(false);
            } else {
                FriendMessage(chatGaGaId); // 获取该聊天的好友关系
            }
            config.setImageResource(R.drawable.iv_more_action);
            // The "nickname" extra is required here. Names longer than 12 characters are cut.
            // Example: a 15-character name shows its first 12 characters followed by "...".
            if (chatNick.length() > 12) {
                title.setText(chatNick.substring(0, 12) + "...");
            } else {
                title.setText(chatNick);
            }
        } else if(chatType == CHATTYPE_GROUP){ // 群聊
            // In group chats imUser holds the group id, so the conversation key and the receipt of
            // every outgoing message become the group.
            imUser = getIntent().getStringExtra("groupId");
            groupNo = getIntent().getStringExtra("groupNo");
            groupName = getIntent().getStringExtra("groupName");
            chatNick = groupName;
            groupAvatar = getIntent().getStringExtra("groupAvatar");
            config.setImageResource(R.drawable.iv_group_set);
            if (groupName.length() > 12) {
                title.setText(groupName.substring(0, 12) + "...");
            } else {
                title.setText(groupName);
            }
            // Group chats hide only the gift entry; video and red packet stay available.
            ll_sendgift_chat.setVisibility(View.GONE);
        }

        // Must follow the branches above, because the conversation is looked up by imUser.
        onConversationInit();

    }

    /**
     * 初始化会话对象，并且根据需要加载更多消息
     */
    @SuppressWarnings("deprecation")
    protected void onConversationInit() {
        if (chatType == CHATTYPE_SINGLE) { // 单聊
            conversation = EMChatManager.getInstance().getConversationByType(imUser,
                    EMConversation.EMConversationType.Chat);
        } else if (chatType == CHATTYPE_GROUP) { // 群
            conversation = EMChatManager.getInstance().getConversationByType(imUser,
                    EMConversation.EMConversationType.GroupChat);
        } else if (chatType == CHATTYPE_CHATROOM) {
            conversation = EMChatManager.getInstance().getConversationByType(imUser,
                    EMConversation.EMConversationType.ChatRoom);
        }

        // 把此会话的未读数置为0
        conversation.markAllMessagesAsRead();
        // 已加载的消息不足一页时，从数据库多加载一些
        final List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Older messages are loaded only when memory holds fewer than the stored total and fewer
        // than 20. The oldest loaded id is the anchor, or null when nothing is loaded. Example: 5
        // in memory and 50 stored loads up to 20 messages older than the first one.
        if (msgCount < conversation.getAllMsgCount() && msgCount < 20) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            if (chatType == CHATTYPE_SINGLE) {
                conversation.loadMoreMsgFromDB(msgId, 20);
            } else {
                conversation.loadMoreGroupMsgFromDB(msgId, 20);
            }

        }
        // Closes this screen when the room with this imUser is destroyed, or when the current user
        // is kicked from it. A kick also leaves the room. The listener is added on every init and
        // removed in onDestroy.
        chatRoomChangeListener = new EMChatRoomChangeListener() {

            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                if(roomId.equals(imUser)){
                    finish();
                }
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {
            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {

            }

            @Override
            public void onMemberKicked(String roomId, String roomName, String participant) {
                if(roomId.equals(imUser)){
                    String curUser = EMChatManager.getInstance().getCurrentUser();
                    if(curUser.equals(participant)){
                        EMChatManager.getInstance().leaveChatRoom(imUser);
                        finish();
                    }
                }
            }

        };
        EMChatManager.getInstance().addChatRoomChangeListener(chatRoomChangeListener);
    }

    // 底部表情
    private void InitBottomFace() {
        face_content.removeAllViews();
        FaceDao fd = new FaceDao(this);
        List<FaceShop> faces = fd.getBuyFacePackage(GaGaApplication.getInstance().getUser_2().getGagaId());
        if (faces.size() > 0) {
            // Loops one more time than there are packages, and index i - 1 maps into faces.
            // Example with two packages: i 0 is the smiley tab, i 1 is faces[0], and i 2 is
            // faces[1].
            for (int i = 0; i < (faces.size() + 1); i++) {
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(Util.dip2px(this, 45),
                        Util.dip2px(this, 45));
                LinearLayout container = new LinearLayout(this);
                container.setLayoutParams(pp);
                container.setGravity(Gravity.CENTER);
                container.setBackgroundResource(R.drawable.facebutton_bg);
                ImageView faceBtn = new ImageView(this);
                faceBtn.setBackgroundColor(getResources().getColor(R.color.white));
                faceBtn.setScaleType(ScaleType.CENTER_CROP);
                if (i != 0) {
                    faceBtn.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 44), Util.dip2px(this, 44)));
                    faceBtn.setPadding(10, 10, 10, 10);
                    // Final copies, because the click listener captures the tab index and the
                    // package's English name.
                    final int position = i;
                    final String enname = faces.get(i - 1).getEnName();
                    Glide.with(this).load(Util.getPicUrl(faces.get(i - 1).getImageUrl()))
                            .placeholder(R.drawable.gaga_falsed).error(R.drawable.gaga_falsed).into(faceBtn);
                    container.addView(faceBtn);
                    face_content.addView(container);
                    faceBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            for (int j = 0; j < face_content.getChildCount(); j++) {
                                face_content.getChildAt(j).setSelected(false);
                            }
                            // The selection state goes on the container, which carries the
                            // facebutton_bg background. All siblings are cleared first, so only
                            // one tab is selected at a time.
                            container.setSelected(true);
                            currentFaceItem = position;
                            // Package tabs pass the English name so FaceView can show that
                            // package; the smiley tab below calls setIndex with the position only.
                            face_line.setIndex(position, enname);
                        }
                    });
                    continue;
                } else { // 笑脸表情
                    faceBtn.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 44), Util.dip2px(this, 44)));
                    faceBtn.setImageResource(R.drawable.smile_face);
                    faceBtn.setPadding(10, 10, 10, 10);
                    container.addView(faceBtn);
                    face_content.addView(container);

                    final int position = i;
                    faceBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            for (int j = 0; j < face_content.getChildCount(); j++) {
                                face_content.getChildAt(j).setSelected(false);
                            }
                            container.setSelected(true);
                            currentFaceItem = position;
                            face_line.setIndex(position);
                        }
                    });
                }

            }

        } else {
            // With no purchased packages only the smiley tab exists. Its click just shows face
            // page 0 and leaves currentFaceItem unchanged.
            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(Util.dip2px(this, 45), Util.dip2px(this, 45));
            LinearLayout container = new LinearLayout(this);
            container.setLayoutParams(pp);
            container.setBackgroundResource(R.drawable.facebutton_bg);
            container.setGravity(Gravity.CENTER);
            ImageView faceBtn = new ImageView(this);
            faceBtn.setScaleType(ScaleType.CENTER_CROP);
            faceBtn.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 44), Util.dip2px(this, 44)));
            faceBtn.setPadding(10, 10, 10, 10);
            faceBtn.setImageResource(R.drawable.smile_face);
            faceBtn.setBackgroundColor(getResources().getColor(R.color.white));
            container.addView(faceBtn);
            face_content.addView(container);

            faceBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    face_line.setIndex(0);
                }
            });

        }

        // Restores the last chosen tab after a rebuild, or selects the smiley tab by default.
        if (currentFaceItem != -1) {
            face_content.getChildAt(currentFaceItem).setSelected(true);
        } else {
            face_content.getChildAt(0).setSelected(true); // 默认选中第一个笑脸表情
        }

        face_content.invalidate();
    }

    /**
     * 刷新页面
     */
    private void refreshUI() {
        if (mTalkAdapter != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    mTalkAdapter.refresh();
                }
            });
        }
    }

    /**
     * Re-sends an existing message into this chat. Only text and image messages are handled; image
     * messages are forwarded by their local file path and skipped when that path is null. The id
     * must resolve to a message, because the type is read without a null check.
     */
    protected void forwardMessage(String forward_msg_id) {
        final EMMessage forward_msg = EMChatManager.getInstance().getMessage(forward_msg_id);
        EMMessage.Type type = forward_msg.getType();
        switch (type) {
            case TXT:
                // 获取消息内容，发送消息
                String content = ((TextMessageBody) forward_msg.getBody()).getMessage();
                sendText(content);
                break;
            case IMAGE:
                // 发送图片
                String filePath = ((ImageMessageBody) forward_msg.getBody()).getLocalUrl();
                if (filePath != null) {
                    File file = new File(filePath);
                    if (!file.exists()) {
                    }
                    sendPicture(filePath);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Pull-down refresh always goes to loadMessage.
     */
    @Override
    public void onRefresh() {
        loadMessage();
    }

    /**
     * Loads one page of older history above the adapter's first message. It runs only when the
     * first row is visible and more history may exist; otherwise it shows the no-more-messages
     * alert. A load error, such as an empty adapter, just ends the refresh animation.
     */
    private void loadMessage() {
        if (mListView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
            List<EMMessage> messages;
            try {
                if (chatType == CHATTYPE_SINGLE) {
                    messages = conversation.loadMoreMsgFromDB(mTalkAdapter.getItem(0).getMsgId(), pagesize);
                } else {
                    messages = conversation.loadMoreGroupMsgFromDB(mTalkAdapter.getItem(0).getMsgId(), pagesize);
                }
            } catch (Exception e1) {
                mListView.stopRefresh();
                return;
            }
            if (messages.size() > 0) {
                mTalkAdapter.notifyDataSetChanged();
                // Seeks to the last of the newly loaded messages, which sits just above the
                // previous top row, so the view does not jump to the oldest message. Example: 20
                // loaded means seeking to row 19.
                mTalkAdapter.refreshSeekTo(messages.size() - 1);
                // A short page means the store has run out. Example: 7 messages returned for a
                // page of 20 clears haveMoreData, and the next pull only shows the alert.
                if (messages.size() != pagesize) {
                    haveMoreData = false;
                }
            } else {
                haveMoreData = false;
            }

            isloading = false;

        } else {
            Util.showAlert(this, getResources().getString(R.string.no_more_messages));
        }
        mListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Back always returns to MenuActivity with isChat set, instead of to whatever screen started
     * this one. CLEAR_TOP removes any activities above an existing MenuActivity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MenuActivity.class);
        intent.putExtra("isChat", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The bottom bar has four mutually exclusive modes: the face panel (face_line plus chat_foot),
     * the more panel (tip_talk), hold-to-talk (btn_input_voice with the text field hidden), and
     * plain typing with the keyboard. Each branch hides the other modes before showing its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Tapping the field closes the face and more panels and resets the face button icon,
            // so the soft keyboard has the space when it opens.
            case R.id.edit:
                // 点击输入框隐藏表情
                face_line.setVisibility(View.GONE);
                chat_foot.setVisibility(View.GONE);
                tip_talk.setVisibility(View.GONE);
                face_function.setBackgroundResource(R.drawable.btn_chat_face_selector);
                break;
            // Checked means voice mode: the keyboard and text field hide and the talk button
            // shows. changeSubmitOrMoreBtn runs after the field is hidden, so voice mode always
            // shows the more button.
            case R.id.audio_send_s:
                if (voice.isChecked()) {
                    hideKeyboard();
                    keyBoard = false;
                    face_line.setVisibility(View.GONE);
                    chat_foot.setVisibility(View.GONE);
                    tip_talk.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    changeSubmitOrMoreBtn();
                    btn_input_voice.setVisibility(View.VISIBLE);
                    face_function.setBackgroundResource(R.drawable.btn_chat_face_selector);

                } else {
                    edit.setVisibility(View.VISIBLE);
                    changeSubmitOrMoreBtn();
                    btn_input_voice.setVisibility(View.GONE);
                    ShowKeyboard(edit);
                    keyBoard = true;
                }
                break;
            case R.id.face_function:
                // The checks below are applied in order, and the last two settle the outcome. If
                // the face panel is GONE, keyBoard ends true and the panel opens. If it is shown,
                // keyBoard ends false and the keyboard returns. The earlier checks also close
                // tip_talk and the talk button along the way.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    // 当前键盘已经隐藏
                    keyBoard = true;
                }// else 当前键盘已经是显示状态
                if (tip_talk.isShown()) {
                    tip_talk.setVisibility(View.GONE);
                    keyBoard = true;
                }
                if (btn_input_voice.isShown()) {
                    btn_input_voice.setVisibility(View.GONE);
                    keyBoard = true;
                }
                if (face_line.isShown()) {
                    keyBoard = false;
                }
                if (face_line.getVisibility() == View.GONE) {
                    keyBoard = true;
                }
                if (keyBoard) {
                    hideKeyboard();
                    keyBoard = false;
                    tip_talk.setVisibility(View.GONE);
                    edit.setVisibility(View.VISIBLE);
                    changeSubmitOrMoreBtn();
                    btn_input_voice.setVisibility(View.GONE);
                    voice.setChecked(false);
                    face_line.setVisibility(View.VISIBLE);
                    chat_foot.setVisibility(View.VISIBLE);
                    // The icon switches to a keyboard glyph while the face panel is open, so the
                    // next tap reads as a return to typing.
                    face_function.setBackgroundResource(R.drawable.btn_chat_keyboard_selector);
                } else {
                    face_line.setVisibility(View.GONE);
                    chat_foot.setVisibility(View.GONE);
                    ShowKeyboard(edit);
                    keyBoard = true;
                    face_function.setBackgroundResource(R.drawable.btn_chat_face_selector);
                }
                break;
            // Toggles the more panel. Opening it also leaves voice mode and brings back the text
            // field. The face panel is closed in both directions.
            case R.id.more_function:
                if (!tip_talk.isShown()) {
                    hideKeyboard();
                    keyBoard = false;
                    tip_talk.setVisibility(View.VISIBLE);
                    voice.setChecked(false);
                    btn_input_voice.setVisibility(View.GONE);
                    edit.setVisibility(View.VISIBLE);
                    edit.requestFocus();
                    changeSubmitOrMoreBtn();
                } else {
                    tip_talk.setVisibility(View.GONE);
                    ShowKeyboard(edit);
                    keyBoard = true;
                }
                if (face_line.getVisibility() != View.GONE) {
                    face_function.setBackgroundResource(R.drawable.btn_chat_face_selector);
                    face_line.setVisibility(View.GONE);
                    chat_foot.setVisibility(View.GONE);
                }
                break;
            // The raw text is passed on; sendText trims it and enforces the length limit.
            case R.id.submit: // 发送消息
                sendText(edit.getText().toString());
                break;
            case R.id.bt_toshop_chat: // 店铺
                startActivityForResult(new Intent(this, FaceShopActivity.class), REQUEST_CODE_FACESHOP);
                break;
            case R.id.picture_imageview: // 相册
                selectPicFromLocal();
                break;
            case R.id.camera_imageview: // 拍照
                selectPicFromCamera();
                break;
            case R.id.iv_video_chat: // 从相册中选取视频发送
                startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT_VIDEO);
                break;
            // Sending a red packet needs checkWhite to pass and a trade password to be set;
            // without one, the user goes to set a pay password. Group packets pass groupNo as both
            // receiver and chat id, and use the group avatar and name.
            case R.id.iv_redpacket_chat: // 发红包
                boolean ischeck = checkWhite();
                if(ischeck){
                    if (GaGaApplication.getInstance().getUser_2().getIsTradePasswd() == 1) {
                        Intent intent = new Intent(this, ChatSendRedPacketActivity.class);
                        intent.putExtra("HXId", imUser);
                        if(chatType == CHATTYPE_SINGLE){ //1v1红包
                            intent.putExtra("receiveGagaId", chatGaGaId);
                            intent.putExtra("redPacketType", 1);
                            intent.putExtra("chatGaGaId", chatGaGaId);
                            intent.putExtra("headurl", headurl);
                            intent.putExtra("chatNick",chatNick);
                            startActivityForResult(intent, REQUEST_CODE_SENDREDPACKET_SINGLE);
                        }else {                      //群聊红包
                            intent.putExtra("receiveGagaId", groupNo);
                            intent.putExtra("redPacketType", 2);
                            intent.putExtra("chatGaGaId", groupNo);
                            intent.putExtra("headurl", groupAvatar);
                            intent.putExtra("chatNick",groupName);
                            startActivityForResult(intent, REQUEST_CODE_SENDREDPACKET_GROUP);
                        }

                    } else {
                        Intent intent = new Intent(this, PayPasswordSetNewActivity.class);
                        startActivity(intent);
                    }

                }

                break;
            case R.id.shop_imageview: //礼物
                startActivity(new Intent(this, ShopGiftsActivity.class).putExtra("receiverId", chatGaGaId));
                break;
            // Single chats open ChatConfigActivity, whose result can return the block state, a
            // clean-history flag and the translate flag. Group chats open GroupSetActivity, whose
            // result returns the current group name.
            case R.id.iv_title_right:
                // 点击聊天配置
                if (chatType == CHATTYPE_SINGLE) { // 单聊
                    // 进入单聊设置页面，将相应的变量传递过去
                    Intent intent = new Intent(this, ChatConfigActivity.class);
                    // 传入使用者环信帐号
                    intent.putExtra("imuser", getToChatUsername());
                    // 传入使用者GaGaID
                    intent.putExtra("chatgagaid", chatGaGaId);
                    // 传入使用者昵称
                    intent.putExtra("chatnick", chatNick);
                    // 传入使用者头像
                    intent.putExtra("headurl", headurl);
                    // 传入是否屏蔽
                    intent.putExtra("isblocked", isblocked);
                    startActivityForResult(intent, REQUEST_CODE_EMPTY_HISTORY);
                } else if (chatType == CHATTYPE_GROUP) { // 群聊
                    Intent theintent = new Intent(this, GroupSetActivity.class);
                    theintent.putExtra("groupId", imUser);
                    theintent.putExtra("groupNo", groupNo);
                    theintent.putExtra("groupName", groupName);
                    theintent.putExtra("groupAvatar", groupAvatar);
                    startActivityForResult(theintent, REQUEST_CODE_GROUP_SET);
                }
                break;
            default:
                break;
        }
    }

    // 发送文字消息
    @SuppressWarnings("deprecation")
    public void sendText(String content) {

        if (Util.getLength(content.trim()) > 1000) {
            Util.showAlert(this, String.format(getString(R.string.mood_max_text), 1000));
        } else {
            if (content.length() > 0) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                // The chat type of the message follows chatType, so group and room messages go to
                // the group id held in imUser.
                if (chatType == CHATTYPE_GROUP) {
                    message.setChatType(ChatType.GroupChat);
                } else if (chatType == CHATTYPE_CHATROOM) {
                    message.setChatType(ChatType.ChatRoom);
                } else {
                    message.setChatType(ChatType.Chat);
                }

                TextMessageBody txtBody = new TextMessageBody(content.trim());
                // 设置消息body
                message.addBody(txtBody);
                // Every send method in this class attaches this same gagaid and avatar pair, plus
                // the group or peer fields below. A new field must be added in each of them to
                // stay consistent.
                message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
                message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
                if (chatType == CHATTYPE_GROUP) {
                    // The group nickname comes from GroupDao in onResume; in single chats the
                    // nickname is the account nickname and the peer's details are attached too.
                    message.setAttribute("nickname", myNick);
                    message.setAttribute("groupno", groupNo);
                    message.setAttribute("groupavatar", groupAvatar);
                    message.setAttribute("groupname", groupName);
                } else if (chatType == CHATTYPE_SINGLE) {
                    message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
                    message.setAttribute("otherNickName", chatNick);
                    message.setAttribute("otherGagaId", chatGaGaId);
                    message.setAttribute("otherAvatar", headurl);
                    if (isgaga == 1) {
                        message.setAttribute("isgaga", "1");
                    }
                }
                message.setReceipt(imUser);
                L.e(TAG, "send text message,imuser is" + imUser);
                // The message is added to the local conversation and the list jumps to it.
                // setResult marks the screen's result as OK for whichever activity started it.
                conversation.addMessage(message);
                mTalkAdapter.refreshSelectLast();
                edit.setText("");
                setResult(RESULT_OK);
                // Customer-service chats also post the same trimmed text to the server through
                // CustomerServiceChat. That call's result is ignored.
                if (isgaga == 1) {
                    CustomerServiceChat(content.trim());
                }

            }
        }
    }

    // 发送gif动态表情
    public void sendGif(String value) {
        if (Util.getLength(value.trim()) > 1000) {
            Util.showAlert(this, String.format(getString(R.string.mood_max_text), 1000));
        } else {
            if (value.length() > 0) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                if (chatType == CHATTYPE_GROUP) {
                    message.setChatType(ChatType.GroupChat);
                } else if (chatType == CHATTYPE_CHATROOM) {
                    message.setChatType(ChatType.ChatRoom);
                } else {
                    message.setChatType(ChatType.Chat);
                }
                TextMessageBody txtBody = new TextMessageBody(value.trim());
                // 设置消息body
                message.addBody(txtBody);
                message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
                message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
                if (chatType == CHATTYPE_GROUP) {
                    message.setAttribute("nickname", myNick);
                    message.setAttribute("groupno", groupNo);
                    message.setAttribute("groupavatar", groupAvatar);
                    message.setAttribute("groupname", groupName);
                } else if (chatType == CHATTYPE_SINGLE) {
                    message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
                    message.setAttribute("otherNickName", chatNick);
                    message.setAttribute("otherGagaId", chatGaGaId);
                    message.setAttribute("otherAvatar", headurl);
                    if (isgaga == 1) {
                        message.setAttribute("isgaga", "1");
                    }
                }
                message.setAttribute("messagetype", "8");
                FaceDao fd = new FaceDao(this);
                // FaceDao must return the names joined by an underscore; index 0 becomes the
                // Chinese name and index 1 the English name. Example: "a_b" gives gifcnname "a"
                // and gifenname "b". A result without an underscore throws
                // ArrayIndexOutOfBoundsException.
                String[] names = fd.getFaceNames(value).split("_");
                message.setAttribute("gifenname", names[1]);
                message.setAttribute("gifcnname", names[0]);
                message.setReceipt(imUser);
                conversation.addMessage(message);
                mTalkAdapter.refreshSelectLast();
                edit.setText("");
                setResult(RESULT_OK);
            }
        }
    }

    // 点击表情的回调
    @Override
    public void OnItemClicked(String value) {
        if (value.equals("Delete")) {
            Util.RemoveEndFace(edit);
        } else if (StringUtil.contains(value, "_")) {
            sendGif(value);
        } else {
            edit.append(value);
        }
    }

    // 软键盘显示的监听事件
    @Override
    public void onShown() {
        scrollListViewToBottom();
        if (face_line.getVisibility() != View.GONE) {
            face_line.setVisibility(View.GONE);
            chat_foot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHidden() {
    }

    public void editRequestFocus() {
        edit.requestFocus();
    }

    /**
     * Leaving the screen stops voice playback and throws away any recording in progress, and the
     * wake lock is released so the screen can dim. Errors while discarding are ignored.
     */
    @Override
    protected void onPause() {
        isRuning = false;
        super.onPause();
        if (wakeLock.isHeld())
            wakeLock.release();
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            // 停止语音播放
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }

        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                layout_voice_cover.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the bind-email banner once the user is a friend and has an email, for example after
     * coming back from BindEmailActivity. It also refreshes the list and subscribes to IM events
     * until onStop. The translate flag and group nickname are reloaded on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String email = GaGaApplication.getInstance().getUser_2().getEmail();
        if (isfriend == 1 && StringUtil.isNotEmpty(email)) {
            rl_chat_top_message.setVisibility(View.GONE);
        }
        isRuning = true;
        if (mTalkAdapter != null) {
            mTalkAdapter.refresh();
        }

        // Four event types are subscribed, but onEvent only acts on new messages.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});

        TransDao td = new TransDao(this);
        if (td.getTransInfo(chatGaGaId) == 1) {
            istrans = true;
        } else {
            istrans = false;
        }

        GroupDao gd = new GroupDao(this);
        // In single chats groupNo is "", so this lookup only matters for group chats.
        myNick = gd.getSelfGroupNickName(groupNo);
    }

    /**
     * Unsubscribing here pairs with the registration in onResume; events that arrive while stopped
     * are not shown until the next resume refreshes the list.
     */
    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onStop();
    }

    /**
     * A touch on the chat area collapses every bottom panel and returns to the text field with the
     * keyboard hidden. Returning false lets the touch continue to the list. onKeyDown also calls
     * this with a null event.
     */
    @Override
    public boolean OnInterrupt(MotionEvent ev) {
        // 隐藏键盘
        hideKeyboard();
        keyBoard = false;
        // 隐藏PopupWindow
        disimisspopwindow();
        voice.setChecked(false);
        face_line.setVisibility(View.GONE);
        chat_foot.setVisibility(View.GONE);
        tip_talk.setVisibility(View.GONE);
        edit.setVisibility(View.VISIBLE);
        btn_input_voice.setVisibility(View.GONE);
        face_function.setBackgroundResource(R.drawable.face_smile);

        return false;
    }

    /**
     * Hold-to-talk button. Pressing starts a recording, dragging above the button's top edge
     * switches the overlay to cancel mode, and releasing either discards or sends. Example:
     * releasing at y -40 discards the recording; releasing at y 10 stops it and sends it.
     */
    class PressToSpeakListen implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording needs external storage. Without it the touch is refused, returning
                    // false, and later events in the gesture are not delivered to this listener.
                    if (!Util.isExitsSdcard()) {
                        Util.showAlert(ChatActivity.this,
                                getResources().getString(R.string.Send_voice_need_sdcard_support));
                        return false;
                    }
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        if (VoicePlayClickListener.isPlaying)
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();

                        layout_voice_cover.setVisibility(View.VISIBLE);
                        voice_pop_info.setText(getString(R.string.move_up_to_cancel));
                        voice_pop_info.setBackgroundColor(Color.TRANSPARENT);
                        // The recording file is named from imUser. Any failure while starting
                        // rolls everything back: the pressed state, the wake lock, the partial
                        // file and the overlay.
                        voiceRecorder.startRecording(null, imUser, getApplicationContext());
                        voice_progress.setImageResource(R.drawable.voice_recording_progress);
                        voice_progress_anim = (AnimationDrawable) voice_progress.getDrawable();
                        voice_progress_anim.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        layout_voice_cover.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // getY is relative to the button, so a negative value means the finger is
                    // above its top edge.
                    if (event.getY() < 0) {
                        voice_pop_info.setText(getString(R.string.release_to_cancel));
                        voice_pop_info.setBackgroundColor(getResources().getColor(R.color.voice_red));
                        voice_progress.setImageResource(R.drawable.voice_cancel_icon);
                    } else {
                        voice_pop_info.setText(getString(R.string.move_up_to_cancel));
                        voice_pop_info.setBackgroundColor(getResources().getColor(R.color.transparent));
                        voice_progress.setImageResource(R.drawable.voice_recording_progress);
                        voice_progress_anim = (AnimationDrawable) voice_progress.getDrawable();
                        voice_progress_anim.start();
                    }

                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    layout_voice_cover.setVisibility(View.INVISIBLE);

                    if (voice_progress_anim != null && voice_progress_anim.isRunning()) {
                        voice_progress_anim.stop();
                    }
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        try {
                            // The value stopRecoding returns decides the result. A positive length
                            // is sent as a voice message, -1011 shows the permission alert, and
                            // any other value shows the too-short alert.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(imUser),
                                        Integer.toString(length), false);
                            } else if (length == -1011) {
                                Util.showAlert(ChatActivity.this,
                                        getResources().getString(R.string.Recording_without_permission));
                            } else {
                                Util.showAlert(ChatActivity.this,
                                        getResources().getString(R.string.The_recording_time_is_too_short));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.showAlert(ChatActivity.this,
                                    getResources().getString(R.string.send_failure_please));
                        }
                    }
                    return true;
                // Any other action, such as a cancelled gesture, discards the recording and ends
                // the gesture.
                default:
                    v.setPressed(false);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    layout_voice_cover.setVisibility(View.INVISIBLE);
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }

    /**
     * Handles results in two passes. The first pass needs RESULT_OK and handles config, face shop,
     * camera, gallery, video, paste and resend results. The second also needs non-null data and
     * handles the avatar crop-and-upload codes 101 to 103, the group-settings result and the
     * one-to-one red-packet result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_EMPTY_HISTORY) {
                // The config result must carry data; the banner is redrawn from the returned block
                // state, and the list reloads only when history was cleared.
                isblocked = data.getIntExtra("isblocked", 0);
                setMessageState();
                ll_chat_top_message.postInvalidate();
                if (data.getBooleanExtra("isClean", false))
                    mTalkAdapter.refresh();
                istrans = data.getBooleanExtra("istrans", false);
            } else if (requestCode == REQUEST_CODE_FACESHOP) {
                InitBottomFace();
            } else if (requestCode == REQUEST_CODE_CAMERA) { // 照相
                try {
                    // The photo is rotated by the degree Util.readPictureDegree reports and
                    // written back to the same file before sending, so the sent image comes out
                    // upright.
                    if (cameraFile != null && cameraFile.exists()) {
                        Util.bitmapSaveSdcard(cameraFile.getAbsolutePath(), Util.rotaingImageView(Util.readPictureDegree(cameraFile
                                .getAbsolutePath()), BitmapFactory.decodeFile(cameraFile.getAbsolutePath())));
                        sendPicture(cameraFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    L.e(TAG, e.getLocalizedMessage());
                }

            } else if (requestCode == REQUEST_CODE_LOCAL) { // 读取相册
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) { // 发送选中的视频
                // The picker returns the duration in milliseconds, and sendVideo takes seconds.
                // Example: 12500 becomes 12.
                int duration = data.getIntExtra("dur", 0);
                String videoPath = data.getStringExtra("path");
                File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                Bitmap bitmap = null;
                FileOutputStream fos = null;
                try {
                    if (!file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                    // If no thumbnail can be made, a built-in drawable is used. The video is still
                    // sent even if writing the thumbnail file failed, because sendVideo is called
                    // after the finally block.
                    if (bitmap == null) {
                        L.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_down);
                    }
                    fos = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null)
                        bitmap.recycle();
                    bitmap = null;
                }
                sendVideo(videoPath, file.getAbsolutePath(), duration / 1000);

            } else if (requestCode == REQUEST_CODE_COPY_AND_PASTE) {
                // 粘贴
                if (!TextUtils.isEmpty(clipboard.getText())) {
                    String pasteText = clipboard.getText().toString();
                }
            } else if (requestCode == REQUEST_CODE_TEXT || requestCode == REQUEST_CODE_VOICE
                    || requestCode == REQUEST_CODE_PICTURE || requestCode == REQUEST_CODE_LOCATION
                    || requestCode == REQUEST_CODE_VIDEO || requestCode == REQUEST_CODE_FILE) {
                // These codes come back from message actions and resend the message at resendPos.
                resendMessage();
            }
        }

        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // 拍照
                    String tmpPath = getExternalCacheDir().getPath() + "/tmp.png";
                    Uri uri = Uri.fromFile(new File(tmpPath));
                    Util.cropPortrait(null, this, uri);
                    break;

                case 102:
                    // 照片
                    Uri selectedImage = data.getData();
                    Util.cropPortrait(null, this, selectedImage);
                    break;
                case 103:
                    final String avatarUrl = getExternalCacheDir().getPath() + "/crop_portrait.jpg";
                    uploadHead(avatarUrl);
                    break;
                // The new name is set on the title in full here, without the 12-character cut that
                // setUpView applies.
                case REQUEST_CODE_GROUP_SET: // 群聊设置页面跳转返回之后
                    groupName = data.getStringExtra("groupName");
                    chatNick = groupName;
                    title.setText(groupName);
                    break;
                // Builds the one-to-one red-packet message from the sender screen's result extras.
                // The local chatNick, chatGaGaId and headurl hide the fields of the same name, so
                // the peer details come from the result. A single packet has count 1 and oneTotal
                // equal to total.
                case REQUEST_CODE_SENDREDPACKET_SINGLE:
                    String redId = data.getStringExtra("redId");
                    String HXId = data.getStringExtra("HXId");
                    String message = data.getStringExtra("message");
                    String chatNick = data.getStringExtra("chatNick");
                    String chatGaGaId = data.getStringExtra("chatGaGaId");
                    String headurl = data.getStringExtra("headurl");
                    String moneyType = data.getStringExtra("moneyType");
                    String total = data.getStringExtra("total");
                    String redPacketType = data.getStringExtra("redPacketType");
                    EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    msg.setChatType(ChatType.Chat);
                    TextMessageBody body = new TextMessageBody(message);
                    msg.setReceipt(HXId);
                    msg.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
                    msg.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
                    msg.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
                    msg.setAttribute("otherNickName", chatNick);
                    msg.setAttribute("otherGagaId", chatGaGaId);
                    msg.setAttribute("otherAvatar", headurl);
                    msg.setAttribute("messagetype", "25");
                    msg.setAttribute("moneyType", moneyType);
                    msg.setAttribute("total", total);
                    msg.setAttribute("oneTotal", total);
                    msg.setAttribute("count", 1);
                    msg.setAttribute("redPacketType", redPacketType); // 1：1v1， 2：群聊
                    msg.setAttribute("redPacketId", redId);
                    msg.addBody(body);
                    // The send time is set to now, so the message sorts as the newest in the
                    // conversation.
                    msg.setMsgTime(System.currentTimeMillis());
                    conversation.addMessage(msg);
                    mTalkAdapter.refreshSelectLast();
                    setResult(RESULT_OK);
                    break;
            }
        }
    }

    /* 发送照片 */
    @SuppressWarnings("deprecation")
    private void sendPicture(final String filePath) {

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        if (chatType == CHATTYPE_GROUP) { // 群聊
            message.setChatType(ChatType.GroupChat);
        } else if (chatType == CHATTYPE_CHATROOM){
            message.setChatType(ChatType.ChatRoom);
        }else { // 单聊
            message.setChatType(ChatType.Chat);
        }

        message.setReceipt(imUser);
        message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
        message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
        if (chatType == CHATTYPE_GROUP) {
            message.setAttribute("nickname", myNick);
            message.setAttribute("groupno", groupNo);
            message.setAttribute("groupavatar", groupAvatar);
            message.setAttribute("groupname", groupName);
        } else if (chatType == CHATTYPE_SINGLE) {
            message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
            message.setAttribute("otherNickName", chatNick);
            message.setAttribute("otherGagaId", chatGaGaId);
            message.setAttribute("otherAvatar", headurl);
            if (isgaga == 1) {
                message.setAttribute("isgaga", "1");
            }
        }

        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        message.addBody(body);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        L.e("sr", "the send time is" + str);
        conversation.addMessage(message);
        mTalkAdapter.notifyDataSetChanged();
        mTalkAdapter.refreshSelectLast();
        setResult(RESULT_OK);

    }

    /**
     * Resolves a gallery URI to a file path. MediaStore's DATA column is used when a cursor comes
     * back, and a null path or the text "null" is rejected with an alert. Without a cursor, the
     * URI's own path is treated as a file path and must exist.
     */
    private void sendPicByUri(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            cursor = null;
            if (picturePath == null || picturePath.equals("null")) {
                Util.showAlert(this, getResources().getString(R.string.cant_find_pictures));
                return;
            }
            sendPicture(picturePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Util.showAlert(this, getResources().getString(R.string.cant_find_pictures));
                return;

            }
            sendPicture(file.getAbsolutePath());
        }

    }

    /**
     * Sends a recorded voice file and returns without notice if the file is missing. length is the
     * value from stopRecoding as a string and is parsed back to int; a bad number is caught and
     * only logged.
     */
    @SuppressWarnings("deprecation")
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            if (chatType == CHATTYPE_GROUP) { // 群聊
                message.setChatType(ChatType.GroupChat);
            } else if (chatType == CHATTYPE_CHATROOM) {
                message.setChatType(ChatType.ChatRoom);
            } else { // 单聊
                message.setChatType(ChatType.Chat);
            }

            message.setReceipt(imUser);
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
            message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
            if (chatType == CHATTYPE_GROUP) {
                message.setAttribute("nickname", myNick);
                message.setAttribute("groupno", groupNo);
                message.setAttribute("groupavatar", groupAvatar);
                message.setAttribute("groupname", groupName);
            } else if (chatType == CHATTYPE_SINGLE) {
                message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
                message.setAttribute("otherNickName", chatNick);
                message.setAttribute("otherGagaId", chatGaGaId);
                message.setAttribute("otherAvatar", headurl);
                if (isgaga == 1) {
                    message.setAttribute("isgaga", "1");
                }
            }

            message.addBody(body);
            conversation.addMessage(message);
            mTalkAdapter.refreshSelectLast();
            setResult(RESULT_OK);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送视频消息
     */
    private void sendVideo(String filePath, String thumbPath, int length) {
        final File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            if (chatType == CHATTYPE_GROUP) { // 群聊
                message.setChatType(ChatType.GroupChat);
            } else if (chatType == CHATTYPE_CHATROOM) {
                message.setChatType(ChatType.ChatRoom);
            } else { // 单聊
                message.setChatType(ChatType.Chat);
            }
            message.setReceipt(imUser);
            VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length, videoFile.length());
            message.addBody(body);
            message.setAttribute("gagaid", GaGaApplication.getInstance().getUser_2().getGagaId());
            message.setAttribute("avatar", GaGaApplication.getInstance().getUser_2().getAvatarUrl());
            if (chatType == CHATTYPE_GROUP) {
                message.setAttribute("nickname", myNick);
                message.setAttribute("groupno", groupNo);
                message.setAttribute("groupavatar", groupAvatar);
                message.setAttribute("groupname", groupName);
            } else if (chatType == CHATTYPE_SINGLE) {
                message.setAttribute("nickname", GaGaApplication.getInstance().getUser_2().getNickname());
                message.setAttribute("otherNickName", chatNick);
                message.setAttribute("otherGagaId", chatGaGaId);
                message.setAttribute("otherAvatar", headurl);
                if (isgaga == 1) {
                    message.setAttribute("isgaga", "1");
                }
            }
            conversation.addMessage(message);
            mListView.setAdapter(mTalkAdapter);
            mTalkAdapter.refreshSelectLast();
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first collapses an open voice, face or more panel and consumes the key. With no panel
     * open, it goes to onBackPressed, and the event is still passed on to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (btn_input_voice.getVisibility() == View.VISIBLE
                    || chat_foot.getVisibility() == View.VISIBLE
                    || tip_talk.getVisibility() == View.VISIBLE) {
                OnInterrupt(null);
                return true;
            } else {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the chat-room listener added in onConversationInit and unregisters the group
     * receiver from onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);

        if(groupChangeReceiver != null){
            unregisterReceiver(groupChangeReceiver);
        }
    }


    /*
     * 消失PopupWindow
     * */
    public void disimisspopwindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Posted so it runs after pending layout, when getCount includes the newly added rows.
     */
    private void scrollListViewToBottom() {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollToPosition(mTalkAdapter.getCount() - 1);
            }
        });
    }

    //根据输入框是否为空改变右边按钮,为空为 更多， 非空为 发送
    private void changeSubmitOrMoreBtn() {
        String inputContent = edit.getText().toString().trim();
        // The send button also requires the field to be visible, so hiding the field for voice
        // mode brings the more button back even if text remains.
        if (!StringUtil.isBlank(inputContent) && edit.getVisibility() == View.VISIBLE) {
            submit.setVisibility(View.VISIBLE);
            more_function.setVisibility(View.GONE);
        } else {
            submit.setVisibility(View.GONE);
            more_function.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the top banner from isfriend and isblocked; customer-service chats are skipped. In
     * state 1 with an email set nothing changes here, and onResume hides the banner instead. An
     * isblocked value other than 0 or 1 leaves the left label as it was.
     */
    private void setMessageState() {

        if (isgaga != 1) { //不是客服
            switch (isfriend) {
                case 0:
                    rl_chat_top_message.setVisibility(View.GONE);
                    ll_chat_top_message.setVisibility(View.VISIBLE);
                    tv_chat_top_message_right.setText(R.string.add_contact);
                    iv_chat_top_message_right.setImageResource(R.drawable.chat_add_friend);
                    break;
                case 1:
                    if (StringUtil.isEmpty(GaGaApplication.getInstance().getUser_2().getEmail())) {
                        rl_chat_top_message.setVisibility(View.VISIBLE);
                        tv_chat_top_message_title.setText(R.string.me_binding_email);
                        tv_chat_top_message_detail.setText(R.string.bindemailexplain);
                        bt_chat_message_agree.setText(R.string.binding);
                    }
                    break;
                case 2:
                    rl_chat_top_message.setVisibility(View.VISIBLE);
                    ll_chat_top_message.setVisibility(View.GONE);
                    tv_chat_top_message_title.setText(R.string.friend_apply);
                    tv_chat_top_message_detail.setText(R.string.chat_top_message_befriend);
                    bt_chat_message_agree.setText(R.string.agree);
                    break;
                case 3:
                    rl_chat_top_message.setVisibility(View.GONE);
                    ll_chat_top_message.setVisibility(View.VISIBLE);
                    // While a request is pending, the add row stops responding. AddFriendNet sets
                    // the same state itself when its request succeeds.
                    ll_chat_top_message_right.setClickable(false);
                    tv_chat_top_message_right.setText(R.string.wait_verify);
                    tv_chat_top_message_right.setTextColor(getResources().getColor(R.color.assist_font));
                    iv_chat_top_message_right.setImageResource(R.drawable.chat_wait_verify);
                    break;
            }
            switch (isblocked) {
                case 0:
                    tv_chat_top_message_left.setText(R.string.add_blacklist);
                    iv_chat_top_message_left.setImageResource(R.drawable.chat_add_blacklist);
                    break;
                case 1:
                    tv_chat_top_message_left.setText(R.string.cancle_block);
                    iv_chat_top_message_left.setImageResource(R.drawable.chat_remove_blacklist);
                    break;

            }

        }

    }

    /**
     * 加好友
     */
    private void AddFriendNet() {
        waitdialog.show();
        apiImpl.FriendRequest(GaGaApplication.getInstance().getUser_2().getGagaId(), chatGaGaId,
                new ApiCallback<String>() {
                    @Override
                    public void onSucess(int status, String response) {
                        waitdialog.cancel();
                        if (status == 0) {
                            tv_chat_top_message_right.setText(R.string.wait_verify);
                            tv_chat_top_message_right.setTextColor(getResources().getColor(R.color.assist_font));
                            iv_chat_top_message_right.setImageResource(R.drawable.chat_wait_verify);
                            ll_chat_top_message_right.setClickable(false);
                            ll_chat_top_message_right.setEnabled(true);
                            ll_chat_top_message.postInvalidate();
                            isfriend = 3;
                            String value = getResources().getString(R.string.nicetobefriends);
                            String content = String.format(value, GaGaApplication.getInstance().getUser_2().getNickname());
                            sendText(content);
                        } else {
                            ll_chat_top_message_right.setEnabled(true);
                            Util.showAlert(ChatActivity.this, R.string.operation_faile);
                        }
                    }


                    @Override
                    public void onFailure(int errorType) {
                        waitdialog.cancel();
                        ll_chat_top_message_right.setEnabled(true);
                        // An errorType of -1 is left without an alert; every other failure shows
                        // the generic operation-failed message.
                        if (errorType != -1) {
                            Util.showAlert(ChatActivity.this, R.string.operation_faile);
                        }


                    }
                });
    }

    /**
     * 同意好友请求
     */
    private void agreeFriend() {
        waitdialog.show();
        apiImpl.FriendAdd(chatGaGaId, new ApiCallback<String>() {

            @Override
            public void onSucess(int status, String response) {
                waitdialog.cancel();
                if (status == 0) {
                    isfriend = 1;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            rl_chat_top_message.setVisibility(View.GONE);
                            setMessageState();
                        }

                    });

                } else {
                    Util.showAlert(ChatActivity.this, R.string.operation_faile);
                }

            }

            @Override
            public void onFailure(int errorType) {
                waitdialog.cancel();
                if (errorType != -1) {
                    Util.showAlert(ChatActivity.this, R.string.operation_faile);
                }
            }
        });
    }

    /**
     * Puts the message at resendPos back into the CREATE status, so the adapter treats it as not
     * yet sent, and seeks the list to it.
     */
    public void resendMessage() {
        EMMessage msg = conversation.getMessage(resendPos);
        msg.status = EMMessage.Status.CREATE;
        mTalkAdapter.refreshSeekTo(resendPos);
    }

    /**
     * Only new-message events are handled. Group messages belong to their target group, and other
     * messages to their sender; anything not for this chat's imUser is ignored.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: { // 接收到新消息
                EMMessage message = (EMMessage) event.getData();
                // 判断该消息是哪个聊天室发来的
                String chatImuser = message.getFrom();
                if (message.getChatType() == ChatType.GroupChat) {
                    chatImuser = message.getTo();
                }

                if (StringUtil.equals(chatImuser, imUser)) { // 同一聊天室
                    // A messagetype of "0" means the body carries a translation of another
                    // message; saveTrContent stores it and removes the carrier from the
                    // conversation.
                    if (message.getStringAttribute("messagetype", "").equals("0")) {
                        saveTrContent(message);
                    }

                    // These messages stay only when the current user's gagaid matches the
                    // message's redPacketGaGaId; everyone else has them removed before the list
                    // refreshes.
                    if(message.getStringAttribute("messagetype", "").equals("28")){ //红包结束消息
                        if(!GaGaApplication.getInstance().getUser_2().getGagaId().equals(message.getStringAttribute("redPacketGaGaId", ""))){
                            conversation.removeMessage(message.getMsgId()); //删除此条消息，再次刷新界面
                        }
                    }
                    if(mTalkAdapter != null){ //主动收到消息后添加到页面
                        // If the user was reading older messages, the list refreshes without
                        // jumping; otherwise it scrolls to the new message. The conversation is
                        // then marked read, since it is on screen.
                        if(isbottom){
                            mTalkAdapter.refreshSelectLast();
                        }else{
                            mTalkAdapter.refresh();
                        }
                        conversation.markAllMessagesAsRead();
                    }


                }
                break;
            }

            default:
                break;
        }

    }

    /**
     * The IM account of the peer, or the group id in group chats; the single-chat config screen
     * receives it as "imuser".
     */
    public String getToChatUsername() {
        return imUser;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * 照相获取图片
     */
    public void selectPicFromCamera() {
        if (!Util.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Util.showAlert(getApplicationContext(), st);
            return;
        }

        cameraFile = new File(Environment.getExternalStorageDirectory(), GaGaApplication.imageDir + "/"
                + GaGaApplication.getInstance().getImUser() + System.currentTimeMillis() + ".jpg");
        if (!cameraFile.getParentFile().exists()) {
            cameraFile.getParentFile().mkdirs();
        }
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * When a new Intent reaches this running instance, the same userId keeps the current chat. Any
     * other userId starts a fresh screen with that Intent and finishes this one, so one instance
     * never switches peers.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("userId");
        if (imUser.equals(username))
            super.onNewIntent(intent);
        else {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stores an incoming translation against the message id in its sourceid attribute, then
     * removes the carrier message from the single-chat conversation with its sender. The list is
     * then refreshed at one past the last visible row.
     */
    private void saveTrContent(EMMessage message) {
        String msgId = message.getStringAttribute("sourceid", "");

        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        String trContent = txtBody.getMessage().toString();

        ChatRecordDao crd = new ChatRecordDao(this);
        crd.saveTrContent(msgId, trContent);

        EMConversation conversation = EMChatManager.getInstance().getConversationByType(message.getFrom(),
                EMConversation.EMConversationType.Chat);

        conversation.removeMessage(message.getMsgId());

        int lastVisiblePosition = mListView.getLastVisiblePosition();

        mTalkAdapter.refreshSeekTo(lastVisiblePosition + 1);

    }

    /**
     * The IM SDK blocking call runs on a worker thread, followed by a local notice message from
     * Util.createBlockTextMsg. The banner and isblocked change only on the UI thread after both
     * succeed. An SDK error shows the generic failure alert.
     */
    private void moveToBlacklist(final String username) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    // 加入到黑名单
                    EMContactManager.getInstance().addUserToBlackList(username, false);
                    Util.createBlockTextMsg(R.string.haveblocked, imUser, chatNick, chatGaGaId, headurl);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tv_chat_top_message_left.setText(R.string.cancle_block);
                            iv_chat_top_message_left.setImageResource(R.drawable.chat_remove_blacklist);
                            ll_chat_top_message.postInvalidate();
                            isblocked = 1;
                            waitdialog.cancel();

                        }
                    });
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            waitdialog.cancel();
                            Util.showAlert(ChatActivity.this, R.string.operation_faile);
                        }
                    });

                }

            }
        }).start();
    }

    /**
     * 从黑名单中移除
     *
     * @param tobeRemoveUser
     */
    void removeOutBlacklist(final String tobeRemoveUser) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 移出黑名单
                    EMContactManager.getInstance().deleteUserFromBlackList(tobeRemoveUser);
                    Util.createBlockTextMsg(R.string.haveunblocked, imUser, chatNick, chatGaGaId, headurl);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tv_chat_top_message_left.setText(R.string.add_blacklist);
                            iv_chat_top_message_left.setImageResource(R.drawable.chat_add_blacklist);
                            ll_chat_top_message.postInvalidate();
                            isblocked = 0;
                            waitdialog.cancel();

                        }
                    });
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            waitdialog.cancel();
                            Util.showAlert(ChatActivity.this, R.string.operation_faile);
                        }
                    });

                }

            }
        }).start();

    }

    /**
     * 加入到黑名单
     */
    private void addBlacklist() {
        waitdialog.show();
        apiImpl.BlockIM(GaGaApplication.getInstance().getUser_2().getGagaId(), chatGaGaId, new ApiCallback<String>() {
            @Override
            public void onSucess(int status, String response) {
                waitdialog.cancel();
                if (status == 0) {
                    moveToBlacklist(imUser);
                } else {
                    Util.showAlert(ChatActivity.this, R.string.operation_faile);
                }
            }

            @Override
            public void onFailure(int errorType) {
                waitdialog.cancel();
                if (errorType != -1) {
                    Util.showAlert(ChatActivity.this, R.string.operation_faile);
                }

            }
        });
    }

    /**
     * 从黑名单中移除
     */
    private void removeBlacklist() {
        waitdialog.show();
        apiImpl.BlockIMCancel(GaGaApplication.getInstance().getUser_2().getGagaId(), chatGaGaId, new ApiCallback<String>() {
            @Override
            public void onSucess(int status, String response) {
                waitdialog.cancel();
                if (status == 0) {
                    removeOutBlacklist(imUser);
                } else {
                    Util.showAlert(ChatActivity.this, R.string.operation_faile);
                }
            }

            @Override
            public void onFailure(int errorType) {
                waitdialog.cancel();
                if (errorType != -1) {
                    Util.showAlert(ChatActivity.this, R.string.operation_faile);
                }

            }
        });
    }

    /**
     * 上传我的头像
     */
    private void uploadHead(final String avatarUrl) {
        waitdialog.show();
        apiImpl.FileUploadToken(GaGaApplication.getInstance().getUser_2().getGagaId(), "1", "AV", new ApiCallback<TokenResponse>() {

            @Override
            public void onSucess(int status, TokenResponse response) {
                waitdialog.cancel();
                if (status == 0) {
                    List<UploadPicToken> tokens = response.getTokens();
                    UploadPic.getInstance().startUpload(avatarUrl, tokens.get(0).getToken(), new UpCompletionHandler() {

                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            L.d("uploadHead", response);
                            L.d("uploadHead", info.isOK());
                            if (info.isOK()) {
                                User user = GaGaApplication.getInstance().getUser_2();

                                user.setAvatarUrl(avatarUrl);

                                GaGaApplication.getInstance().setUser(user);

                            }

                        }
                    });

                } else {
                    Util.showAlert(ChatActivity.this, R.string.operation_faile);
                }

            }

            @Override
            public void onFailure(int errorType) {
                waitdialog.cancel();
                if (errorType != -1) {
                    Util.showAlert(ChatActivity.this, R.string.operation_faile);
                }

            }
        });

    }

    /**
     * 联系客服
     *
     * @param content
     */
    private void CustomerServiceChat(String content) {
        apiImpl.CustomerServiceChat(GaGaApplication.getInstance().getUser_2().getGagaId(), chatGaGaId, content, new ApiCallback<String>() {
            @Override
            public void onSucess(int status, String response) {

            }

            @Override
            public void onFailure(int errorType) {

            }
        });
    }

    /*
     * 获取好友关系
     */
    private void FriendMessage(String GagaId) {
        if (isgaga != 1) {
            if (chatType == CHATTYPE_SINGLE) {
                apiImpl.FriendMessage(GaGaApplication.getInstance().getUser_2().getGagaId(), GagaId, new ApiCallback<Contact>() {
                    @Override
                    public void onSucess(int status, Contact contact) {
                        if (status == 0) {
                            isfriend = contact.getIsFriend();
                            isblocked = contact.getIsBlocked();
                            headurl = StringUtil.isEmpty(contact.getAvatarUrl().trim()) ? headurl : contact
                                    .getAvatarUrl().trim();
                            chatNick = StringUtil.isEmpty(contact.getNickname().trim()) ? chatNick : contact
                                    .getNickname();
                            setMessageState();
                            Isloadingok = true;
                            if (mTalkAdapter != null) {
                                mTalkAdapter.refreshMaskLocation();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType) {


                    }
                });
            }
        }
    }

    /**
     * Sends text for server translation. The source language is guessed from the first character
     * after faces are removed: Chinese maps to languages_server[2], English to
     * languages_server[0], and anything else stays "". Example: "hello" starts with h and is sent
     * as English. The target is the user's own language id, and status 0 records a subscription
     * entry in ChatRecordDao.
     */
    private void TranslationIm(final String chatGaGaId, final String imUser, final String msgId, String sourceText, Integer translationType) {
        String noFaceText = SmileUtils.removeFace(sourceText);
        if (!StringUtil.isBlank(noFaceText)) {
            char c = noFaceText.charAt(0);
            String sourceLangId = "";
            if (Util.isChinese(c)) {
                sourceLangId = Common.languages_server[2];
            }
            if (Util.isEnglish(c)) {
                sourceLangId = Common.languages_server[0];
            }

            apiImpl.TranslationIm(msgId, chatGaGaId, imUser, noFaceText, sourceLangId, GaGaApplication.getInstance().getUser_2().getLangId(),
                    translationType, new ApiCallback<String>() {
                        @Override
                        public void onSucess(int status, String response) {
                            if (status == 0) {
                                ChatRecordDao crd = new ChatRecordDao(ChatActivity.this);
                                crd.saveSubTrMessage(GaGaApplication.getInstance().getUser_2().getGagaId(), chatGaGaId, msgId, "", 1);
                            }
                        }

                        @Override
                        public void onFailure(int errorType) {

                        }
                    });
        }
    }

    /**
     * Checks a group packet's claim list first. Status 619 shows the dialog in its error form, and
     * a notReceiveNumber of "0" shows it in its finished form. Otherwise the user's own claim is
     * checked next through redPacketIsReceive with the group layout.
     */
    private void redPacketList(final String sendGaGaId, String groupId, final String redPacketId, final String redPacketType, final EMMessage message) {
        waitdialog.show();
        new ApiImpl(this).redPacketList(sendGaGaId, groupId, redPacketId, redPacketType, new ApiCallback<ContactOfRedPacketResponse>() {
            @Override
            public void onSucess(int status, ContactOfRedPacketResponse contactOfRedPacketResponse) {
                waitdialog.cancel();
                if (status == 619) { //异常情况
                    if(openredpacketdialog != null & openredpacketdialog.isShowing()){
                        openredpacketdialog.cancel();
                    }
                    openredpacketdialog.show();
                    openredpacketdialog.setMessage(message, 2, 1, 0, true);
                } else if (contactOfRedPacketResponse.getNotReceiveNumber().equals("0")) { //红包已领完
                    if(openredpacketdialog != null & openredpacketdialog.isShowing()){
                        openredpacketdialog.cancel();
                    }
                    openredpacketdialog.show();
                    openredpacketdialog.setMessage(message, 2, 1, 0, false);
                } else {
                    redPacketIsReceive(redPacketId, message, 2);
                }

            }

            @Override
            public void onFailure(int errorType) {
                super.onFailure(errorType);
                waitdialog.cancel();
            }
        });

    }

    /**
     * Shows the open-packet dialog with the user's own claim state. The server's isReceive value
     * is read from the JSON reply and passed straight to the dialog. A reply that does not parse
     * is logged and no dialog appears. A chatType other than 1 or 2 shows the dialog without
     * setting its message.
     */
    private void redPacketIsReceive(String redPacketId, final EMMessage message, final int chatType) {
        waitdialog.show();
        new ApiImpl(this).redPacketIsReceive(redPacketId, new ApiCallback<String>() {
            @Override
            public void onSucess(int status, String result) {
                waitdialog.cancel();
                try {
                    if (status == 619) { //异常情况
                        if(openredpacketdialog != null & openredpacketdialog.isShowing()){
                            openredpacketdialog.cancel();
                        }
                        openredpacketdialog.show();
                        openredpacketdialog.setMessage(message, 2, 1, 0, true);
                    }else {
                        JSONObject jsonObject = new JSONObject(result);
                        int isReceive = jsonObject.getInt("isReceive");
                        if(openredpacketdialog != null & openredpacketdialog.isShowing()){
                            openredpacketdialog.cancel();
                        }
                        openredpacketdialog.show();
                        if (chatType == 1) { //1v1红包
                            openredpacketdialog.setMessage(message, 1, 0, isReceive, false);
                        } else if (chatType == 2) { //多人红包
                            openredpacketdialog.setMessage(message, 2, 0, isReceive, false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorType) {
                super.onFailure(errorType);
                waitdialog.cancel();
            }
        });
    }

    /**
     * Claims a one-to-one packet with the sender's details taken from the message attributes.
     * Status 617 shows the already-claimed alert. Any other status records the claim through
     * GaGaGroupManager, opens the detail screen, and closes the dialog.
     */
    private void redPacketReceiveOne(final EMMessage message, final String redPacketId, String redPacketType) {
        waitdialog.show();
        final String HXID = message.getFrom();
        final String gagaid = message.getStringAttribute("gagaid", "");
        final String nickname = message.getStringAttribute("nickname", "");
        final String moneyType = message.getStringAttribute("moneyType", "");
        final String total = message.getStringAttribute("total", "");
        final String textBody = ((TextMessageBody) message.getBody()).getMessage().toString();
        final String avatar = message.getStringAttribute("avatar", "");
        new ApiImpl(this).redPacketReceiveOne(gagaid, moneyType, redPacketId, new ApiCallback<String>() {
            @Override
            public void onSucess(int status, String response) {
                if (status == 617) {
                    waitdialog.cancel();
                    Util.showAlert(ChatActivity.this, R.string.red_packet_had_overed);
                } else {
                    GaGaGroupManager.getInstance().getRedPacketOne(HXID, nickname, gagaid, avatar, redPacketId, total, textBody, moneyType);
                    Intent intent = new Intent(ChatActivity.this, RedPacketDetailOneActivity.class);
                    intent.putExtra("redPacketId", message.getStringAttribute("redPacketId", "").toString());
                    intent.putExtra("sendGaGaId", message.getStringAttribute("gagaid", "").toString());
                    startActivity(intent);

                    if(openredpacketdialog != null & openredpacketdialog.isShowing()){
                        openredpacketdialog.cancel();
                    }
                    waitdialog.cancel();
                }
            }

            @Override
            public void onFailure(int errorType) {
                super.onFailure(errorType);
                waitdialog.cancel();
            }
        });


    }

    /**
     * Claims a share of a group packet. Status 617 shows the alert but still opens the detail
     * screen. Otherwise isLast becomes "1" when the reply's notReceiveNumber is "0", meaning this
     * claim took the last share; a reply that does not parse leaves "0". Either way the detail
     * screen opens and the dialog closes.
     */
    private void redPacketReceiveGroup(final EMMessage message, final String gagaId, final String redPacketId, final String oneTotal, final String redPacketType) {
        waitdialog.show();
        final String groupNo = message.getStringAttribute("groupno", "");
        final String groupHXID = message.getTo();
        final String groupName = message.getStringAttribute("groupname", "");
        final String groupavatar = message.getStringAttribute("groupavatar", "");
        final String sendGaGaid = message.getStringAttribute("gagaid", "");
        final String avatar = message.getStringAttribute("avatar", "");
        final String nickname = message.getStringAttribute("nickname", "");
        final String moneyType = message.getStringAttribute("moneyType", "");
        final String total = message.getStringAttribute("total", "");
        final String textBody = ((TextMessageBody) message.getBody()).getMessage().toString();



        new ApiImpl(this).redPacketReceiveGroup(gagaId, groupNo, redPacketId, total, oneTotal, moneyType, new ApiCallback<String>() {
            @Override
            public void onSucess(int status, String response) {
                waitdialog.cancel();
                if (status == 617) {
                    Util.showAlert(ChatActivity.this, R.string.red_packet_had_overed);
                    Intent intent = new Intent(ChatActivity.this, RedPacketDetailActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("redPacketId", redPacketId);
                    intent.putExtra("moneyType", moneyType);
                    intent.putExtra("total", total);
                    intent.putExtra("sendGaGaId", sendGaGaid);
                    intent.putExtra("redPacketType", redPacketType);
                    intent.putExtra("groupNo", groupNo);
                    startActivity(intent);

                    openredpacketdialog.dismiss();
                } else {
                    String isLast = "0";
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String notReceiveNumber = jsonObject.getString("notReceiveNumber");
                        if (StringUtil.equals(notReceiveNumber, "0")) {
                            isLast = "1";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    GaGaGroupManager.getInstance().getRedPacketGroup(groupNo, groupHXID, groupName, groupavatar, sendGaGaid, redPacketId, sendGaGaid, nickname, avatar, textBody, total, moneyType, isLast);
                    Intent intent = new Intent(ChatActivity.this, RedPacketDetailActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("redPacketId", redPacketId);
                    intent.putExtra("moneyType", moneyType);
                    intent.putExtra("total", total);
                    intent.putExtra("sendGaGaId", sendGaGaid);
                    intent.putExtra("redPacketType", redPacketType);
                    intent.putExtra("groupNo", groupNo);
                    startActivity(intent);

                    openredpacketdialog.dismiss();
                }
            }

            @Override
            public void onFailure(int errorType) {
                super.onFailure(errorType);
                waitdialog.cancel();
            }
        });
    }

    /**
     * Passes only when the account has a login password and an email. With no password, the
     * completion dialog is shown with num 1; with a password but no email, it is shown with num 0.
     */
    private boolean checkWhite() {
        boolean result = true;
        String passwordString = GaGaApplication.getInstance().getUser_2().getPassword();
        String emailString = GaGaApplication.getInstance().getUser_2().getEmail();
        String mobileNumber = GaGaApplication.getInstance().getUser_2().getMobileNumber();
        Boolean isPasswords = GaGaApplication.getInstance().getUser_2().isPassword();
        if (isPasswords) {
            if (!StringUtil.isNotEmpty(emailString)) {
                showCompleDialog(0);
                result = false;
            }
        } else {
            showCompleDialog(1);
            result = false;
        }
        return result;
    }

    /**
     * Both num values show the same text. Confirming opens BindEmailActivity and adds
     * isSetPassword true only when num is 1, so that screen can also ask for a password.
     */
    private void showCompleDialog(final int num) {
        final ConfirmDialog dialog = new ConfirmDialog(this, R.style.dialogstyle);
        dialog.show();
        String notice_text = String.format(getResources().getString(R.string.sure_exit_tofinish));
        dialog.setConfirmText(notice_text, getResources().getString(R.string.to_finish), getResources().getString(R.string.cancel));
        dialog.setOnButtonListener(new DialogClickListener() {
            @Override
            public void ok() {
                Intent intent = new Intent(ChatActivity.this, BindEmailActivity.class);
                if (num == 1) {
                    intent.putExtra("isSetPassword", true);
                }
                startActivity(intent);
                dialog.cancel();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }

        });
    }

    /**
     * 群组改变的广播接收者
     */
    private class GroupChangeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(chatType == CHATTYPE_GROUP){ //群聊
                if(StringUtil.equals(intent.getAction(), "seal")){ //被封
                    if(StringUtil.equals(intent.getStringExtra("groupNo"), groupNo)){ //当前聊天的群组被封
                        Intent intent1 = new Intent(ChatActivity.this, MenuActivity.class);
                        intent1.putExtra("isChat", true);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        finish();
                    }
                }else if(StringUtil.equals(intent.getAction(), "dalvotor.group.destroy")
                        || StringUtil.equals(intent.getAction(), "dalvotor.group.remove")){ //群组解散或 移除群成员
                    L.d(TAG, "onReceive---GroupChangeReceiver---" + intent.getStringExtra("groupid"));
                    if(StringUtil.equals(intent.getStringExtra("groupid"), imUser)){ //当前聊天的群组解散
                        Intent intent1 = new Intent(ChatActivity.this, MenuActivity.class);
                        intent1.putExtra("isChat", true);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        finish();
                    }
                }
            }
        }
    }




}
