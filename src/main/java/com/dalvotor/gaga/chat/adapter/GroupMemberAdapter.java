package com.dalvotor.gaga.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.GroupMember;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.SideAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group, by group nickname, under letter headings that the Sidebar jumps to.
 * While a search is shown the searched text is highlighted in the names.
 */
public class GroupMemberAdapter extends SideAdapter implements SectionIndexer {

	private final Context context;
	/** Kept by reference; setMemberList replaces it, a null list keeps the current one. */
	private List<GroupMember> memberList = new ArrayList<GroupMember>();
	private boolean isSearch;
	private String search_text;
	private SparseIntArray positionOfSection = new SparseIntArray();
	private SparseIntArray sectionOfPosition = new SparseIntArray();

	public GroupMemberAdapter(Context context) {
		this.context = context;
	}

	/**
	 * isSearch is true when the list holds search results, whose names get the search text
	 * highlighted.
	 */
	public void setMemberList(List<GroupMember> memberList, boolean isSearch) {
		this.isSearch = isSearch;
		if (memberList != null) {
			this.memberList = memberList;
		}
	}

	public void setSearch_text(String search_text) {
		this.search_text = search_text;
	}

	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public GroupMember getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_group_members_row, parent, false);
			holder = new ViewHolder();
			holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_member_portrait);
			holder.name = (TextView) convertView.findViewById(R.id.tv_member_name);
			holder.divider = convertView.findViewById(R.id.member_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupMember member = memberList.get(position);

		// Names longer than 12 characters are cut to 12 plus "...", before highlighting.
		String name = member.getGroupNickName();
		if (name.length() > 12) {
			name = name.substring(0, 12) + "...";
		}
		if (isSearch && search_text != null) {
			holder.name.setText(Html.fromHtml(Util.IgnoreCaseReplace(name, search_text)));
		} else {
			holder.name.setText(name);
		}
		Glide.with(context).load(Util.getPicUrl(member.getAvatarUrl()))
				.placeholder(R.drawable.default_portrait).override(150, 150).into(holder.iv_portrait);

		// The letter shows on the first row of each run of equal sort keys.
		String sortKey = member.getSortKey();
		if (TextUtils.isEmpty(sortKey)
				|| (position > 0 && sortKey.equals(memberList.get(position - 1).getSortKey()))) {
			holder.sortKey.setVisibility(View.GONE);
		} else {
			holder.sortKey.setVisibility(View.VISIBLE);
			holder.sortKey.setText(sortKey);
		}
		holder.divider.setVisibility(position == memberList.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * The distinct sort keys in list order; also rebuilds the maps between positions and
	 * sections.
	 */
	@Override
	public Object[] getSections() {
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < memberList.size(); i++) {
			String letter = memberList.get(i).getSortKey();
			if (sections.isEmpty() || !TextUtils.equals(sections.get(sections.size() - 1), letter)) {
				sections.add(letter);
				positionOfSection.put(sections.size() - 1, i);
			}
			sectionOfPosition.put(i, sections.size() - 1);
		}
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return positionOfSection.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}

	private static class ViewHolder {
		TextView sortKey;
		ImageView iv_portrait;
		TextView name;
		View divider;
	}
}
