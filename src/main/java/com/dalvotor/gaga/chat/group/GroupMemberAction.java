/*
 * Reads a group's member list from the local GroupDao and refreshes it from the server.
 * getWebGroupMember requests the members, writes a non-null list to the database in a background
 * AsyncTask, and only then calls the listener on the main thread. Callers can therefore reread
 * getLocalGroupMember in onComplete.
 */
package com.dalvotor.gaga.chat.group;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.OnCompleteListener;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.pojo.GroupMember;
import com.dalvotor.sys.pojo.GroupMembersInfoResponse;
import com.dalvotor.sys.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAction extends BaseAction {

	private final GroupDao dao;

	public GroupMemberAction(Context context) {
		super(context);
		dao = new GroupDao(context);
	}

	public List<GroupMember> getLocalGroupMember(String groupNo) {
		// A blank group number yields a new empty list instead of a query.
		if (StringUtil.isBlank(groupNo)) {
			return new ArrayList<>();
		} else {
			return dao.getGroupMemberList(groupNo);
		}
	}

	public void getWebGroupMember(final String groupNo,
			final OnCompleteListener listener) {
		// A blank group number, a non-zero status or a null list ends without calling the
		// listener.
		if (StringUtil.isBlank(groupNo)) {
			return;
		} else {
			api.groupMembersInfo(groupNo,
					new ApiCallback<GroupMembersInfoResponse>() {

						@Override
						public void onSucess(int status,
								GroupMembersInfoResponse response) {
							if (status == 0) {
								final List<GroupMember> list = response
										.getList();
								if (list != null) {
									saveMemberListToDb(list, groupNo, listener);
								}
							}
						}
					});
		}
	}
	private void saveMemberListToDb(final List<GroupMember> list,
			final String groupNo,final OnCompleteListener listener) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				dao.saveGroupMemberList(list, groupNo);
				return null;
			}

			protected void onPostExecute(Void aVoid) {
				if (listener != null) {
					listener.onComplete();
				}
			}

		}.execute();
	}
}
