package com.dalvotor.gaga.contact.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends found by the contacts search: portrait and note name, with the searched text
 * highlighted in the name.
 */
public class ContactsSearchAdapter extends BaseAdapter {

	private final Context context;
	/** Kept by reference; the search popup refills it and calls notifyDataSetChanged. */
	private List<Contact> contactList;
	private String search_text;

	public ContactsSearchAdapter(Context context, List<Contact> contactList) {
		this.context = context;
		this.contactList = contactList == null ? new ArrayList<Contact>() : contactList;
	}

	public void setContactList(List<Contact> contactList) {
		this.contactList = contactList;
	}

	public void setSearch_text(String search_text) {
		this.search_text = search_text;
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Contact getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_contacts_search_item, parent, false);
			holder = new ViewHolder();
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_search_portrait);
			holder.name = (TextView) convertView.findViewById(R.id.tv_search_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contact contact = contactList.get(position);
		// The search matches note names, so the note name is shown, cut to 12 characters.
		String name = StringUtil.isEmpty(contact.getNoteName()) ? contact.getNickname() : contact.getNoteName();
		if (name == null) {
			name = "";
		}
		if (name.length() > 12) {
			name = name.substring(0, 12) + "...";
		}
		if (StringUtil.isNotBlank(search_text)) {
			holder.name.setText(Html.fromHtml(Util.IgnoreCaseReplace(name, search_text)));
		} else {
			holder.name.setText(name);
		}
		Glide.with(context).load(Util.getPicUrl(contact.getAvatarUrl()))
				.placeholder(R.drawable.default_portrait).override(150, 150).into(holder.iv_portrait);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_portrait;
		TextView name;
	}
}
