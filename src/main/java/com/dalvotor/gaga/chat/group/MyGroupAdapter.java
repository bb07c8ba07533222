/*
 * Builds the rows for the combined group list: recommended groups first, then the user's groups.
 * Each section's header is shown on its first row, and a placeholder row stands in for an empty
 * section. getCount sorts the two lists into one of three cases and stores it in datatype, and
 * getView and the click handlers read that field, so getCount must run for the current data before
 * rows are built or clicked. Row clicks open the group chat or the group info screen through
 * MyGroupAction, and the add button sends a join request.
 */
package com.dalvotor.gaga.chat.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.adapter.ArrayListAdapter;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists are held by reference, so changes the owning activity makes to them show after
 * notifyDataSetChanged; the setters swap in other lists without notifying.
 */
public class MyGroupAdapter extends ArrayListAdapter<Group> {

	private List<Group> groupMineList = new ArrayList<Group>();// 自己
	private List<Group> groupRecList = new ArrayList<Group>();// 系统推荐
	MyGroupAction action;
	/**
	 * Written only by getCount and read by getView and by itemClick's click handlers.
	 */
	int datatype = 0;// 0 两个都不为空 1 两个都为空 2 只有一个为空

	public MyGroupAdapter(Activity context, List<Group> groupList,
			List<Group> recList) {

		super(context);
		this.groupRecList = recList;
		this.groupMineList = groupList;
		action = new MyGroupAction(mContext);
	}

	public void setGroupMineList(List<Group> groupMineList) {
		this.groupMineList = groupMineList;
	}

	public void setGroupRecList(List<Group> groupRecList) {
		this.groupRecList = groupRecList;
	}

