/*
 * Wraps the server calls behind the group list screens and turns their results into list
 * callbacks, join-request messages and chat or info screens. Each fetch method hands its result to
 * a ReturnDataList listener together with the caller's type or flag, so one listener can route
 * several lists. On failure, recommendation and search fetches hand back an empty list, while the
 * own-group fetch hands back the locally stored groups. The two groupRequest overloads send the
 * same join request and differ only in which view they re-enable once the server answers. setState
 * maps a group's join status to the visibility of an add button and a waiting label.
 */
package com.dalvotor.gaga.chat.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.lib.cards.listener.ReturnDataList;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.pojo.GroupResponse;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the api and context fields inherited from BaseAction; the intent methods start activities
 * from that same context.
 */
public class MyGroupAction extends BaseAction {
	public MyGroupAction(Context context) {
		super(context);
	}

	/**
	 * 获取服务器群组推荐
	 */
	public void getNetGroupRecommend(final ReturnDataList<Group> listener,
			final int type) {
		// Read once before the call so the same id both queries the server and keys the cached
		// copy written on success.
		final String gagaId = GaGaApplication.getInstance().getUser_2()
				.getGagaId();
		api.groupRecommend(gagaId, new ApiCallback<GroupResponse>() {

			@Override
			public void onSucess(int code, GroupResponse obj) {
				// The listener gets the list before it is cached; MyGroupActivity reads this cache
				// under the name GroupRecommend and the user id at start-up, so a saved response
				// can show before the next fetch returns.
				listener.ReturnListData(obj.getList(), type);
				Util.saveObject(context, "GroupRecommend", gagaId,
						obj);
			}

			@Override
			public void onFailure(int code) {
				// The base handling runs first, then an empty list is reported so the caller still
				// gets a callback and, in MyGroupActivity, clears its recommendation section.
				super.onFailure(code);
				listener.ReturnListData(new ArrayList<Group>(), type);
			}

		});
	}

	/**
	 * 从服务器拉取自己的群
	 */
	public void getNetMyGroup(final ReturnDataList<Group> listener,
			final int type) {

		api.groupMine(
				GaGaApplication.getInstance().getUser_2().getGagaId(),
				new ApiCallback<GroupResponse>() {

					@Override
					public void onSucess(int code, GroupResponse obj) {
						// The server list replaces the caller's own-group list; MyGroupActivity
						// then saves it to the local store under type 1.
						listener.ReturnListData(obj.getList(), type);
					}

					@Override
					public void onFailure(int code) {
						super.onFailure(code);
						// Failure yields the groups stored on the phone under the caller's type,
						// so the caller, which saves this list, keeps them.
						listener.ReturnListData(new ArrayList<Group>(new GroupDao(context).getGroupList()), type);
					}

				});
	}

	/**
	 * 从服务器搜索群，失败时返回空列表
	 */
	public void startSearchNetGroup(final int flag,
			final ReturnDataList<Group> listener, final int pageNo,
			final String keyword) {
		// Both outcomes report under the caller's flag, and failure gives an empty list rather
		// than no callback, so a caller paging through results always hears back.
		ApiCallback<GroupResponse> apiCallback = new ApiCallback<GroupResponse>() {

			@Override
			public void onSucess(int code, GroupResponse obj) {
				listener.ReturnListData(obj.getList(), flag);
			}

			@Override
			public void onFailure(int code) {
				super.onFailure(code);
				listener.ReturnListData(new ArrayList<Group>(), flag);
			}
		};

		// pageNo is sent as its decimal text, e.g. 3 becomes "3".
		api.groupSearch(keyword, String.valueOf(pageNo), apiCallback);
	}

	/**
	 * Sends a join request for the group at postion in mList. MyGroupAdapter disables requestIv
	 * before calling, and every server answer, success code or failure, enables it again.
	 */
	public void groupRequest(final ImageView requestIv,
			final TextView waitVerify, final List<Group> mList,
			final int postion) {
		// Captured now so the callbacks use this entry even if mList changes before the answer
		// arrives.
		final Group group = mList.get(postion);
		api.groupRequset(
				GaGaApplication.getInstance().getUser_2().getGagaId(), mList
						.get(postion).getGroupNo(),
				new ApiCallback<String>() {

					@Override
					public void onSucess(int code, String obj) {
						// Re-enabled before the code is inspected, so any answer code leaves the
						// button usable again.
						requestIv.setEnabled(true);
						// Code 0 means the request was accepted: a message is sent through
						// GaGaGroupManager carrying the group's number, avatar, name and the id
						// from getGmHXId, and the request_sucess alert appears only once that send
						// succeeds. Send progress and errors do nothing. Codes 2, 4, 5 and 6 only
						// show an alert; any other code shows nothing.
						switch (code) {
						case 0:

							GaGaGroupManager.getInstance().sendGroupRequest(
									group.getGroupNo(),
									group.getGroupAvatar(),
									group.getGroupName(), group.getGmHXId(),
									"", new EMCallBack() {

										@Override
										public void onSuccess() {
											Util.showAlert(context,
													R.string.request_sucess);
										}

										@Override
										public void onProgress(int progress,
												String status) {

										}

										@Override
										public void onError(int errorCode,
												String message) {

										}
									});

							break;

						case 2:
							Util.showAlert(context, R.string.request_24);
							break;
						case 4:
							Util.showAlert(context, R.string.request_full);
							break;
						// Codes 5 and 6 share the same group-state alert.
						case 5:
							Util.showAlert(context,
									R.string.group_state_error);
							break;
						case 6:
							Util.showAlert(context,
									R.string.group_state_error);
							break;
						}
					}

					@Override
					public void onFailure(int code) {
						// Failure only re-enables the button; any message comes from the base
						// handler, which runs first.
						super.onFailure(code);
						requestIv.setEnabled(true);
					}
				});
	}

