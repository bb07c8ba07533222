/*
 * Shows a screen for editing a group's name, description and avatar, and saves the changes to the
 * server, the local group table and the chat service. On launch it fills the fields from Intent
 * extras, and text watchers cap each field by GBK byte length. Pressing OK compares the trimmed
 * fields with the launch values and calls groupInfoUpdate only when something changed. It then
 * updates the local record and sends group hint messages, and the avatar goes through pick, crop,
 * token fetch and upload before the stored group is updated.
 */
package com.dalvotor.gaga.chat.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lib.qiniu.android.http.ResponseInfo;
import com.lib.qiniu.android.storage.UpCompletionHandler;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.me.action.MyPageAction;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.pojo.TokenResponse;
import com.dalvotor.sys.pojo.UploadPicToken;
import com.dalvotor.sys.uploadpic.UploadPic;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.io.File;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑群组内容
 */
public class EditGroupActivity extends BaseActivity implements View.OnClickListener {

	
	/**
	 * Both limits count GBK bytes, not characters: ASCII takes one byte and a Chinese character
	 * two, so the name allows 30 ASCII or 15 Chinese characters.
	 */
	final int NICK_MAX_NUM = 30;
	final int DES_MAX_NUM = 60;

	EditText nickEt,descEt;
	MyPageAction action;
	private LinearLayout uploadView;
	GroupDao dao;
	String groupNo;
	String groupNick;
	String groupDes;
	private int nameCount;
	private TextView tvNameCount;
	private ImageView groupIconIv;
	private TextView tvDecCount;
	private int decCount;
	private String groupAvatar;
	private Group group;
	/**
	 * Set in actionDone before the request goes out and read later in the success callback to
	 * choose which local updates and hint messages run; 1 means that field changed.
	 */
	private int changeNameFlag=0;
	private int changeDesFlag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group_info);
		initView();
		setListener();
		GroupDao gd = new GroupDao(this);
        // The group is read after initView because initView is where groupNo comes from the
        // Intent; the callbacks in actionDone and uploadHead use this record.
        group = gd.getGroupFromDB(groupNo);
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		groupNo = intent.getStringExtra("groupno");
		// The original values are stored trimmed because actionDone compares them with the trimmed
		// field text to detect edits.
		groupNick = intent.getStringExtra("groupnick") == null ? null : intent.getStringExtra("groupnick").trim();
		groupDes = intent.getStringExtra("groupdes").trim();
		groupAvatar = getIntent().getStringExtra("groupAvatar");
		action = new MyPageAction(this, false);
		dao = new GroupDao(this);
		uploadView = (LinearLayout) findViewById(R.id.ll_upload_group_icon);
		nickEt = (EditText) findViewById(R.id.et_group_name);
		descEt = (EditText) findViewById(R.id.et_group_dec);
		tvNameCount = (TextView) findViewById(R.id.tv_name_count);
		groupIconIv = (ImageView) findViewById(R.id.group_icon);
		tvDecCount = (TextView) findViewById(R.id.tv_dec_count);
		
		
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(getResources().getString(R.string.edit_group_msg));
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_title_ok).setVisibility(View.VISIBLE);
		
		
		nickEt.setText(groupNick);
		descEt.setText(groupDes);
		showImage(groupAvatar, groupIconIv);
		
		
	}
	/**
	 * Util.getPicUrl turns the stored avatar key into a loadable URL; the default group icon shows
	 * while loading and when loading fails.
	 */
	private void showImage(String groupAvatar,ImageView groupIconIv) {
		Glide.with(this).load(Util.getPicUrl(groupAvatar)).placeholder(R.drawable.default_group_icon).error(R.drawable.default_group_icon).into(groupIconIv);
	}

	private void setListener() {
		uploadView.setOnClickListener(this);
		nickEt.addTextChangedListener(new TextWatcher() {
			int deleteStart = 0;
			int deleteCount = 0;

			 @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			 @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Reset on every change so an earlier over-limit insert is not deleted again
					// by a later edit.
					deleteStart = 0;
					deleteCount = 0;
					String context = s.toString().trim();
					// Example: 14 Chinese characters use 28 bytes, leaving 2; pasting 2 more makes
					// 32, the counter shows -2, and the inserted range start..start+count is
					// marked for removal.
					nameCount = EncodingUtils.getBytes(context, "GBK").length;
					tvNameCount.setText(Html.fromHtml("<font color='#3f79df'>" + (NICK_MAX_NUM - nameCount) + "</font>"));
					if (NICK_MAX_NUM - nameCount < 0) {
						deleteStart = start;
						deleteCount = count;
					}
					
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (deleteCount > 0) {
					// Removes exactly the characters just inserted. The delete fires the watcher
					// again, and that pass resets deleteCount to 0, so the removal does not
					// repeat.
					s.delete(deleteStart, deleteStart+ deleteCount);
				}		
			}
		});
		descEt.addTextChangedListener(new TextWatcher() {
			int deleteStart = 0;
			int deleteCount = 0;

			 @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			 @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					deleteStart = 0;
					deleteCount = 0;					
					String temp = s.toString().trim();
					// Same rule as the name watcher but with a 60-byte budget; the remaining count
					// can show a negative number briefly before afterTextChanged trims the insert.
					decCount = EncodingUtils.getBytes(temp, "GBK").length;
					int length = DES_MAX_NUM - decCount;
					tvDecCount.setText(Html.fromHtml("<font color='#3f79df'>" + length + "</font>"));
					if (length < 0) {
						deleteStart = start;
						deleteCount = count;
					}
					
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (deleteCount > 0) {
					s.delete(deleteStart, deleteStart+ deleteCount);
				}
				}		
		
		
		});
	}

	@Override
	public void onClick(View v) {
		// The upload row is matched by reference, while OK and back are matched by id.
		if (v == uploadView) {
			action.updateHead();
		} else if(v.getId() == R.id.iv_title_ok){
			actionDone();
		}else if(v.getId() == R.id.back){
			onBackPressed();
		}

	}

	/**
	 * With no edits it reports success and leaves without a network call. Otherwise it records
	 * which fields differ and sends both current values in a single groupInfoUpdate request.
	 */
	public void actionDone() {
		changeNameFlag=0;
		changeDesFlag=0;
		if (StringUtil.equals(groupNick,nickEt.getText().toString().trim())&&StringUtil.equals(groupDes,descEt.getText().toString().trim())) {
			Util.showAlert(this, getResources().getString(R.string.operation_sucess));
			onBackPressed();
			
		} else {//群名或群描述有改动
			if (!StringUtil.equals(groupNick,nickEt.getText().toString().trim())&&StringUtil.equals(groupDes,descEt.getText().toString().trim())) {
				changeNameFlag=1;
				changeDesFlag=0;
			} else if (StringUtil.equals(groupNick,nickEt.getText().toString().trim())&&!StringUtil.equals(groupDes,descEt.getText().toString().trim())) {
				changeNameFlag=0;
				changeDesFlag=1;
			} else {
				changeNameFlag=1;
				changeDesFlag=1;
			}
			ApiImpl api = new ApiImpl(this);
			ApiCallback<String> apiCallback = new ApiCallback<String>() {
				@Override
				public void onSucess(int status, String response) {
					// Status 0 is success; 6 and 7 report a rejected name or description and keep
					// the screen open.
					if(status==0){													
					GroupDao gd = new GroupDao(EditGroupActivity.this);
					if(changeNameFlag==1){
						// The chat-service rename runs on its own thread because it is a blocking
						// call, and its EaseMobException is only printed, so the local update
						// below goes ahead either way.
						new Thread(new Runnable(){
                            
							@Override
							public void run() {
								 try {				
									EMGroupManager.getInstance().changeGroupName(group.getGroupHXId(), nickEt.getText().toString().trim());
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
							}
				    }).start();						
                   gd.changeGroupName(groupNo, nickEt.getText().toString().trim());  
                   // Hint type "21" carries the new name, and "22" below marks a description
                   // change without extra text.
                   GaGaGroupManager.getInstance().sendGroupHintMessage(groupNo,group.getGroupHXId(),
                 		  nickEt.getText().toString().trim(), group.getGroupAvatar(), GaGaApplication.getInstance().getUser_2().getNickname(),"21",nickEt.getText().toString().trim(), false);
					}
					if(changeDesFlag==1){
						gd.changeGroupDes(groupNo, descEt.getText().toString().trim());
						  GaGaGroupManager.getInstance().sendGroupHintMessage(group.getGroupNo(), group.getGroupHXId(), nickEt.getText().toString().trim(), group.getGroupAvatar(), GaGaApplication.getInstance().getUser_2().getNickname(),
                                  "22",null, false);
					}   
					Util.showAlert(EditGroupActivity.this, getResources().getString(R.string.operation_sucess));	
                   // The new name and description go back to the caller as groupName and groupDes
                   // before the screen closes.
                   Intent intent = new Intent(EditGroupActivity.this,GroupSetActivity.class);
                   intent.putExtra("groupName", nickEt.getText().toString().trim());
                   intent.putExtra("groupDes", descEt.getText().toString().trim());
                   EditGroupActivity.this.setResult(RESULT_OK, intent);
                   finish();
					}else if(status==6){
						Util.showAlert(EditGroupActivity.this, R.string.group_name_error);
					}else if(status==7){
						Util.showAlert(EditGroupActivity.this, R.string.group_des_error);
					}
				}

				@Override
				public void onFailure(int errorType) {
					super.onFailure(errorType);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// The wait dialog opened before the request is closed here on every outcome.
					waitdialog.cancel();
				}
			};
			if (isOk()) {
				waitdialog.show();
				// An empty description is sent as a single space rather than an empty string.
				String desc=StringUtil.isEmpty(descEt.getText().toString().trim())?" ":descEt.getText().toString().trim();
				api.groupInfoUpdate(groupNo, nickEt.getText().toString().trim(),desc, apiCallback);
			}
		}

	}

	/**
	 * Checks run in order and only the first failure is shown: the name must be non-empty, then
	 * pass Util.isWordMatch, then the description must pass Util.isWordMatch. Nothing is sent
	 * unless it returns true.
	 */
	public boolean isOk() {
		boolean valid = false;
		String nick = nickEt.getText().toString().trim();
		if (StringUtil.isEmpty(nick)) {
			Util.showAlert(this, getResources().getString(R.string.group_name_not_null));
		} else if(!Util.isWordMatch(this, nickEt.getText().toString())){
			Util.showAlert(this, R.string.content_not_match);
		}else {
			String desc=StringUtil.isEmpty(descEt.getText().toString().trim())?"":descEt.getText().toString().trim();
			if(!Util.isWordMatch(this, desc)){
				Util.showAlert(this, R.string.content_not_match);
			}else{
				valid = true;
			}
		}
		return valid;
	}

	@Override
	@SuppressWarnings("unused")
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			// Request code 101 reads the result Uri, or falls back to tmp.jpg in the external
			// cache when no data comes back. Code 102 uses the returned Uri, and both send the
			// image to Util.cropPortrait. Code 103 then uploads crop_portrait.jpg from the same
			// cache directory.
			switch (requestCode) {
			case 101:
				try {

					String tmpPath = getExternalCacheDir().getPath()
							+ "/tmp.jpg";

					Uri uri = null;
					if (data != null && resultCode != RESULT_CANCELED) {
						uri = data.getData();
					} else
						uri = Uri.fromFile(new File(tmpPath));

					Util.cropPortrait(null, this, uri);
				} catch (Exception e) {
					L.e("MyPageActivity_take_photo",
							e.getLocalizedMessage());
				}
				break;
			case 102:
				if (data != null && resultCode != RESULT_CANCELED) {
					Uri selectedImage = data.getData();
					Util.cropPortrait(null, this, selectedImage);
				}

				break;
			case 103:
				String avatarUrl = getExternalCacheDir().getPath()
						+ "/crop_portrait.jpg";
				uploadHead(avatarUrl);
				break;
			}

		}
	}

	/**
	 * Fetches an upload token for this group, uploads the file with the first token in the
	 * response, and on a good upload stores the returned name as the avatar key.
	 */
	private void uploadHead(final String avatarUrl) {
		Util.showAlert(this, R.string.upload_start);
		String gagaId = GaGaApplication.getInstance().getUser_2()
				.getGagaId();
		ApiImpl api = new ApiImpl(this);
		api.FileUploadToken(gagaId, groupNo, "1", "GA",
				new ApiCallback<TokenResponse>() {

					@Override
					public void onSucess(int status,
							TokenResponse response) {
						if (status == 0) {
							List<UploadPicToken> tokens = response
									.getTokens();
							UploadPic.getInstance()
									.startUpload(
											avatarUrl,
											tokens.get(0).getToken(),
											new UpCompletionHandler() {
												@Override
												public void complete(
														String key,
														ResponseInfo info,
														JSONObject response) {
													L.d("uploadHead",
															response);
													L.d("uploadHead",
															info.isOK());
													if (info.isOK()) {
														Util.showAlert(EditGroupActivity.this,
																R.string.uplaod_success);
														
														// If the response has no "name", name stays null,
														// and that null is what gets stored and shown.
														String name=null;
														try {
															name = response
																	.getString("name");
														} catch (JSONException e1) {
															e1.printStackTrace();
														}
														
														// 头像更新成功...
														// 持久化数据...
														Group group=dao.getGroupFromDB(groupNo);
														if(group!=null){
														group.setGroupAvatar(name);
														dao.updateGroup(group);
														
														}
														 showImage(name,groupIconIv);
														//发送群组改动广播 ..
														if(group!=null){
														// Hint type "23" announces the avatar change; it is
														// sent only when the group exists locally.
														GaGaGroupManager.getInstance().sendGroupHintMessage(groupNo, group.getGroupHXId(), group.getGroupName(), group.getGroupAvatar(), GaGaApplication.getInstance().getUser_2().getNickname(), "23", null, false);
														}
														
													} else {
														Util.showAlert(EditGroupActivity.this,
																R.string.upload_fail);
													}
												}
											});
						} else {
							Util.showAlert(EditGroupActivity.this, R.string.upload_fail);
						}
					}

					@Override
					public void onFailure(int errorType) {
						// A failed token request shows the same upload-failed alert as a failed
						// upload.
						Util.showAlert(EditGroupActivity.this, R.string.upload_fail);
					}

				});
	}

}