	@Override
	public int getCount() {
		// Row count per case: both lists non-empty gives their sum, e.g. 3 recommended + 2 own = 5
		// rows; both empty gives 2 placeholder rows; exactly one empty adds one placeholder row,
		// e.g. 0 + 4 = 5.
		int size = 0;
		if (groupMineList.size() > 0 && groupRecList.size() > 0) {
			datatype = 0;
			size = groupMineList.size() + groupRecList.size();
		} else if (!(groupMineList.size() > 0 || groupRecList.size() > 0)) {
			datatype = 1;
			size = groupMineList.size() + groupRecList.size() + 1 + 1;
		} else {
			datatype = 2;
			size = groupMineList.size() + groupRecList.size() + 1;
		}

		return size;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated for every position, replacing the view passed in, so each row
		// starts from the layout's default visibilities and only the views that differ are changed
		// below.
		Holder holder = new Holder();
		view = LayoutInflater.from(mContext).inflate(
				R.layout.mygroup_item_layout, null);
		holder.group_top_tv = (TextView) view.findViewById(R.id.group_top_tv);
		holder.group_icon = (RoundedImageView) view
				.findViewById(R.id.iv_group_portrait);
		holder.group_name = (TextView) view.findViewById(R.id.tv_group_name);

		holder.divider = view.findViewById(R.id.group_divider);

		holder.group_add = (ImageView) view.findViewById(R.id.iv_add_group);
		holder.apply_group_wait = (TextView) view
				.findViewById(R.id.tv_apply_group_wait);
		holder.group_id = (TextView) view.findViewById(R.id.tv_group_id);

		holder.group_mine_count = (TextView) view
				.findViewById(R.id.tv_mygroup_count);
		holder.group_recomment_count = (TextView) view
				.findViewById(R.id.tv_rec_group_count);

		holder.contentView = view.findViewById(R.id.rl_groups_item);
		holder.emptyView = view.findViewById(R.id.empty_layout);
		holder.nodataTextView = (TextView) view
				.findViewById(R.id.nodata_textview);
		// Assigned in every branch of case 0 before the single image load that follows them.
		String groupHead;
		// With, say, 3 recommended and 2 own groups, positions 0 to 2 are recommendations, with
		// the recommend header on position 0. Position 3, equal to groupRecList.size(), is own
		// index 3 - 3 = 0 with the my-group header, and position 4 maps to own index 1.
		switch (datatype) {
		case 0:
			if (position == 0) {
				holder.group_top_tv.setVisibility(View.VISIBLE);
				holder.group_top_tv.setText(mContext.getResources().getString(
						R.string.group_recommend));
				groupHead = groupRecList.get(position).getGroupAvatar();
				holder.group_name.setText(groupRecList.get(position)
						.getGroupName());
				holder.group_id.setText(mContext.getResources().getString(
						R.string.group_account)
						+ ":" + groupRecList.get(position).getGroupNo());
				holder.group_recomment_count.setText(groupRecList
						.get(position).getJoinMembers()
						+ mContext.getResources().getString(R.string.person));
				// Hides the divider under the last recommendation, the row just above the
				// own-group header.
				if (position == groupRecList.size() - 1) {
					holder.divider.setVisibility(View.GONE);
				}
				// The group's join status decides whether this row shows the add button, the
				// waiting label or neither.
				action.setState(position, groupRecList, holder.group_add,
						holder.apply_group_wait);

			} else if (position > 0 && position <= groupRecList.size() - 1) {
				holder.group_top_tv.setVisibility(View.GONE);
				groupHead = groupRecList.get(position).getGroupAvatar();
				holder.group_name.setText(groupRecList.get(position)
						.getGroupName());
				holder.group_id.setText(mContext.getResources().getString(
						R.string.group_account)
						+ ":" + groupRecList.get(position).getGroupNo());
				holder.group_recomment_count.setText(groupRecList
						.get(position).getJoinMembers()
						+ mContext.getResources().getString(R.string.person));
				if (position == groupRecList.size() - 1) {
					holder.divider.setVisibility(View.GONE);
				}
				action.setState(position, groupRecList, holder.group_add,
						holder.apply_group_wait);

			} else if (position == groupRecList.size()) {
				holder.group_top_tv.setVisibility(View.VISIBLE);
				holder.group_top_tv.setText(mContext.getResources().getString(
						R.string.mygroup));
				groupHead = groupMineList.get(position - groupRecList.size())
						.getGroupAvatar();
				holder.group_name.setText(groupMineList.get(
						position - groupRecList.size()).getGroupName());
				// The add button is hidden first, but setState below runs afterwards and sets its
				// final visibility from the group's status.
				holder.group_add.setVisibility(View.GONE);
				holder.group_id.setText(mContext.getResources().getString(
						R.string.group_account)
						+ ":"
						+ groupMineList.get(position - groupRecList.size())
								.getGroupNo());
				holder.group_recomment_count
						.setText(groupMineList.get(
								position - groupRecList.size()).getJoinMembers()
								+ mContext.getResources().getString(
										R.string.person));
				action.setState(position - groupRecList.size(), groupMineList,
						holder.group_add, holder.apply_group_wait);

			} else {
				holder.group_top_tv.setVisibility(View.GONE);
				groupHead = groupMineList.get(position - groupRecList.size())
						.getGroupAvatar();
				holder.group_name.setText(groupMineList.get(
						position - groupRecList.size()).getGroupName());
				holder.group_add.setVisibility(View.GONE);
				holder.group_id.setText(mContext.getResources().getString(
						R.string.group_account)
						+ ":"
						+ groupMineList.get(position - groupRecList.size())
								.getGroupNo());
				holder.group_recomment_count
						.setText(groupMineList.get(
								position - groupRecList.size()).getJoinMembers()
								+ mContext.getResources().getString(
										R.string.person));
				action.setState(position - groupRecList.size(), groupMineList,
						holder.group_add, holder.apply_group_wait);

			}
			// One image load serves all four branches through groupHead; the placeholder drawable
			// shows until the picture arrives.
			Glide.with(mContext).load(Util.getPicUrl(groupHead))
					.placeholder(R.drawable.default_group_icon)
					.into(holder.group_icon);

			break;
		// Both lists empty: position 0 is the recommendation placeholder with its hint text, and
		// position 1 is the own-group placeholder, which keeps the text its layout gives it.
		case 1:
			if (position == 0) {
				holder.group_top_tv.setVisibility(View.VISIBLE);
				holder.group_top_tv.setText(mContext.getResources().getString(
						R.string.group_recommend));
				holder.divider.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.GONE);
				holder.emptyView.setVisibility(View.VISIBLE);
				holder.nodataTextView
						.setText(mContext.getResources().getString(
								R.string.group_rec_no_data_hint));
			} else {
				holder.group_top_tv.setVisibility(View.VISIBLE);
				holder.group_top_tv.setText(mContext.getResources().getString(
						R.string.mygroup));
				holder.divider.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.GONE);
				holder.emptyView.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			// Exactly one list is empty. With no recommendations, position 0 is the placeholder
			// and own group i sits at position i + 1, e.g. position 2 shows groupMineList index 1.
			if (groupRecList.size() == 0) {
				if (position == 0) {
					holder.group_top_tv.setVisibility(View.VISIBLE);
					holder.group_top_tv.setText(mContext.getResources()
							.getString(R.string.group_recommend));
					holder.divider.setVisibility(View.GONE);
					holder.contentView.setVisibility(View.GONE);
					holder.emptyView.setVisibility(View.VISIBLE);
					holder.nodataTextView.setText(mContext.getResources()
							.getString(R.string.group_rec_no_data_hint));

				} else if (position == 1) {
					holder.group_top_tv.setVisibility(View.VISIBLE);
					holder.group_top_tv.setText(mContext.getResources()
							.getString(R.string.mygroup));
					Glide.with(mContext)
							.load(Util.getPicUrl(groupMineList.get(
									position - 1).getGroupAvatar()))
							.placeholder(R.drawable.default_group_icon)
							.into(holder.group_icon);
					holder.group_name.setText(groupMineList
							.get(position - 1).getGroupName());
					holder.group_add.setVisibility(View.GONE);
					holder.group_id.setText(mContext.getResources().getString(
							R.string.group_account)
							+ ":"
							+ groupMineList.get(position - 1)
									.getGroupNo());
					holder.group_recomment_count.setText(groupMineList.get(
							position - 1).getJoinMembers()
							+ mContext.getResources().getString(
									R.string.person));

					action.setState(position - 1, groupMineList,
							holder.group_add, holder.apply_group_wait);
				} else {
					holder.group_top_tv.setVisibility(View.GONE);
					Glide.with(mContext)
							.load(Util.getPicUrl(groupMineList.get(
									position - 1).getGroupAvatar()))
							.placeholder(R.drawable.default_group_icon)
							.into(holder.group_icon);
					holder.group_name.setText(groupMineList
							.get(position - 1).getGroupName());
					holder.group_add.setVisibility(View.GONE);
					holder.group_id.setText(mContext.getResources().getString(
							R.string.group_account)
							+ ":"
							+ groupMineList.get(position - 1)
									.getGroupNo());
					holder.group_recomment_count.setText(groupMineList.get(
							position - 1).getJoinMembers()
							+ mContext.getResources().getString(
									R.string.person));

					action.setState(position - 1, groupMineList,
							holder.group_add, holder.apply_group_wait);
				}
			} else if (groupMineList.size() == 0) {
				if (position == 0) {
					holder.group_top_tv.setVisibility(View.VISIBLE);
					holder.group_top_tv.setText(mContext.getResources()
							.getString(R.string.group_recommend));
					// Images load inside each branch here, since this case has no shared avatar
					// variable.
					Glide.with(mContext)
							.load(Util.getPicUrl(groupRecList.get(position)
									.getGroupAvatar()))
							.placeholder(R.drawable.default_group_icon)
							.into(holder.group_icon);
					holder.group_name.setText(groupRecList.get(position)
							.getGroupName());
					holder.group_id.setText(mContext.getResources().getString(
							R.string.group_account)
							+ ":"
							+ groupRecList.get(position).getGroupNo());
					holder.group_recomment_count.setText(groupRecList.get(
							position).getJoinMembers()
							+ mContext.getResources().getString(
									R.string.person));

					action.setState(position, groupRecList, holder.group_add,
							holder.apply_group_wait);
				} else if (position > 0 && position < groupRecList.size()) {
					holder.group_top_tv.setVisibility(View.GONE);
					Glide.with(mContext)
							.load(Util.getPicUrl(groupRecList.get(position)
									.getGroupAvatar()))
							.placeholder(R.drawable.default_group_icon)
							.into(holder.group_icon);
					holder.group_name.setText(groupRecList.get(position)
							.getGroupName());
					holder.group_id.setText(mContext.getResources().getString(
							R.string.group_account)
							+ ":"
							+ groupRecList.get(position).getGroupNo());
					holder.group_recomment_count.setText(groupRecList.get(
							position).getJoinMembers()
							+ mContext.getResources().getString(
									R.string.person));

					action.setState(position, groupRecList, holder.group_add,
							holder.apply_group_wait);
				} else if (position == groupRecList.size()) {
					holder.group_top_tv.setVisibility(View.VISIBLE);
					holder.group_top_tv.setText(mContext.getResources()
							.getString(R.string.mygroup));
					holder.contentView.setVisibility(View.GONE);
					holder.emptyView.setVisibility(View.VISIBLE);
					holder.divider.setVisibility(View.GONE);

				}
			}

			break;
		}