	/**
	 * Same request and code handling as the list-based overload, but for a single group, and it
	 * re-enables a TextView instead of an image button.
	 */
	public void groupRequest(final TextView requestTv, final Group group) {
		api.groupRequset(
				GaGaApplication.getInstance().getUser_2().getGagaId(),
				group.getGroupNo(), new ApiCallback<String>() {

					@Override
					public void onSucess(int code, String obj) {
						requestTv.setEnabled(true);
						switch (code) {
						case 0:

							GaGaGroupManager.getInstance().sendGroupRequest(
									group.getGroupNo(),
									group.getGroupAvatar(),
									group.getGroupName(), group.getGmHXId(),
									"", new EMCallBack() {

										@Override
										public void onSuccess() {
											Util.showAlert(context,
													R.string.request_sucess);
										}

										@Override
										public void onProgress(int progress,
												String status) {

										}

										@Override
										public void onError(int errorCode,
												String message) {

										}
									});

							break;

						case 2:
							Util.showAlert(context, R.string.request_24);
							break;
						case 4:
							Util.showAlert(context, R.string.request_full);
							break;
						case 5:
							Util.showAlert(context,
									R.string.group_state_error);
							break;
						case 6:
							Util.showAlert(context,
									R.string.group_state_error);
							break;
						}
					}

					@Override
					public void onFailure(int code) {
						super.onFailure(code);
						requestTv.setEnabled(true);
					}
				});
	}

	/**
	 * Waiting hides add and shows the wait label, joined hides both, not joined shows add only. A
	 * status matching none of the three leaves both views as they were, and a null isJoin throws a
	 * NullPointerException.
	 */
	public void setState(int position, List<Group> list, ImageView addIv,
			TextView waitTv) {

		if (list.get(position).getIsJoin().equals(Common.WAIT_JOIN)) {
			addIv.setVisibility(View.GONE);
			waitTv.setVisibility(View.VISIBLE);
		} else if (list.get(position).getIsJoin().equals(Common.HAVE_JOIN)) {
			addIv.setVisibility(View.GONE);
			waitTv.setVisibility(View.GONE);
		} else if (list.get(position).getIsJoin().equals(Common.NOT_JOIN)) {
			addIv.setVisibility(View.VISIBLE);
			waitTv.setVisibility(View.GONE);
		}

	}

	/**
	 * 跳到群聊天界面
	 */
	public void IntentToGroupChat(Group group) {
		int groupState = group.getGroupState();

		// 状态为 2 的群不能进入聊天
		if (groupState != 2) {
			// chatType 2 plus two ids: groupId carries the value from getGroupHXId and groupNo the
			// server group number, with name and avatar passed along for the chat screen.
			Intent GroupChatIntent = new Intent(context, ChatActivity.class);
			GroupChatIntent.putExtra("chatType", 2);
			GroupChatIntent.putExtra("groupId", group.getGroupHXId());// 环信
			GroupChatIntent.putExtra("groupNo", group.getGroupNo());
			GroupChatIntent.putExtra("groupName", group.getGroupName());
			GroupChatIntent.putExtra("groupAvatar", group.getGroupAvatar());
			context.startActivity(GroupChatIntent);
		}

	}
	
	/**
	 * Sends the same two ids as the chat intent but no name, avatar or chat type, and unlike
	 * IntentToGroupChat it does not check groupState.
	 */
	public void IntentToGroupInfo(Group group){
		Intent GroupChatIntent = new Intent(context, GroupInfoActivity.class);
		GroupChatIntent.putExtra("groupId", group.getGroupHXId());// 环信
		GroupChatIntent.putExtra("groupNo", group.getGroupNo());
		context.startActivity(GroupChatIntent);
	}

}
