package com.dalvotor.sys.view.swipelistview;

import android.content.Context;

/**
 * One button of a row's swipe menu: a background, an icon and a width in pixels.
 */
public class SwipeMenuItem {

	private final Context context;
	private int background;
	private int icon;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	/** A drawable or colour resource drawn behind the icon. */
	public void setBackground(int resId) {
		background = resId;
	}

	/** A drawable resource shown in the middle of the button. */
	public void setIcon(int resId) {
		icon = resId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	Context getContext() {
		return context;
	}

	int getBackground() {
		return background;
	}

	int getIcon() {
		return icon;
	}

	int getWidth() {
		return width;
	}
}
