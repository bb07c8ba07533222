package com.dalvotor.sys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root LinearLayout of a screen that resizes with the soft keyboard (adjustResize). When its
 * height shrinks by more than a keyboard's worth the keyboard is taken as shown; when it grows
 * back by that much, as hidden.
 */
public class SoftKeyboardLinearLayout extends LinearLayout {

	/** Smallest height change, in dp, that counts as the keyboard opening or closing. */
	private static final int KEYBOARD_MIN_DP = 100;

	private OnSoftKeyboardStatusListener listener;

	public SoftKeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSoftKeyboardListener(OnSoftKeyboardStatusListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, which is no keyboard change.
		if (listener == null || oldh == 0 || w != oldw) {
			return;
		}
		int threshold = (int) (KEYBOARD_MIN_DP * getResources().getDisplayMetrics().density);
		if (oldh - h > threshold) {
			listener.onShown();
		} else if (h - oldh > threshold) {
			listener.onHidden();
		}
	}

	public interface OnSoftKeyboardStatusListener {
		void onShown();

		void onHidden();
	}
}
