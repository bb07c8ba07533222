/*
 * Supplies one ImageDetailFragment per photo to a pager, turning each photo's originalUrl into a
 * loadable URL. setPicList must be called with data before any page shows; until then getCount is
 * 0. isLocal, fixed at construction, chooses between file URLs and the remote media host.
 */
package com.dalvotor.gaga.find.peoplepage.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvotor.gaga.find.peoplepage.ImageDetailFragment;
import com.dalvotor.sys.pojo.Photo;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Photo> picList;
	private boolean isLocal;

	public ImagePagerAdapter(FragmentManager fm, Context context, boolean isLocal) {
		super(fm);
		this.isLocal = isLocal;
		imgMaxWidth = Util.getScreenWidth(context);
		imgMaxHeight = Util.getScreenHeight(context);

	}

	int imgMaxWidth;
	int imgMaxHeight;

	@Override
	public int getCount() {
		return picList == null ? 0 : picList.size();
	}

	/**
	 * Forces pages to be recreated whenever the data set changes.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		// 用于showImage加载的图片的url地址
		String url;
		if (isLocal) {
			if (picList.get(position).getOriginalUrl().contains("file")) {
				url = picList.get(position).getOriginalUrl();
			} else {
				url = "file://" + picList.get(position).getOriginalUrl();
			}
		} else {
			url = "http://media.example/" + picList.get(position).getOriginalUrl();
		}
		return ImageDetailFragment.newInstance(url);
	}

	public ArrayList<Photo> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<Photo> picList) {
		this.picList = picList;
	}
}
