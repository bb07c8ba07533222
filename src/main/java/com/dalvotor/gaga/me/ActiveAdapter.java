/*
 * Adapts a list of Active items to rows, using one of two layouts chosen by each item's news
 * value: 0 uses the new-item layout, and any other value uses the old-item layout. Both layouts
 * hold the same title and description views, so one ViewHolder type serves both.
 */
package com.dalvotor.gaga.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.Active;

import java.util.ArrayList;
import java.util.List;

public class ActiveAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount works even when the constructor is given null.
	 */
	private List<Active> actives = new ArrayList<Active>();
	private Context context;

	public ActiveAdapter(List<Active> actives, Context context) {
		if (actives != null) {
			this.actives = actives;
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return actives.size();
	}

	@Override
	public int getViewTypeCount() {
		// Must stay 2 to match the two values getItemViewType returns, so that a recycled view
		// always comes from the same layout as the row it is reused for.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Active active = actives.get(position);
		int type = active.getNews();
		return type == 0 ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return actives.get(position);
	}

	@Override
	public long getItemId(int position) {
		return actives.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Active active = actives.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen only when a view is first made; a reused convertView already
			// has the layout for this row's type.
			if (active.getNews() == 0) {
				convertView = View
						.inflate(context, R.layout.list_active_new_item, null);
				holder.tv_des=(TextView)convertView.findViewById(R.id.tv_activity_des);
				holder.tv_title=(TextView)convertView.findViewById(R.id.tv_activity_title);
			} else {
				convertView = View
						.inflate(context, R.layout.list_active_old_item, null);
				holder.tv_des=(TextView)convertView.findViewById(R.id.tv_activity_des);
				holder.tv_title=(TextView)convertView.findViewById(R.id.tv_activity_title);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_des.setText(active.getActDes());
		holder.tv_title.setText(active.getActTitle());
		return convertView;
	}

	/**
	 * A null list is ignored, so the adapter keeps its current data.
	 */
	public void setActives(List<Active> actives) {
		if (actives != null) {
			this.actives = actives;
		}
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_des;
	}
}
