package com.dalvotor.sys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The wall of portraits behind the launch screen: one square ImageView per picture, three to a
 * row, all dimmed to alpha 0.4. LaunchActivity reaches them by index with getChildAt and fades
 * one at a time up to full alpha.
 */
public class LaunchBglayout extends ViewGroup {

	private static final int COLUMNS = 3;
	private static final float DIM_ALPHA = 0.4f;

	public LaunchBglayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the children with one portrait per drawable id, in the given order.
	 */
	public void init(int[] imgIds) {
		removeAllViews();
		for (int id : imgIds) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(id);
			iv.setAlpha(DIM_ALPHA);
			addView(iv);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		int height = resolveSize(rows * cell + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (i % COLUMNS) * cell;
			int top = getPaddingTop() + (i / COLUMNS) * cell;
			child.layout(left, top, left + cell, top + cell);
		}
	}
}
