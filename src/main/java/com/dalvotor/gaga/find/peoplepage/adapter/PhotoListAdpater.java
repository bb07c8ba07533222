/*
 * Binds Photo thumbnails into square grid cells for PhotoListActivity and opens ImagePagerActivity
 * on tap. The side length comes from the activity and is applied once, when a cell is inflated.
 * For the user's own album, mFlag makes a tap start the pager in delete mode with request code
 * 222, which PhotoListActivity.onActivityResult handles. Other albums open the pager read-only,
 * with no result.
 */
package com.dalvotor.gaga.find.peoplepage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.ImagePagerActivity;
import com.dalvotor.sys.pojo.Photo;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;

public class PhotoListAdpater extends ArrayListAdapter<Photo> {
	private Activity context;
	// 判断进入的是用户自己的相册还是其他的相册
	private boolean mFlag = false;
	/**
	 * Cell side in pixels, used for both width and height.
	 */
	private int imgWith = 0;

	public PhotoListAdpater(Activity context, boolean flag, int width) {
		super(context);
		this.context = context;
		this.mFlag = flag;
		imgWith = width;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		PhotoHolder holder;
		if (v != null) {
			holder = (PhotoHolder) v.getTag();
			// A recycled cell shows the default icon until Glide delivers the new thumbnail, so
			// the previous photo is not left in place meanwhile.
			holder.itemView.setImageResource(R.drawable.alrum_default_icon);
		} else {
			v = LayoutInflater.from(context).inflate(R.layout.photolist_item, null);
			holder = new PhotoHolder();
			holder.itemView = (ImageView) v.findViewById(R.id.photo);
			// 赋值给每个ImageView自己一个参数对象，完美解决一行显示三列的正方形mImageWidth
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			// 根据自适应值给每个控件宽赋值
			lp.width = imgWith;
			lp.height = imgWith;
			holder.itemView.setLayoutParams(lp);
			v.setTag(holder);
		}

		Glide.with(context).load(Util.getPicUrl(mList.get(position).getThumbnailUrl())).into(holder.itemView);

		// Rebinding each time keeps the click tied to this position after recycling.
		imageClick(holder.itemView, position);
		return v;
	}

	private static class PhotoHolder {
		ImageView itemView;
	}

	@Override
	public void setList(ArrayList<Photo> list) {
		super.setList(list);
	}

	/**
	 * 方法描述：点击图片监听
	 */
	private void imageClick(ImageView imageview, final int currentpostion) {

		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both branches send the whole mList as "picList" and the tapped index as
				// "current_index". Only the own-album case sets isLocal to false and asks for a
				// result.
				if (mFlag) {
					// 自己的相册
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("current_index", currentpostion);
					intent.putExtra("isDelete", true);
					Bundle args = new Bundle();
					args.putSerializable("picList", mList);
					intent.putExtras(args);
					intent.putExtra("isLocal", false);
					context.startActivityForResult(intent, 222);
				} else {
					// 他人相册
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("current_index", currentpostion);
					intent.putExtra("isDelete", false);
					Bundle args = new Bundle();
					args.putSerializable("picList", mList);
					intent.putExtras(args);
					context.startActivity(intent);
				}
			}
		});
	}

}
