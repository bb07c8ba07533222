/*
 * Shows the user's own groups and recommended groups in one list, filling it first from local data
 * and then from two server fetches. The activity itself is the ReturnDataList listener: flag 0
 * routes results to the recommendation list and flag 1 to the own-group list. The adapter holds
 * these same two list objects, so refilling them in place and notifying is enough to refresh the
 * rows. Own-group results are written back to the local group store.
 */
package com.dalvotor.gaga.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.cards.listener.ReturnDataList;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.pojo.GroupResponse;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends BaseActivity implements View.OnClickListener,
		ReturnDataList {

	/**
	 * Both lists are shared by reference with MyGroupAdapter, so after the adapter is built they
	 * are cleared and refilled rather than reassigned.
	 */
	private List<Group> groupMineList = new ArrayList<Group>();// 自己
	private List<Group> groupRecList = new ArrayList<Group>();// 系统推荐
	MyGroupAdapter adapter;
	GroupDao groupDao;
	ListView groupList;
	TextView searchTv;
	ImageView rightBtn;
	MyGroupAction action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups);
		initView();

	}

	@Override
	protected void initView() {

		groupDao = new GroupDao(this);
		action = new MyGroupAction(this);
		searchTv = (TextView) findViewById(R.id.tv_groups_search);
		groupList = (ListView) findViewById(R.id.list_groups);

		// Stays hidden until the first ReturnListData call, whether that comes from the cache or
		// from the network.
		groupList.setVisibility(View.GONE);

		findViewById(R.id.back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText(getResources()
				.getString(R.string.gagagroup));
		rightBtn = (ImageView) findViewById(R.id.iv_title_ok);
		rightBtn.setImageResource(R.drawable.group_add);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);

		searchTv.setOnClickListener(this);

		// Replaces the empty initial list with the stored groups before the adapter captures the
		// reference.
		groupMineList = groupDao.getGroupList();
		adapter = new MyGroupAdapter(this, groupMineList, groupRecList);
		groupList.setAdapter(adapter);

		GroupResponse response = (GroupResponse) Util.readObject(this,
				"GroupRecommend", GaGaApplication.getInstance()
						.getUser_2().getGagaId());
		// A cached non-empty recommendation response is shown at once under flag 0; an empty
		// cached list is skipped, so it does not make the list visible early.
		if (response != null && response.getList().size() > 0)
			ReturnListData(response.getList(), 0);

		// Both fetches answer asynchronously and in either order; each one updates only its own
		// list.
		action.getNetGroupRecommend(this, 0);
		action.getNetMyGroup(this, 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back)
			onBackPressed();
		else if (v == rightBtn) {
			Intent intent = new Intent(this,
					GroupMemberChooseActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
		} else if (v == searchTv) {
			Intent intent = new Intent(this, SearchGroupActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}

	}

	@Override
	public void ReturnListData(ArrayList list, int flag) {
		groupList.setVisibility(View.VISIBLE);
		switch (flag) {
		case 0:// 系统推荐

			groupRecList.clear();
			groupRecList.addAll(list);
			adapter.notifyDataSetChanged();
			break;
		case 1:
			groupMineList.clear();
			groupMineList.addAll(list);
			// Saves the list whether it came from the server or from the failure fallback, which
			// read it from this same store.
			groupDao.saveGroupList(groupMineList);
			adapter.notifyDataSetChanged();
			break;
		}

	}

}
