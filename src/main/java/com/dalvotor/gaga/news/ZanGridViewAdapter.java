/*
 * Shows like avatars in a grid, one cell per Contact. The avatar URL goes through Util.getPicUrl
 * and Glide loads it at 100×100. When isAll is false, the count is capped at the value read once
 * from Util.getZanNumCount in the constructor. setLikes swaps the list and refreshes the grid.
 * Views are reused through a Holder stored in each view's tag.
 */
package com.dalvotor.gaga.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ZanGridViewAdapter extends BaseAdapter {
	List<Contact> likes = new ArrayList<Contact>();
	Context mContext;
	private int zanCount = 0;
	private Boolean isAll;
	
	public ZanGridViewAdapter(Context context, List<Contact> likes, Boolean isAll) {
		this.likes = likes;
		mContext = context;
		zanCount = Util.getZanNumCount(context);
		this.isAll = isAll;
	}
	
	public void setLikes(List<Contact> likes) {
		this.likes = likes;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Example: when isAll is false and zanCount is 5, eight likes give 5 cells and three likes
		// give 3.
		return isAll?likes.size():(zanCount<=likes.size()?zanCount:likes.size());
	}

	@Override
	public Object getItem(int position) {
		return likes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zan_gridview_item, null);
			holder.imageView = (RoundedImageView) convertView
					.findViewById(R.id.portrait);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Visibility is reset on every bind because a reused view may have been set to GONE for an
		// earlier position.
		holder.imageView.setVisibility(View.VISIBLE);
		
		if (isAll) {
			showPortrait(position, holder);
		} else {
			if (position <= zanCount-1) {
				showPortrait(position, holder);
			}else {
				holder.imageView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private void showPortrait(int position, Holder holder) {
		holder.imageView.setVisibility(View.VISIBLE);
		Glide.with(mContext)
		.load(Util.getPicUrl(likes.get(position).getAvatarUrl()))
		.override(100, 100)
		.into(holder.imageView);
	}

	class Holder {
		RoundedImageView imageView;
	}
	
	
}
