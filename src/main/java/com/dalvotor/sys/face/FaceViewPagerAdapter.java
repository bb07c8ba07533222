package com.dalvotor.sys.face;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the face panel. It shows the caller's list itself, so after the list is refilled a
 * notifyDataSetChanged rebuilds every page.
 */
public class FaceViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public FaceViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A page view kept from an earlier fill may still be attached to the pager.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt on every change, since the list is replaced in place.
		return POSITION_NONE;
	}
}
