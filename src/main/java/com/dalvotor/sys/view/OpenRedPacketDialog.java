/*
 * Shows a red-packet dialog built from the string attributes of an EMMessage. The caller
 * constructs it, shows it so that onCreate inflates the layout and looks up the views, then calls
 * setMessage. setMessage copies the attributes into fields and sets which controls are visible and
 * clickable from the chat type and the open and over flags. onClick reads those same fields: the
 * money-type image posts a Message carrying the packet data to the supplied Handler, while the
 * open text and the message text start a detail activity. setMessage must run after onCreate,
 * because the views it writes to are only assigned there.
 */
package com.dalvotor.sys.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.RedPacketDetailActivity;
import com.dalvotor.gaga.chat.activity.RedPacketDetailOneActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class OpenRedPacketDialog extends Dialog implements View.OnClickListener{
    private Context mcontext;
    private Handler chatactivityhandle;
    private TextView tv_name;
    private TextView tv_message;
    private TextView tv_open;
    private ImageView iv_money_type;
    private RoundedImageView iv_red_packet_open_portrait;
    /**
     * Filled from the message in setMessage and put into the Handler bundle when the money-type
     * image is tapped.
     */
    private String redPacketId,gagaId;
    /**
     * isOpen and isOver are only compared with 0 and 1; any other value skips the matching
     * branches in setMessage, and onClick treats it as neither opened nor over.
     */
    private int isOpen;
    private EMMessage message;
    private String redPacketType;
    private String groupNo = "";
    /**
     * In setMessage, 1 and 2 select the single and group layouts; in onClick, 1 opens
     * RedPacketDetailOneActivity and any other value opens RedPacketDetailActivity.
     */
    private int chatType;
    private String total;
    private String oneTotal;
    private int isOver;
    private String moneyType;

    /**
     * Leaves the Handler null, so the money-type click, which sends to it, relies on the
     * three-argument constructor.
     */
    public OpenRedPacketDialog(Context context) {
        super(context, R.style.age_dialog_style);
        mcontext = context;

    }
    /**
     * The Handler receives the Messages posted when the money-type image is tapped.
     */
    public OpenRedPacketDialog(Context context, int theme, Handler chatactivityhandle) {
        super(context,theme);
        this.mcontext = context;
        this.chatactivityhandle=chatactivityhandle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_red_packet_open);
        initView();
    }

    /**
     * Close, open text and money-type image all route to onClick; tv_message only gets the
     * listener later, in setMessage's single-chat opened branch.
     */
    private void initView() {
         tv_name= (TextView) findViewById(R.id.tv_name);
         tv_message= (TextView) findViewById(R.id.tv_message);
         iv_money_type= (ImageView) findViewById(R.id.iv_money_type);
        iv_red_packet_open_portrait= (RoundedImageView) findViewById(R.id.iv_red_packet_open_portrait);
         tv_open= (TextView) findViewById(R.id.tv_open);
        ImageView close= (ImageView) findViewById(R.id.iv_close);

        close.setOnClickListener(this);
        tv_open.setOnClickListener(this);
        iv_money_type.setOnClickListener(this);
    }
    /**
     * Each attribute falls back to an empty string when it is missing, so gagaId is non-null for
     * the equals check below. The invalid flag overrides every other flag: it hides both the image
     * and the open text and shows only the invalid text.
     */
    public void setMessage(EMMessage message, int chatType,int isOver, int isOpen, boolean redpacketInvlidate) {
         this.message=message;
         this.isOpen=isOpen;
         this.isOver=isOver;
         this.chatType=chatType;
         redPacketId = message.getStringAttribute("redPacketId", "");
         gagaId = message.getStringAttribute("gagaid", "");
         String nickname = message.getStringAttribute("nickname", "");
         String avatar = message.getStringAttribute("avatar", "");
         total = message.getStringAttribute("total", "");
        oneTotal = message.getStringAttribute("oneTotal", "");
        redPacketType = message.getStringAttribute("redPacketType", "");
         groupNo = message.getStringAttribute("groupno", "");

         Glide.with(mcontext)
                .load(Util.getPicUrl(avatar))
                .into(iv_red_packet_open_portrait);
         tv_name.setText(nickname);

         if (redpacketInvlidate) {
            tv_message.setText(mcontext.getString(R.string.red_packet_invalidate));
            tv_message.setClickable(false);
            iv_money_type.setVisibility(View.INVISIBLE);
            iv_money_type.setClickable(false);
            tv_open.setVisibility(View.INVISIBLE);
            tv_open.setClickable(false);
        }else{
             iv_money_type.setVisibility(View.VISIBLE);
             iv_money_type.setClickable(true);
             tv_open.setVisibility(View.VISIBLE);
             tv_open.setClickable(true);
             // Only moneyType "1" selects the rmb drawable; an empty or any other value shows the
             // usd drawable.
             String moneyType = message.getStringAttribute("moneyType", "");
             if ("1".equals(moneyType)){
                 iv_money_type.setImageBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.red_packet_open_rmb));
             }else {
                 iv_money_type.setImageBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.red_packet_open_usd));
             }
             // Single chat hides the open text in every case. Unopened shows the message body, or
             // the default greeting when the body is empty, together with the tappable image.
             // Opened hides the image and makes tv_message open the detail list.
             if (chatType ==1){
                 tv_open.setVisibility(View.INVISIBLE);
                 tv_open.setClickable(false);
                 if (isOpen==0) {
                     // Casts the body to TextMessageBody, so this branch expects a text-bodied
                     // message.
                     if (TextUtils.isEmpty(((TextMessageBody) message.getBody()).getMessage().toString())) {
                         tv_message.setText(R.string.KungHeiFatChoygoodluck);
                     }else{
                         tv_message.setText(((TextMessageBody) message.getBody()).getMessage().toString());
                     }

                     iv_money_type.setVisibility(View.VISIBLE);
                 }else if(isOpen==1){
                     iv_money_type.setVisibility(View.INVISIBLE);
                     tv_message.setText(mcontext.getResources().getString(R.string.red_packet_had_opened));
                     tv_message.setOnClickListener(this);
                 }

             }else if (chatType ==2){
                 // In group chat an over packet shows the finished text whatever isOpen holds, and
                 // the open text stays clickable for viewing details.
                 if (isOver==0){
                     if (isOpen==0){
                         if (TextUtils.isEmpty(((TextMessageBody) message.getBody()).getMessage().toString())) {
                             tv_message.setText(R.string.KungHeiFatChoygoodluck);
                         }else{
                             tv_message.setText(((TextMessageBody) message.getBody()).getMessage().toString());
                         }

                         iv_money_type.setVisibility(View.VISIBLE);
                         // An unopened group packet also offers the open text only when the
                         // sender's gagaid equals the logged-in user's id. For example, own id
                         // equal to sender id shows both the image and the open text; a different
                         // id shows the image alone.
                         if(gagaId.equals(GaGaApplication.getInstance().getUser_2().getGagaId())) {
                             tv_open.setVisibility(View.VISIBLE);
                             tv_open.setClickable(true);
                         }else{
                             tv_open.setVisibility(View.INVISIBLE);
                             tv_open.setClickable(false);
                         }
                     }else if (isOpen==1){
                         iv_money_type.setVisibility(View.INVISIBLE);
                         tv_message.setText(mcontext.getResources().getString(R.string.red_packet_had_opened));
                         tv_open.setVisibility(View.VISIBLE);
                         tv_open.setClickable(true);
                     }
                 }else if (isOver==1){
                     iv_money_type.setVisibility(View.INVISIBLE);
                     tv_message.setText(mcontext.getResources().getString(R.string.red_packet_had_overed));
                     tv_open.setVisibility(View.VISIBLE);
                     tv_open.setClickable(true);
                 }
             }
         }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_open:
                // For an opened or finished packet the dialog closes before the detail activity
                // starts; otherwise it stays open behind the activity.
                if (isOpen==1||isOver==1){
                    dismiss();
                }

                if(chatType ==1){
                    Intent intent=new Intent(mcontext, RedPacketDetailOneActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("redPacketId", message.getStringAttribute("redPacketId", "").toString());
                    intent.putExtra("gagaid", message.getStringAttribute("gagaid", "").toString());
                    mcontext.startActivity(intent);
                }else {
                    Intent intent=new Intent(mcontext, RedPacketDetailActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("redPacketId", message.getStringAttribute("redPacketId", "").toString());
                    intent.putExtra("gagaid", message.getStringAttribute("gagaid", "").toString());
                    mcontext.startActivity(intent);
                }

                break;

            case R.id.iv_money_type:
//                这里打开红包

                if (StringUtil.equals(redPacketType,"2")) {
                    Message handlemessage = new Message();
                    handlemessage.obj = 602;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("message", message);
                    bundle.putString("gagaId", gagaId);
                    bundle.putString("redPacketId", redPacketId);
                    bundle.putString("oneTotal", oneTotal);
                    bundle.putString("redPacketType", redPacketType);
                    handlemessage.setData(bundle);
                    chatactivityhandle.sendMessage(handlemessage);
                }else {
                    Message handlemessage = new Message();
                    handlemessage.obj = 601;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("message", message);
                    bundle.putString("redPacketId",redPacketId);
                    bundle.putString("redPacketType",redPacketType);
                    handlemessage.setData(bundle);
                    chatactivityhandle.sendMessage(handlemessage);
                }
                break;
            case R.id.tv_message:
//                这里打开红包列表
                Intent intent=new Intent(mcontext, RedPacketDetailOneActivity.class);
                intent.putExtra("messagetype",message.getStringAttribute("messagetype", "").toString());
                intent.putExtra("redPacketId",message.getStringAttribute("redPacketId", "").toString());
                intent.putExtra("sendGaGaId",message.getStringAttribute("gagaid", "").toString());
                mcontext.startActivity(intent);
                if(isOpen==1||isOver==1) {
                    dismiss();
                }
                break;
        }
    }

}
