/*
 * Settings screen for one conversation, opened with intent extras that identify the contact: IM
 * user name, app id, nickname, avatar url and blocked flag. It controls auto-translate, saved
 * locally per contact through TransDao, and blacklisting, which calls the server first and then
 * the chat SDK on a background thread. It can also clear local chat history and open
 * AgainstActivity to report the contact. Changes are kept in isblocked, isClean and istrans and
 * handed back to the caller as the activity result when the user leaves through onBackPressed.
 */
package com.dalvotor.gaga.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.db.TransDao;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.SwitchView;

/**
 * 聊天设置
 * 
 */
public class ChatConfigActivity extends BaseActivity implements
		android.view.View.OnClickListener, SwitchView.OnStateChangedListener {
	/** 是否是黑名单 */
	private int isblocked;
	private Intent intent;
	/** 聊天室的备注名 */
	private String chatNick;
	/** 聊天室的环信ID */
	private String imUser;
	/** 清空聊天记录 */
	private boolean isClean = false;
	/** 自动翻译 */
	private boolean istrans = false;
	/** 聊天室GAGAID */
	private String chatGaGaId;
	/**
	 * Avatar url, passed to the block and unblock notice messages.
	 */
	private String headurl;
	private SwitchView auto_translate_iv;
	private SwitchView add_blacklist_iv;
	private boolean threadsAllowed = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatconfig);
		intent = getIntent();
		imUser = intent.getStringExtra("imuser");
		chatGaGaId = intent.getStringExtra("chatgagaid");
		chatNick = intent.getStringExtra("chatnick");
		headurl = intent.getStringExtra("headurl");
		// Defaults to 0, meaning not blocked, when the extra is absent. Any non-zero value is
		// shown as blocked.
		isblocked = Integer.valueOf(intent.getIntExtra("isblocked", 0));
		TransDao td = new TransDao(this);
		// Only a stored value of 1 turns auto-translate on. Any other value counts as off.
		int trans = td.getTransInfo(chatGaGaId);
		if (trans == 1) {
			istrans = true;
		} else {
			istrans = false;
		}
		// Must run after istrans and isblocked are read, because it sets the two switches'
		// starting positions from them.
		initView();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.talk_setting));
		auto_translate_iv = (SwitchView) this
				.findViewById(R.id.iv_chat_config_auto_translate);
		if (istrans) {// 是否自动翻译开启
			auto_translate_iv.setState(true);
		} else {
			auto_translate_iv.setState(false);
		}
		auto_translate_iv.setOnStateChangedListener(this);

		add_blacklist_iv = (SwitchView) this
				.findViewById(R.id.iv_chat_config_blacklist);
		if (isblocked == 0) {
			add_blacklist_iv.setState(false);
		} else {
			add_blacklist_iv.setState(true);
		}
		add_blacklist_iv.setOnStateChangedListener(this);

		findViewById(R.id.rl_chat_config_clean_history).setOnClickListener(this);
		findViewById(R.id.rl_chat_config_against)
				.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_chat_config_clean_history:
			showCleanDialog();
			break;
		case R.id.rl_chat_config_against:// 举报对话的人
			// Only the contact id is passed, so AgainstActivity reads isgroup as false and sends a
			// one-to-one report.
			Intent intent = new Intent(this, AgainstActivity.class);
			intent.putExtra("chatgagaid",chatGaGaId);
			startActivity(intent);
			break;
		case R.id.back:
			onBackPressed();
			break;
		}
	}

	// 返回时将修改状态返回
	@Override
	public void onBackPressed() {
		// Both the title back button and the system back key come here. The result always carries
		// all three values with RESULT_OK, even when nothing changed.
		Intent resultintent = new Intent();
		resultintent.putExtra("isblocked", isblocked);
		resultintent.putExtra("isClean", isClean);
		resultintent.putExtra("istrans", istrans);
		setResult(RESULT_OK, resultintent);
		super.onBackPressed();
	}

	/**
	 * 清空聊天记录选项框
	 */
	private void showCleanDialog() {

		ContactDao cd = new ContactDao(this);
		// The contact name shown in the confirmation text comes from ContactDao, which is given
		// the contact id and the nickname.
		String notename = cd.getNoteName(chatGaGaId, chatNick);

		String suretoremove = String
				.format(getString(R.string.suretoremove), notename);
		final ConfirmDialog dialog = new ConfirmDialog(this,
				R.style.dialogstyle);
		dialog.show();
		dialog.setConfirmText(suretoremove, getString(R.string.ok),
				getString(R.string.cancel));
		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {

			@Override
			public void ok() {
				waitdialog.show();
				// Clearing runs on the UI thread, so the wait dialog is shown and cancelled within
				// the same call. isClean tells the caller through the result that history was
				// cleared.
				EMChatManager.getInstance().clearConversation(imUser);
				isClean = true;
				waitdialog.cancel();
				dialog.cancel();
			}

			@Override
			public void cancel() {

			}
		});
	}

	@Override
	public void onChange(View view, boolean state) {
		switch (view.getId()) {
		case R.id.iv_chat_config_auto_translate:
			// The choice is saved at once, not when leaving. The local flag and the switch are
			// updated to match it.
			if (state) {
				TransDao td = new TransDao(ChatConfigActivity.this);
				td.saveTransInfo(chatGaGaId, 1);
				istrans = true;
				auto_translate_iv.setState(true);
			} else {
				TransDao td = new TransDao(this);
				td.saveTransInfo(chatGaGaId, 0);
				istrans = false;
				auto_translate_iv.setState(false);
			}
			break;
		case R.id.iv_chat_config_blacklist:
			// The switch is disabled so a second tap cannot start another request. It is
			// re-enabled on every failure path and after the SDK thread finishes.
			add_blacklist_iv.setClickable(false);
			// The action depends on isblocked, not on the state argument. The switch is moved to
			// the target position before the request, and setBlockState moves it back from
			// isblocked if the request fails.
			if (isblocked == 0) {
				add_blacklist_iv.setState(true);
				addBlacklist();
			} else {
				add_blacklist_iv.setState(false);
				removeBlacklist();
			}
			break;
		}
	}

	/**
	 * 移动到黑名单
	 * 
	 * @param username
	 */
	private void moveToBlacklist(final String username) {
		// threadsAllowed becomes false in onDestroy, so no SDK thread is started once the activity is
		// destroyed.
		if (threadsAllowed) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// The block notice is created before the SDK call. isblocked was already
						// set to 1 by addBlacklist, and neither outcome here changes it.
						Util.createBlockTextMsg(R.string.haveblocked, imUser,
								chatNick, chatGaGaId, headurl);
						EMContactManager.getInstance().addUserToBlackList(
								username, false);
						runOnUiThread(new Runnable() {
							public void run() {
								waitdialog.cancel();
								add_blacklist_iv.setClickable(true);
							}
						});
					} catch (EaseMobException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								add_blacklist_iv.setClickable(true);
								waitdialog.cancel();
								Util.showAlert(ChatConfigActivity.this,
										R.string.operation_faile);
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 移除黑名单
	 * 
	 * @param tobeRemoveUser
	 */
	void removeOutBlacklist(final String tobeRemoveUser) {
		if (threadsAllowed) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// 移除黑名单
						EMContactManager.getInstance()
								.deleteUserFromBlackList(tobeRemoveUser);
						// 生成移除黑名单提示消息
						Util.createBlockTextMsg(R.string.haveunblocked, imUser,
								chatNick, chatGaGaId, headurl);
						runOnUiThread(new Runnable() {
							public void run() {
								waitdialog.cancel();
								add_blacklist_iv.setClickable(true);
							}
						});
					} catch (EaseMobException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								waitdialog.cancel();
								add_blacklist_iv.setClickable(true);
								Util.showAlert(ChatConfigActivity.this,
										R.string.operation_faile);
							}
						});
					}

				}
			}).start();
		}
	}

	// 添加黑名单
	private void addBlacklist() {
		waitdialog.show();
		new ApiImpl(this).BlockIM(
				GaGaApplication.getInstance().getUser_2().getGagaId(),
				chatGaGaId, new ApiCallback<String>() {
					@Override
					public void onSucess(int status, String response) {
						// On status 0, isblocked is set before the SDK step, and the wait dialog
						// stays open until that thread finishes.
						if (status == 0) {

							isblocked = 1;
							moveToBlacklist(imUser);
						} else {
							setBlockState();
							add_blacklist_iv.setClickable(true);
							waitdialog.cancel();
							Util.showAlert(ChatConfigActivity.this,
									R.string.operation_faile);
						}
					}

					@Override
					public void onFailure(int errorType) {
						waitdialog.cancel();
						setBlockState();
						add_blacklist_iv.setClickable(true);
						if (errorType != -1) {
							Util.showAlert(ChatConfigActivity.this,
									R.string.operation_faile);
						}
					}
				});

	}

	// 删除黑名单
	private void removeBlacklist() {
		waitdialog.show();
		new ApiImpl(this).BlockIMCancel(
				GaGaApplication.getInstance().getUser_2().getGagaId(),
				chatGaGaId, new ApiCallback<String>() {
					@Override
					public void onSucess(int status, String response) {
						// Unlike addBlacklist, the wait dialog is closed as soon as any reply
						// arrives. The SDK removal then runs without it.
						waitdialog.cancel();
						if (status == 0) {
							isblocked = 0;
							removeOutBlacklist(imUser);
						} else {
							setBlockState();
							add_blacklist_iv.setClickable(true);
							Util.showAlert(ChatConfigActivity.this,
									R.string.operation_faile);
						}
					}

					@Override
					public void onFailure(int errorType) {
						setBlockState();
						add_blacklist_iv.setClickable(true);
						waitdialog.cancel();
						if (errorType != -1) {
							Util.showAlert(ChatConfigActivity.this,
									R.string.operation_faile);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The flag is cleared before teardown, so a server reply that arrives afterwards starts no
		// SDK thread.
		threadsAllowed = false;
		super.onDestroy();
	}
	/**
	 * Sets the switch to match isblocked, where 1 means on and anything else means off. Failure
	 * paths use it to undo the position set in onChange.
	 */
	private void setBlockState(){
		 if(isblocked == 1 ){
			 add_blacklist_iv.setState(true);
		 }else{
			 add_blacklist_iv.setState(false);
		 }
	}
}
