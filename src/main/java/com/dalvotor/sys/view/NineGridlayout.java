package com.dalvotor.sys.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.ImagePagerActivity;
import com.dalvotor.sys.pojo.Photo;
import com.dalvotor.sys.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a post, up to nine, in a grid of square cells: four pictures make a 2 x 2
 * grid, any other count fills rows of three. Addresses containing "file" are loaded from the
 * local file (a post still uploading), others from the picture server. Tapping a picture opens
 * the pager on it, as the single-picture view of the post does.
 */
public class NineGridlayout extends ViewGroup {

	private static final int MAX_COUNT = 9;
	private static final int GAP_DP = 4;

	private final int gap;
	private List<String> images = new ArrayList<String>();
	private int columns = 3;

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (GAP_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setImagesData(List<String> list) {
		images = new ArrayList<String>();
		if (list != null) {
			for (int i = 0; i < list.size() && i < MAX_COUNT; i++) {
				images.add(list.get(i));
			}
		}
		columns = images.size() == 4 ? 2 : 3;
		// Rows are recycled, so the cells are reused and only the surplus is added or removed.
		while (getChildCount() > images.size()) {
			removeViewAt(getChildCount() - 1);
		}
		while (getChildCount() < images.size()) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(iv);
		}
		for (int i = 0; i < images.size(); i++) {
			ImageView iv = (ImageView) getChildAt(i);
			String url = images.get(i);
			if (url.contains("file")) {
				Glide.with(getContext()).load(new File(url.replace("file://", ""))).centerCrop()
						.placeholder(R.drawable.photo_default).into(iv);
			} else {
				Glide.with(getContext()).load(Util.getPicUrl(url)).centerCrop()
						.placeholder(R.drawable.photo_default).into(iv);
			}
			final int index = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openPager(index);
				}
			});
		}
		requestLayout();
	}

	private void openPager(int index) {
		ArrayList<Photo> picList = new ArrayList<Photo>();
		for (String url : images) {
			Photo photo = new Photo();
			photo.setImageId(url);
			photo.setOriginalUrl(url);
			picList.add(photo);
		}
		Intent intent = new Intent(getContext(), ImagePagerActivity.class);
		intent.putExtra("current_index", index);
		intent.putExtra("isDelete", false);
		if (images.get(index).contains("file")) {
			intent.putExtra("isLocal", true);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("picList", picList);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
	}

	private int cellSize(int width) {
		// Cells are a third of the width even in the 2 x 2 grid, so pictures keep one size.
		return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellSize(width);
		int count = getChildCount();
		int rows = (count + columns - 1) / columns;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			int left = getPaddingLeft() + (i % columns) * (cell + gap);
			int top = getPaddingTop() + (i / columns) * (cell + gap);
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
