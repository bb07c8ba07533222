/*
 * Shows one group system message, received as the serializable "message" intent extra, and lets
 * the user act on it. initData picks a layout from the messagetype string, using the code's own
 * labels: "9" invitation, "10" join request, "11" exit, "12" disband, "13" chat deletion and "24"
 * removal. For "9" and "10" in state 0, the agree and refuse buttons appear. Their handlers set
 * the state, write it to the database by msgid and swap the buttons for an agreed or refused hint.
 * Clicking the title row opens a group page or a user page, chosen by the same type.
 */
package com.dalvotor.gaga.chat.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.GroupMessage;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

/**
 * 系统消息详情
 */
public class GroupSystemMsgDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private RelativeLayout msg_title;
	private RoundedImageView ivGroupIcon;
	private TextView tvGroupName;
	private TextView tvMsgType;			//消息第一部分
	private TextView tvMsgType2;		//消息第二部分
	private TextView tvMsgTime; 		//消息时间
	private RelativeLayout rlMsgInviter;//邀请群
	private TextView tvMsgInviter;
	private TextView tvMsgHint;			
	private LinearLayout llMsgBtn;
	private Button btn_agree;
	private Button btn_refuse;
	/**
	 * Kept from initData so onClick can route title-row taps by type.
	 */
	private String messagetype;
	/**
	 * The message being shown; the action handlers change its state in place.
	 */
	private GroupMessage message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_system_msg_detail);
		GaGaDBManager.getInstance().onInit(this);
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title)).setText(R.string.group_sys_msg);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		msg_title = (RelativeLayout) findViewById(R.id.rl_msg_title);
		msg_title.setOnClickListener(this);
		ivGroupIcon = (RoundedImageView) findViewById(R.id.iv_group_icon);
		tvGroupName = (TextView) findViewById(R.id.tv_group_name);
		tvMsgType = (TextView) findViewById(R.id.tv_msg_type);
		tvMsgType2 = (TextView) findViewById(R.id.tv_msg_type2);
		tvMsgTime = (TextView) findViewById(R.id.tv_msg_time);
		rlMsgInviter = (RelativeLayout) findViewById(R.id.rl_msg_inviter);
		tvMsgInviter = (TextView) findViewById(R.id.tv_msg_inviter);
		tvMsgHint = (TextView) findViewById(R.id.tv_msg_hint);
		llMsgBtn = (LinearLayout) findViewById(R.id.ll_msg_btn);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_refuse = (Button) findViewById(R.id.btn_refuse);
	}

	@Override
	protected void initData() {		
		// The extra must be present; if it is missing, the next line throws a
		// NullPointerException.
		message = (GroupMessage) getIntent().getSerializableExtra("message");		
		messagetype = message.getMessagetype();
		//部分消息没有操作的群名称字段
		String groupname = message.getGroupname();
		//部分消息有操作的群的头像字段
		String groupavatar = message.getGroupavatar();
		//部分消息没有邀请者的昵称字段
		final String nickname = message.getNickname();	
		final String gagaId = message.getGagaid();
		String avatar = message.getAvatar();
		//获取消息时间
		String time =  Util.getLocalDataTime(message.getTime());
		//消息时间为消息发送的时间
		tvMsgTime.setText(time);
		//被邀请入群
		if(StringUtil.equals(messagetype, "9")){
			// For an invitation the header shows the group. The inviter row shows the
			// R.string.inviter text followed by the inviter's nickname.
			tvGroupName.setText(groupname);
			Glide.with(this).load(Util.getPicUrl(groupavatar)).into(ivGroupIcon);
			rlMsgInviter.setVisibility(View.VISIBLE);
			tvMsgInviter.setText(R.string.inviter);
			//设置群内昵称可以点击的效果
			SpannableString string = new SpannableString(nickname);
			// The span covers the whole nickname, from 0 to its length, so nickname must be
			// non-null. After the append it sits right after the inviter text.
			string.setSpan(new ClickableSpan() {

				/**
				 * 设置点击事件
				 */
				public void onClick(View widget) {
					// 直接进入用户页面	
					Intent intent  = new Intent(GroupSystemMsgDetailActivity.this,PeoplePageActivity.class);
					// Opens the inviter's user page. FLAG_ACTIVITY_CLEAR_TOP reuses a
					// PeoplePageActivity already in the task and removes the activities above it
					// instead of stacking another.
					intent.putExtra("name", nickname);
					intent.putExtra("gagaid", gagaId);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

				/**
				 * 重写父类的updateDrawState方法  我们可以给TextView设置字体颜色,背景颜色等等...
				 */
				public void updateDrawState(TextPaint ds) {
					// Keeps the default link styling, then overrides the colour and removes the
					// underline.
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#3f79df"));
					ds.setUnderlineText(false); // 去掉下划线
				}

			}, 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// append keeps the span, so the text view now holds a ClickableSpan that the touch
			// listener below looks up.
			tvMsgInviter.append(string);
			//设置清除点击后的背景颜色
			tvMsgInviter.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch is consumed only when it lands on a span.
					boolean re = false;
					CharSequence text = ((TextView) v).getText();
					Spannable stext = Spannable.Factory.getInstance()
							.newSpannable(text);
					TextView widget = (TextView) v;
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_UP) {
						// Maps the touch point to a text offset. For a touch at x=120 with 20 px
						// of left padding and no scroll, x becomes 100 in layout coordinates; the
						// line is then found from y and the offset from x on that line.
						int x = (int) event.getX();
						int y = (int) event.getY();
						x -= widget.getTotalPaddingLeft();
						y -= widget.getTotalPaddingTop();

						x += widget.getScrollX();
						y += widget.getScrollY();

						Layout layout = widget.getLayout();
						int line = layout.getLineForVertical(y);
						int off = layout.getOffsetForHorizontal(line, x);
						// With start and end both equal to the offset, getSpans returns the spans
						// covering that character.
						ClickableSpan[] link = stext.getSpans(off, off,
								ClickableSpan.class);
						if (link.length != 0) {
							// The span fires only on ACTION_UP. ACTION_DOWN over it is still
							// consumed, so the following UP is delivered to this listener and the
							// view's own press handling does not run.
							if (event.getAction() == MotionEvent.ACTION_UP) {
								link[0].onClick(widget);
							}
							re = true;
						}
					}
					return re;
				}
			});
			
			tvMsgType.setText(R.string.group_invite_msg);
			tvMsgType2.setVisibility(View.GONE);
			// State 0 shows the buttons, and 1 or 2 hides them and shows the agreed or refused
			// hint. Any other value leaves both as the layout sets them.
			int invitestate = message.getMessagestate();
			//未操作
			if(invitestate == 0){
				llMsgBtn.setVisibility(View.VISIBLE);
				btn_agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agreeInvite(message);
					}
				});
				btn_refuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refuseInvite(message);
					}
				});
			//同意
			}else if(invitestate == 1){
				llMsgBtn.setVisibility(View.GONE);
				tvMsgHint.setVisibility(View.VISIBLE);
				tvMsgHint.setText(R.string.agreed);
			//拒绝
			}else if(invitestate == 2){
				llMsgBtn.setVisibility(View.GONE);
				tvMsgHint.setVisibility(View.VISIBLE);
				tvMsgHint.setText(R.string.refused);
			}
		//申请入群
		}else if(StringUtil.equals(messagetype, "10")){
			// A join request shows the applicant's nickname and avatar in the header, with the
			// group name in the second text.
			tvGroupName.setText(nickname);
			Glide.with(this).load(Util.getPicUrl(avatar)).placeholder(R.drawable.gaga_falsed).into(ivGroupIcon);
			tvMsgType.setText(R.string.group_request_msg);
			tvMsgType2.setText(groupname);
			int invitestate = message.getMessagestate();
			// Same state handling as the invitation branch, but the buttons call the request
			// handlers instead.
			switch (invitestate) {
			case 0:		//未操作
				llMsgBtn.setVisibility(View.VISIBLE);
				btn_agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agreeRequest(message);
					}
				});
				btn_refuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refuseRequest(message);
					}
				});
				break;
			case 1:		//同意
				llMsgBtn.setVisibility(View.GONE);
				tvMsgHint.setVisibility(View.VISIBLE);
				tvMsgHint.setText(R.string.agreed);
				break;
			case 2:		//拒绝
				llMsgBtn.setVisibility(View.GONE);
				tvMsgHint.setVisibility(View.VISIBLE);
				tvMsgHint.setText(R.string.refused);
				break;
			}
		//退出群
		}else if(StringUtil.equals(messagetype, "11")){
			// Exit messages use the same header as join requests and offer no actions.
			tvGroupName.setText(nickname);
			Glide.with(this).load(Util.getPicUrl(avatar)).placeholder(R.drawable.gaga_falsed).into(ivGroupIcon);
			tvMsgType.setText(R.string.group_exit_msg);
			tvMsgType2.setText(groupname);
		//群解散
		}else if(StringUtil.equals(messagetype, "12")){
			// Disband, deletion (13) and removal (24) show the group header with no actions. A
			// type not listed in this chain leaves only the time set.
			tvGroupName.setText(groupname);
			Glide.with(this).load(Util.getPicUrl(groupavatar)).placeholder(R.drawable.default_group_icon).into(ivGroupIcon);
			tvMsgType.setText(R.string.group_disband_msg);
			tvMsgType2.setVisibility(View.GONE);
		//删除群聊
		}else if(StringUtil.equals(messagetype, "13")){
			tvGroupName.setText(groupname);
			Glide.with(this).load(Util.getPicUrl(groupavatar)).placeholder(R.drawable.default_group_icon).into(ivGroupIcon);
			// The deletion text is a format string filled with the group name.
			tvMsgType.setText(String.format(getString(R.string.group_delete_chat_msg), groupname));
			tvMsgType2.setVisibility(View.GONE);
		//被踢出群
		}else if(StringUtil.equals(messagetype, "24")){
			tvGroupName.setText(groupname);
			Glide.with(this).load(Util.getPicUrl(groupavatar)).placeholder(R.drawable.default_group_icon).into(ivGroupIcon);
			tvMsgType.setText(R.string.you_are_group);
			tvMsgType2.setVisibility(View.GONE);
		}
		
	}
	/**
	 * 拒绝入群请求
	 * @param message
	 */
	private void refuseRequest(GroupMessage message) {
		// Records the refusal locally: state 2 on the object, stored by msgid, then the buttons
		// are replaced with the refused hint.
		message.setMessagestate(2);
		GaGaDBManager.getInstance().updateGroupMessageState(message.getMsgid(), 2);
		llMsgBtn.setVisibility(View.GONE);
		tvMsgHint.setVisibility(View.VISIBLE);
		tvMsgHint.setText(R.string.refused);
	}
	/**
	 * 同意入群申请
	 */
	private void agreeRequest(final GroupMessage message) {
		// The views change only when the callback reports status 0. Status 4 shows request_full
		// and any other status shows group_state_error, leaving the buttons in place.
		GaGaGroupManager.getInstance().agreeGroupRequest(message, new ApiCallback<String>() {
			@Override
			public void onSucess(int status, String response) {
				if(status == 0){
					message.setMessagestate(1);
					llMsgBtn.setVisibility(View.GONE);
					tvMsgHint.setVisibility(View.VISIBLE);
					tvMsgHint.setText(R.string.agreed);
					GaGaDBManager.getInstance().updateGroupMessageState(message.getMsgid(), 1);
				}else if(status == 5){
					Util.showAlert(GroupSystemMsgDetailActivity.this,
							R.string.group_state_error);
				}else if(status == 6){
					Util.showAlert(GroupSystemMsgDetailActivity.this,
							R.string.group_state_error);
				}else if(status == 4){
					Util.showAlert(GroupSystemMsgDetailActivity.this,
							R.string.request_full);
				}else{
					Util.showAlert(GroupSystemMsgDetailActivity.this,
							R.string.group_state_error);
				}
			}
		});
	}
	/**
	 * 拒绝群邀请
	 */
	private void refuseInvite(GroupMessage message) {
		message.setMessagestate(2);
		GaGaDBManager.getInstance().updateGroupMessageState(message.getMsgid(), 2);
		llMsgBtn.setVisibility(View.GONE);
		tvMsgHint.setVisibility(View.VISIBLE);
		tvMsgHint.setText(R.string.refused);
	}
	/**
	 * 同意群邀请
	 */
	private void agreeInvite(final GroupMessage message) {
		// Member invitations (invitetype "1") pass no callback, so the message is marked agreed
		// and stored immediately.
		if(StringUtil.equals(message.getInvitetype(), "1")){
			GaGaGroupManager.getInstance().agreeGroupInviteByMember(message, null);
			message.setMessagestate(1);
			llMsgBtn.setVisibility(View.GONE);
			tvMsgHint.setVisibility(View.VISIBLE);
			tvMsgHint.setText(R.string.agreed);
			// 接收同意邀请后更新到数据库
			GaGaDBManager.getInstance().updateGroupMessageState(message.getMsgid(), 1);
		}else{
			try {
				// The owner path updates only on status 0 and shows the same alerts as
				// agreeRequest. The catch handles only exceptions thrown while the call is issued.
				GaGaGroupManager.getInstance().agreeGroupInviteByOwner(message, new ApiCallback<String>() {
					@Override
					public void onSucess(int status, String response) {
						if(status == 0){
							message.setMessagestate(1);
							llMsgBtn.setVisibility(View.GONE);
							tvMsgHint.setVisibility(View.VISIBLE);
							tvMsgHint.setText(R.string.agreed);
							//接收同意邀请后更新到数据库
							GaGaDBManager.getInstance().updateGroupMessageState(message.getMsgid(), 1);
						}else if(status == 5){
							Util.showAlert(GroupSystemMsgDetailActivity.this,
									R.string.group_state_error);
						}else if(status == 4){
							Util.showAlert(GroupSystemMsgDetailActivity.this,
									R.string.request_full);
						}else if(status == 6){
							Util.showAlert(GroupSystemMsgDetailActivity.this,
									R.string.group_state_error);
						}else{
							Util.showAlert(GroupSystemMsgDetailActivity.this,
									R.string.group_state_error);
						}
					}
				});
			} catch (Exception e) {
				Util.showAlert(this, R.string.network_timeout);
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_msg_title:
			// Routing by type: "9" opens the group info page with type 1, "10" and "11" open the
			// sender's user page, and "24" opens group info with type 0. "12" and "13" do nothing.
			if(message != null){
			// 邀请的是进入群个人信息页，地址 ： rl_msg_inviter 可点击； 申请的是进入申请人个人信息页
			// 退出的是进入退出人个人信息页，地址 ： rl_msg_title 可点击；
				if(StringUtil.equals(messagetype, "9")){
					Intent intent = new Intent(this, GroupInfoActivity.class);
					intent.putExtra("groupNo", message.getGroupno());
					intent.putExtra("type", 1);
					startActivity(intent);
				}else if(StringUtil.equals(messagetype, "10")){
					Intent intent  = new Intent(this,PeoplePageActivity.class);
					intent.putExtra("name", message.getNickname());
					intent.putExtra("gagaid", message.getGagaid());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(StringUtil.equals(messagetype, "11")){
					Intent intent  = new Intent(this,PeoplePageActivity.class);
					intent.putExtra("name", message.getNickname());
					intent.putExtra("gagaid", message.getGagaid());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(StringUtil.equals(messagetype, "24")){
					Intent intent  = new Intent(this, GroupInfoActivity.class);
					intent.putExtra("groupNo", message.getGroupno());
					intent.putExtra("type", 0);
					startActivity(intent);
				}
			}
			break;
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
