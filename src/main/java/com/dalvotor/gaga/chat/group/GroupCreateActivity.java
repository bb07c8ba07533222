/*
 * Lets a user name and describe a new group, then creates it in two steps: first on the chat
 * service through GaGaGroupManager, then on the app server through ApiImpl.groupAdd with the
 * returned chat group id. Two text watchers cap the name at 30 and the description at 60 GBK bytes
 * and keep nameCount current; createGroup reads nameCount to reject an empty name. If the server
 * step fails or returns a non-zero status, the chat-service group is deleted again. On success the
 * group is saved locally, a creation hint goes into its conversation, ChatActivity opens, and a
 * background thread invites each contact from the "select" extra.
 */
package com.dalvotor.gaga.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  files used:activity_group_create.xml
 */
public class GroupCreateActivity extends BaseActivity {
	private final static String TAG = "GroupCreateActivity";
	private ImageView back;
	private EditText et_group_name, et_group_dec;
	private ImageView iv_ok;
	private TextView tvNameCount, tvDecCount;
	/**
	 * GBK byte lengths of the trimmed name and description, updated on every edit; nameCount stays
	 * 0 until the name has non-space text.
	 */
	private int nameCount, decCount;
	/**
	 * Contacts from the "select" intent extra to invite once the group exists; may be null, in
	 * which case sendInvite does nothing.
	 */
	private ArrayList<Contact> selectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create);
		selectList = getIntent().getParcelableArrayListExtra("select");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.group_info));
		iv_ok = (ImageView) findViewById(R.id.iv_title_ok);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		iv_ok.setVisibility(View.VISIBLE);
		tvNameCount = (TextView) findViewById(R.id.tv_name_count);
		tvDecCount = (TextView) findViewById(R.id.tv_dec_count);
		et_group_name = (EditText) findViewById(R.id.et_group_name);
		et_group_dec = (EditText) findViewById(R.id.et_group_dec);

		initListener();
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		iv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createGroup();
			}
		});
		et_group_name.addTextChangedListener(new TextWatcher() {
			// Range of just-inserted text to remove in afterTextChanged when the name goes over
			// its limit; both are zeroed at each change, so only the edit that overflowed is
			// removed.
			int deleteStart = 0;
			int deleteCount = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				deleteStart = 0;
				deleteCount = 0;
				String context = s.toString().trim();
				// Length is counted in GBK bytes, so a Chinese character costs 2 and an ASCII
				// letter 1: 15 Chinese characters exactly fill the 30-byte limit.
				nameCount = EncodingUtils.getBytes(context, "GBK").length;
				tvNameCount.setText(Html.fromHtml("<font color='#3f79df'>"
						+ (30 - nameCount) + "</font>"));
				int sub = 30 - nameCount;
				// The whole inserted span is marked, not only the overflow: with 28 bytes typed,
				// pasting two Chinese characters gives 32, sub is -2, and both pasted characters
				// are removed.
				if (sub < 0) {
					deleteStart = start;
					deleteCount = count;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (deleteCount > 0) {
					// Deleting here fires onTextChanged again, which recounts the shorter text,
					// refreshes the counter and leaves deleteCount at 0, so the removal does not
					// repeat.
					s.delete(deleteStart, deleteStart + deleteCount);
				}
			}
		});
		et_group_dec.addTextChangedListener(new TextWatcher() {
			private String temp;
			int deleteStart = 0;
			int deleteCount = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				deleteStart = 0;
				deleteCount = 0;
				temp = s.toString().trim();
				decCount = EncodingUtils.getBytes(temp, "GBK").length;
				// Same scheme as the name field, but with a 60-byte limit.
				int sub = 60 - decCount;
				tvDecCount.setText(Html.fromHtml("<font color='#3f79df'>"
						+ sub + "</font>"));
				if (sub < 0) {
					deleteStart = start;
					deleteCount = count;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (deleteCount > 0) {
					s.delete(deleteStart, deleteStart + deleteCount);
				}
			}
		});
	}

	private void createGroup() {
		// nameCount is the trimmed byte length, so a name of only spaces is rejected here as well
		// as an empty one.
		if (nameCount <= 0) {
			Util.showAlert(this, R.string.group_name_not_null);
		} else {
			waitdialog.show();
			// The button stays unclickable while creation is in progress, so a second tap cannot
			// start another; each callback below turns it back on.
			iv_ok.setClickable(false);
			final String groupName = et_group_name.getText().toString().trim();
			// Unlike the name, the description is sent untrimmed.
			final String groupDec = et_group_dec.getText().toString();
			// The chat-service group is created first because its id is needed for the server
			// call; a blank id means that step failed and nothing else is attempted.
			final String groupId = GaGaGroupManager.getInstance()
					.createPublicGroup(groupName, groupDec);
			if (StringUtil.isBlank(groupId)) {
				Toast.makeText(this, R.string.operation_faile, Toast.LENGTH_SHORT).show();
				waitdialog.cancel();
				iv_ok.setClickable(true);
				return;
			} else {
				new ApiImpl(this).groupAdd(groupName, groupDec, groupId,
						new ApiCallback<String>() {

							@Override
							public void onSucess(int status, String response) {
								iv_ok.setClickable(true);
								// Only status 0 means the server stored the group; the response
								// carries it under the "group" key, which Gson maps into a Group.
								if (status == 0) {
									try {
										JSONObject jsonObject = new JSONObject(
												response);
										jsonObject = jsonObject
												.getJSONObject("group");
										Gson gson = new Gson();
										final Group group = gson.fromJson(
												jsonObject.toString(),
												Group.class);
										createMessageHint(group);
										// Invites go out off the main thread, one call per
										// selected contact, after the chat screen has been
										// started.
										new Thread(new Runnable() {

											@Override
											public void run() {
												sendInvite(group);
											}
										}).start();
									} catch (JSONException e) {
										// A malformed response is only logged: the chat-service
										// group is kept and no chat screen opens.
										e.printStackTrace();
									}
								} else {
									// Other statuses show an alert where one is mapped, then undo
									// the chat-service group so it is not left without a server
									// record.
									showErrorHint(status);
									try {
										//创建失败删除环信服务器上对应的群聊
										EMGroupManager.getInstance()
												.exitAndDeleteGroup(groupId);
									} catch (EaseMobException e) {
										e.printStackTrace();
									}

								}
							}

							@Override
							public void onFailure(int errorType) {
								super.onFailure(errorType);
								iv_ok.setClickable(true);
								try {
									// A transport failure also removes the chat-service group
									// created above.
									EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFinish() {
								// Closes the wait dialog opened in createGroup and re-enables the
								// button.
								super.onFinish();
								iv_ok.setClickable(true);
								waitdialog.cancel();
							}
						});
			}
		}
	}

	private void showErrorHint(int status) {
		// Maps server status codes to alert texts: 4 to group_count_not_enough, 6 to
		// group_name_error, 7 to group_des_error; any other code shows nothing.
		switch (status) {
		case 4:
			Util.showAlert(GroupCreateActivity.this,
					R.string.group_count_not_enough);
			break;
		case 6:
			Util.showAlert(GroupCreateActivity.this, R.string.group_name_error);
			break;
		case 7:
			Util.showAlert(GroupCreateActivity.this, R.string.group_des_error);
			break;
		default:
			break;
		}
	}

	/**
	 * 保持创建群提示信息，并跳转到聊天界面
	 */
	private void createMessageHint(final Group response) {
		// Stores the new group locally, with the current time in milliseconds as a string for its
		// join time, before building the hint message.
		GroupDao dao = new GroupDao(this);
		response.setJoinTime(System.currentTimeMillis()+"");
		dao.saveGroup(response);
		// The hint is a group text message addressed to the chat-service group id, carrying the
		// avatar and group number as attributes, and is handed to importMessage.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setTo(response.getGroupHXId());
		message.setChatType(EMMessage.ChatType.GroupChat);
		TextMessageBody body = new TextMessageBody(getResources().getString(
				R.string.group_creat_hint));
		message.addBody(body);
		message.setAttribute("messagetype", "1");
		message.setAttribute("groupavatar",
				response.getGroupAvatar());
		message.setAttribute("groupno",
				response.getGroupNo());
		EMChatManager.getInstance().importMessage(message, true);
		// Opens the new group's chat with chatType 2, the chat-service id, group number, name and
		// avatar.
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", response.getGroupHXId());
		intent.putExtra("groupNo", response.getGroupNo());
		intent.putExtra("groupName", response.getGroupName());
		intent.putExtra("groupAvatar",
				response.getGroupAvatar());
		startActivity(intent);
	}

	private void sendInvite(final Group response) {
		if (selectList == null) {
			return;
		} else {
			// Each contact's chat user name is the invitee; the group number, avatar and name
			// identify the group in the invite.
			for (Contact contact : selectList) {
				GaGaGroupManager.getInstance().sendGroupInviteByOwner(
						response.getGroupNo(), response.getGroupAvatar(),
						response.getGroupName(), contact.getImUser(), null);
			}

		}
	}

}
