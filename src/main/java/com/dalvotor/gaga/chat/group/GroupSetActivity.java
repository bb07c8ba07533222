/*
 * Shows and edits the settings of one group chat. The group's chat id (groupId), server number
 * (groupNo), name and avatar arrive as intent extras. The screen first draws from the group cached
 * in GroupDao. Each onResume then asks the server for the member list and group info, caches both
 * and redraws. Whether the current user owns the group decides which rows appear and whether the
 * bottom text deletes or leaves the group. A block switch, confirm dialogs and a broadcast
 * receiver that closes the screen when this group is destroyed or removed act on the same shared
 * group field.
 */
package com.dalvotor.gaga.chat.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.AgainstActivity;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.gaga.me.MyPageActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.pojo.GroupMembersInfoResponse;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.PullBlackManDialog;
import com.dalvotor.sys.view.SwitchView;

//群组聊天设置
public class GroupSetActivity extends BaseActivity implements View.OnClickListener,
		SwitchView.OnStateChangedListener {
	/**
	 * Log tag used by GroupChangeReceiver.
	 */
	private static final String TAG = "GroupSetActivity";
	/**
	 * Action codes passed to showGroupDialog; ok() compares its type argument against them to
	 * choose between clearing, exiting and deleting.
	 */
	private static final int CLEAN_MESSAGE = 0;
	private static final int EXIT_GROUP = 1, DELETE_GROUP = 2;
	private static final int NICK_NAME_SET_REQUEST = 100;

	private TextView title, tv_group_set_del_request,
			tv_group_set_groupno_value, tv_group_set_gm_value,
			tv_group_set_groupdes_value, tv_group_set_mynick_value,
			tv_group_set_groupmem_value;
	private RoundedImageView ri_group_set_avatar;
	private ImageView back, iv_title_right, bloke_divider;
	private SwitchView sv_group_set_bloke_value;
	private RelativeLayout bloke_view;
	/**
	 * Recomputed on every initData by comparing the group's gagaId with the logged-in user's
	 * gagaId; true hides the block row and shows the edit row.
	 */
	private boolean isGM = false;;
	/**
	 * groupId is the chat SDK id used for the DB lookup and to match broadcasts, while groupNo is
	 * the key for the server calls and GroupDao writes.
	 */
	private String groupAvatar, groupId, groupNickName;
	String groupNo;
	/**
	 * Null until the DB lookup or the server response fills it; click handlers, onChange and the
	 * dialogs dereference it without a check, so they rely on one of those having succeeded.
	 */
	private Group group;
	private GroupDao groupDao;
	private GroupChangeReceiver groupChangeReceiver;
	private PullBlackManDialog blackManDialog;
	String groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_set);
		// Must be created before initData, which reads the cached group and nickname through it.
		groupDao = new GroupDao(this);
		groupId = getIntent().getStringExtra("groupId");
		groupNo = getIntent().getStringExtra("groupNo");
		groupName = getIntent().getStringExtra("groupName");
		groupAvatar = getIntent().getStringExtra("groupAvatar");
		initView();
		// true asks initData to also set the block switch from the cached isBlock value, since no
		// server data exists yet.
		initData(true);
		initLiseners();
		groupChangeReceiver = new GroupChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("dalvotor.group.destroy");
		filter.addAction("dalvotor.group.remove");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or
		// unregisterReceiver throws.
		registerReceiver(groupChangeReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume also picks up changes made in the screens opened from here,
		// such as the nickname or member list; Android delivers onActivityResult before onResume,
		// so the server data then redraws over the edit result.
		getNetData();
	}

	private void getNetData() {
		waitdialog.show();
		new ApiImpl(this).groupMembersInfo(groupNo,
				new ApiCallback<GroupMembersInfoResponse>() {
					@Override
					public void onSucess(int status,
							GroupMembersInfoResponse response) {
						waitdialog.cancel();
						// Only status 0 writes the member list into the cache under groupNo; other
						// statuses just close the wait dialog.
						if (0 == status) {
							groupDao.saveGroupMemberList(response.getList(),
									groupNo);
						}
					}

					public void onFailure(int errorType) {
						super.onFailure(errorType);
						waitdialog.cancel();
						return;
					};
				});

		// Fetches group info for the current user; on success it replaces group, redraws with flag
		// false, caches the group and then sets the block switch itself, because initData(false)
		// leaves the switch alone.
		new ApiImpl(this).groupInfo(groupNo, GaGaApplication.getInstance()
				.getUser_2().getGagaId(), groupId, new ApiCallback<Group>() {
			@Override
			public void onSucess(int status, Group response) {
				if (0 == status && response != null) {
					group = response;
					initData(false);
					groupDao.saveGroup(group);
					// "1" means blocked; any other string turns the switch off.
					if (group.getIsBlock().equals("1")) {
						sv_group_set_bloke_value.setState(true);
					} else {
						sv_group_set_bloke_value.setState(false);
					}
				}
				waitdialog.cancel();
			}

			@Override
			public void onFailure(int errorType) {
				super.onFailure(errorType);
				waitdialog.cancel();
			}
		});

	}

	@Override
	protected void initView() {
		iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		iv_title_right.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		bloke_divider = (ImageView) findViewById(R.id.bloke_divider);
		tv_group_set_del_request = (TextView) findViewById(R.id.tv_group_set_del_request);
		ri_group_set_avatar = (RoundedImageView) findViewById(R.id.ri_group_set_avatar);
		tv_group_set_groupno_value = (TextView) findViewById(R.id.tv_group_set_groupno_value);
		tv_group_set_groupdes_value = (TextView) findViewById(R.id.tv_group_set_groupdes_value);
		tv_group_set_mynick_value = (TextView) findViewById(R.id.tv_group_set_mynick_value);
		tv_group_set_gm_value = (TextView) findViewById(R.id.tv_group_set_gm_value);
		tv_group_set_groupmem_value = (TextView) findViewById(R.id.tv_group_set_groupmem_value);
		sv_group_set_bloke_value = (SwitchView) findViewById(R.id.sv_group_set_bloke_value);
		bloke_view = (RelativeLayout) findViewById(R.id.rl_group_set_bloke);
	}

	private void initData(boolean flag) {
		// The DB is only consulted while group is still null, so after a server response the
		// redraw uses the fresh object.
		group = group == null ? getGroupUseHXId(groupId) : group;
		if (group != null) {
			// Names longer than 12 characters are cut: a 15-character name shows its first 12
			// characters plus "...", while a 12-character name is shown whole.
			title.setText(group.getGroupName().length() > 12 ? group
					.getGroupName().substring(0, 12) + "..." : group
					.getGroupName());
			tv_group_set_groupno_value.setText(group.getGroupNo());
			tv_group_set_groupdes_value.setText(group.getGroupDes());
			isGM = StringUtil.equals(group.getGagaId(), GaGaApplication
					.getInstance().getUser_2().getGagaId());
			// A nickname stored locally for this group wins over the one in the group object; the
			// chosen value is kept in groupNickName.
			groupNickName = groupDao.getSelfGroupNickName(group.getGroupNo());
			if (StringUtil.isEmpty(groupNickName)) {
				groupNickName = group.getGroupNickName();
				tv_group_set_mynick_value
						.setText(group.getGroupNickName());
			} else {
				tv_group_set_mynick_value
						.setText(groupNickName);
			}
			tv_group_set_groupmem_value.setText(group
					.getJoinMembers()
					+ getResources().getString(R.string.person));
			groupAvatar = group.getGroupAvatar();
			loadAvatar(ri_group_set_avatar, groupAvatar);
			// Owner view: the owner row shows the user's own nickname, the bottom text becomes
			// delete, the block row and its divider are hidden and the edit row is shown.
			if (isGM) {
				if (StringUtil.isEmpty(groupNickName)) {
					groupNickName = group.getGroupNickName();
					tv_group_set_gm_value
							.setText(group.getGroupNickName());
				} else {
					tv_group_set_gm_value.setText(groupNickName);
				}
				tv_group_set_del_request.setVisibility(View.VISIBLE);
				tv_group_set_del_request.setText(getString(R.string.delete_group));
				bloke_view.setVisibility(View.GONE);
				bloke_divider.setVisibility(View.GONE);
				sv_group_set_bloke_value.setVisibility(View.GONE);
				findViewById(R.id.rl_group_set_edit).setVisibility(
						View.VISIBLE);
			} else {
				// Member view: the owner row shows the owner's nickname, the bottom text becomes
				// exit, the edit row is hidden and the block switch is shown.
				tv_group_set_gm_value.setText(group.getNickName());
				findViewById(R.id.rl_group_set_edit).setVisibility(View.GONE);
				tv_group_set_del_request.setVisibility(View.VISIBLE);
				tv_group_set_del_request.setText(getString(R.string.exist_group));
				sv_group_set_bloke_value.setVisibility(View.VISIBLE);

				// Only the first draw sets the switch here; later draws come from the server
				// callback, which sets the switch after calling initData(false).
				if (flag) {
					if (group.getIsBlock().equals("1")) {
						sv_group_set_bloke_value.setState(true);
					} else {
						sv_group_set_bloke_value.setState(false);
					}
				}
			}
		}

	}

	private void initLiseners() {
		title.setOnClickListener(this);
		back.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		findViewById(R.id.rl_group_set_mynick).setOnClickListener(this);
		findViewById(R.id.rl_group_set_groupmem).setOnClickListener(this);
		findViewById(R.id.rl_group_set_gm).setOnClickListener(this);
		findViewById(R.id.rl_group_set_edit).setOnClickListener(this);
		findViewById(R.id.rl_group_set_invite).setOnClickListener(this);
		findViewById(R.id.rl_group_set_clean).setOnClickListener(this);
		sv_group_set_bloke_value.setOnStateChangedListener(this);
		tv_group_set_del_request.setOnClickListener(this);
	}

	private void loadAvatar(ImageView imageView, String headurl) {
		Glide.with(this).load(Util.getPicUrl(headurl)).into(imageView);
	}

	private Group getGroupDataFromDB(String groupNo) {
		return groupDao.getGroupFromDB(groupNo);
	}

	private Group getGroupUseHXId(String groupHXId) {
		return groupDao.getGroupUseHXId(groupHXId);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_group_set_gm:
			// The owner opens their own page; anyone else opens the owner's profile, identified by
			// gagaid and name.
			if (isGM) {
				Intent gmSetintent = new Intent(this, MyPageActivity.class);
				startActivity(gmSetintent);
			} else {
				Intent gmSetintent = new Intent(this, PeoplePageActivity.class);
				gmSetintent.putExtra("gagaid", group.getGagaId());
				gmSetintent.putExtra("name", group.getNickName());
				startActivity(gmSetintent);
			}
			break;
		// Passes both ids and the owner flag so the member list can offer owner-only actions.
		case R.id.rl_group_set_groupmem:
			Intent groupmemIntent = new Intent();
			groupmemIntent.setClass(this, GroupMemberActivity.class);
			groupmemIntent.putExtra("groupno", group.getGroupNo());
			groupmemIntent.putExtra("groupid", group.getGroupHXId());
			groupmemIntent.putExtra("isOwner", isGM);
			startActivity(groupmemIntent);
			break;
		case R.id.rl_group_set_mynick:
			Intent mynckItent = new Intent();
			mynckItent.setClass(this, GroupNickActivity.class);
			mynckItent.putExtra("groupno", groupNo);
			mynckItent.putExtra("groupnick", group.getGroupNickName());
			startActivity(mynckItent);
			break;
		case R.id.rl_group_set_edit:
			Intent editItent = new Intent();
			editItent.setClass(this, EditGroupActivity.class);
			editItent.putExtra("groupno", groupNo);
			// Sends groupName as last updated by the intent or an edit result, not
			// group.getGroupName().
			editItent.putExtra("groupnick", groupName);
			editItent.putExtra("groupAvatar", groupAvatar);
			editItent.putExtra("groupdes", group.getGroupDes());
			// Request code 112 is the one onActivityResult matches to read back the new name and
			// description.
			startActivityForResult(editItent, 112);
			break;
		case R.id.rl_group_set_invite:
			Intent inviteIntent = new Intent(this, GroupMemberChooseActivity.class);
			// type 1 marks the inviter as owner and 2 as an ordinary member.
			if (isGM) {
				inviteIntent.putExtra("type", 1);
			} else {
				inviteIntent.putExtra("type", 2);
			}
			inviteIntent.putExtra("groupno", groupNo);
			inviteIntent.putExtra("groupavatar", groupAvatar);
			inviteIntent.putExtra("groupname", groupName);
			startActivity(inviteIntent);
			break;
		case R.id.rl_group_set_clean:
			// 清空聊天记录
			showGroupDialog(R.string.suretoclear,CLEAN_MESSAGE);
			break;

		case R.id.tv_group_set_del_request:
			if (isGM) {
				showGroupDialog(R.string.sure_to_delete_group,DELETE_GROUP);
			} else {
				showGroupDialog(R.string.sure_to_exit_group,EXIT_GROUP);
			}
			break;
		// Same result as the hardware back key in onKeyDown: the current groupName goes back so
		// the caller can update its title.
		case R.id.back:
			Intent editintent = new Intent(this, ChatActivity.class);
			editintent.putExtra("groupName", groupName);
			setResult(RESULT_OK, editintent);
			finish();
			break;
		case R.id.iv_title_right:
			showDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChange(View view, boolean state) {
		switch (view.getId()) {
		case R.id.sv_group_set_bloke_value:
			waitdialog.show();
			if (state) {
				sv_group_set_bloke_value.setState(true);
				new ApiImpl().groupIsBlock(group.getGroupNo(), 1,
						new ApiCallback<String>() {
							@Override
							public void onSucess(int status, String response) {
								MyBlockTask myBlockTask = new MyBlockTask(1);
								myBlockTask.execute();
							}

							@Override
							public void onFailure(int errorType) {
								waitdialog.cancel();
								Util.showAlert(GroupSetActivity.this,
										R.string.operation_faile);
								sv_group_set_bloke_value.setState(false);
							}
						});

			} else {
				sv_group_set_bloke_value.setState(false);
				new ApiImpl().groupIsBlock(group.getGroupNo(), 0,
						new ApiCallback<String>() {
							@Override
							public void onSucess(int status, String response) {
								MyBlockTask myBlockTask = new MyBlockTask(0);
								myBlockTask.execute();
							}

							@Override
							public void onFailure(int errorType) {
								waitdialog.cancel();
								Util.showAlert(GroupSetActivity.this,
										R.string.operation_faile);
								sv_group_set_bloke_value.setState(true);
							}
						});

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Applies a block change after the server accepted it: blockFlag 1 blocks, anything else
	 * unblocks. doInBackground calls the chat SDK, writes "1" or "0" to the cache, then sends the
	 * block message, all off the main thread. Any exception in that sequence reports failure,
	 * including one thrown after the SDK call already succeeded.
	 */
	private class MyBlockTask extends
			AsyncTask<String, Void, Boolean> {

		boolean isSuccess;
		int blockFlag;

		MyBlockTask(int blockFlag) {
			this.blockFlag = blockFlag;
		}

		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (blockFlag == 1) {
				try {
					EMGroupManager.getInstance().blockGroupMessage(
							group.getGroupHXId());
					isSuccess = true;
					GroupDao dao = new GroupDao(GroupSetActivity.this);
					dao.setGroupBlockState(groupNo, "1");
					GaGaGroupManager.getInstance().sendBlockMesssage(group,
							true);

				} catch (Exception e) {
					isSuccess = false;
				}
			} else {
				try {
					EMGroupManager.getInstance().unblockGroupMessage(
							group.getGroupHXId());
					isSuccess = true;
					GroupDao dao = new GroupDao(GroupSetActivity.this);
					dao.setGroupBlockState(groupNo, "0");
					GaGaGroupManager.getInstance().sendBlockMesssage(group,
							false);
				} catch (Exception e) {
					isSuccess = false;
				}
			}

			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The wait dialog was opened in onChange and stays open through both the server call
			// and this task.
			waitdialog.cancel();
			// Reads the field that doInBackground set; it always equals result.
			if (isSuccess) {
				// The notice is shown here: a toast needs the main thread, not the task's.
				Toast.makeText(GroupSetActivity.this, blockFlag == 1 ? R.string.block_group_messsage
						: R.string.unblock_group_message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Bottom-anchored popup reduced to the report entry: the delete button, both dividers and the
	 * friend note are hidden. Any click inside it dismisses it, and a tap on against_textview
	 * first opens AgainstActivity for this group.
	 */
	public void showDialog() {
		blackManDialog = new PullBlackManDialog(this, R.style.age_dialog_style);
		Window win = blackManDialog.getWindow();
		win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		win.setWindowManager(mWindowManager, null, null);
		blackManDialog.setCanceledOnTouchOutside(true);
		win.setWindowAnimations(R.style.dialog_down_up_animation);
		blackManDialog.show();

		blackManDialog.getBtn_delete().setVisibility(View.GONE);
		blackManDialog.getDividerView().setVisibility(View.GONE);
		blackManDialog.getNotedividerView().setVisibility(View.GONE);
		blackManDialog.getFriendnoteTv().setVisibility(View.GONE);
		blackManDialog.getAgainstTv().setBackgroundResource(R.drawable.white_bg);
		blackManDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.against_textview:
					Intent intent = new Intent(GroupSetActivity.this,
							AgainstActivity.class);
					intent.putExtra("chatgagaid", group.getGroupNo());	
					intent.putExtra("isgroup",true);
					intent.putExtra("groupName", group.getGroupName());
					startActivity(intent);
					break;
				}
				blackManDialog.dismiss();
			}
		});

	}

	/**
	 * Shows a confirm dialog with the prompt string stringId; on OK the type argument selects the
	 * action, and cancel does nothing.
	 */
	private void showGroupDialog(int stringId,int type) {
		final ConfirmDialog dialog = new ConfirmDialog(this,
				R.style.dialogstyle);
		dialog.show();
		dialog.setConfirmText(getResources().getString(stringId),
				getString(R.string.ok), getString(R.string.cancel));
		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {

			@Override
			public void ok() {
				dialog.cancel();
				if (type == CLEAN_MESSAGE) {
					waitdialog.show();
					// Clears the conversation on the main thread, so the wait dialog is shown and
					// cancelled within the same call.
					EMChatManager.getInstance().clearConversation(
							group.getGroupHXId());
					waitdialog.cancel();
				} else if (type == DELETE_GROUP) {
					// Deletion needs both the chat id and the server number; on success it returns
					// to MenuActivity with isChat set, and CLEAR_TOP closes the activities above
					// it, including this one. On failure the screen stays as it is.
					GaGaGroupManager.getInstance().deleteGroup(
							group.getGroupHXId(), group.getGroupNo(),
							new ApiCallback<String>() {
								@Override
								public void onSucess(int status, String response) {
									Intent mainIntent = new Intent(
											GroupSetActivity.this,
											MenuActivity.class);
									mainIntent.putExtra("isChat", true);
									mainIntent
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(mainIntent);
									finish();
								}

								@Override
								public void onFailure(int errorType) {
									
								}
							});
				} else if (type == EXIT_GROUP) {
					// Leaving passes the whole group object and ends with the same return to
					// MenuActivity as deletion.
					GaGaGroupManager.getInstance().exitGroup(group,
							new ApiCallback<String>() {
								@Override
								public void onSucess(int status, String response) {
									Intent mainIntent = new Intent(
											GroupSetActivity.this,
											MenuActivity.class);
									mainIntent.putExtra("isChat", true);
									mainIntent
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(mainIntent);
									finish();
								}

								@Override
								public void onFailure(int errorType) {
									
								}
							});
				}
			}

			@Override
			public void cancel() {
			}
		});
	}

	/**
	 * Handles the destroy and remove broadcasts registered in onCreate; only a "groupid" extra
	 * equal to this screen's groupId closes it, and other groups' broadcasts are ignored.
	 */
	private class GroupChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String deleteGroupid = intent.getStringExtra("groupid");
			L.d(TAG, "onReceive---GroupChangeReceiver---" + deleteGroupid);
			if (StringUtil.equals(groupId, deleteGroupid)) {
				Intent newIntent = new Intent(GroupSetActivity.this,
						MenuActivity.class);
				newIntent.putExtra("isChat", true);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newIntent);
				finish();
				return;
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(groupChangeReceiver);
	}

	/**
	 * The back key sends the same result as the back button before finishing; the event is still
	 * passed on to super, and other keys go straight to it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent editintent = new Intent(this, ChatActivity.class);
			editintent.putExtra("groupName", groupName);
			setResult(RESULT_OK, editintent);
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 112 is handled; it updates groupName and redraws the title with the same
		// 12-character cut as initData, plus the description. The group object is not changed, and
		// the refresh in onResume reloads it from the server.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 112:
				groupName = data.getStringExtra("groupName");
				String groupDes = data.getStringExtra("groupDes");
				title.setText(groupName.length() > 12 ? groupName.substring(0, 12) + "..." : groupName);
				tv_group_set_groupdes_value.setText(groupDes);
				break;
			}
		}
	}
	
}