		// Lists made only of placeholders get no click handlers. In case 2 the placeholder row
		// still gets them, and itemClick does nothing for that position.
		if (datatype != 1) {
			imageClick(holder.group_add, holder.apply_group_wait, position);
			itemClick(view, position);
		}

		return view;
	}

	/**
	 * 添加群
	 */
	public void imageClick(final ImageView imageView,
			final TextView waitVerify, final int position) {
		// Disables the button before the request; MyGroupAction.groupRequest enables it again once
		// the server answers or the call fails. The row position indexes groupRecList directly.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (groupRecList.size() >= 0) {
					imageView.setEnabled(false);
					action.groupRequest(imageView, waitVerify, groupRecList,
							position);
				}

			}
		});
	}

	/**
	 * 点击条目跳往详情
	 */
	public void itemClick(View v, final int position) {
		// datatype is read when the click happens, so it reflects the latest getCount. In case 0,
		// positions at or past groupRecList.size() are own groups and go to IntentToGroupChat; a
		// recommendation opens the chat only when already joined, otherwise the info screen. In
		// case 2, recommendations follow the same rule, own groups open the chat, and the
		// placeholder row does nothing.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (datatype == 0) {
					if (position >= groupRecList.size()) {
						// e.g. with 3 recommendations, position 4 opens own group index 1.
						Group group = groupMineList.get(position
								- groupRecList.size());
						action.IntentToGroupChat(group);
					} else {
						Group group = groupRecList.get(position);
						if (groupRecList.get(position).getIsJoin()
								.equals(Common.HAVE_JOIN)) {
							action.IntentToGroupChat(group);
						} else {
							action.IntentToGroupInfo(group);
						}
					}
				} else if (datatype == 2) {
					if (groupRecList.size() == 0) {
						if (position > 0) {
							Group group = groupMineList.get(position - 1);
							action.IntentToGroupChat(group);
						}
					} else if (position < groupRecList.size()) {
						Group group = groupRecList.get(position);
						if (groupRecList.get(position).getIsJoin()
								.equals(Common.HAVE_JOIN)) {
							action.IntentToGroupChat(group);
						} else {
							action.IntentToGroupInfo(group);
						}
					}
				}

			}
		});
	}

	/**
	 * Holds the views found in one inflated row; it is not attached to the view, so each getView
	 * call looks them up again.
	 */
	private static class Holder {
		View contentView;
		View emptyView;
		TextView nodataTextView;
		RoundedImageView group_icon;
		TextView group_name;
		TextView group_id;
		ImageView group_add;
		TextView group_mine_count;
		TextView group_recomment_count;
		TextView apply_group_wait;
		TextView group_top_tv;
		View divider;
	}
}
