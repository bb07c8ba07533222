package com.dalvotor.sys.view.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvotor.gaga.R;

/**
 * The empty state of a list: a picture and a line of text, centred. Pulling it down by
 * REFRESH_DP or tapping it asks the listener for onRefesh and shows a spinner until
 * onRefreshComplete.
 */
public class EmptyRefreshLayout extends LinearLayout {

	private static final int REFRESH_DP = 60;
	private static final float DAMPING = 0.5f;

	private final ImageView imageView;
	private final TextView textView;
	private final ProgressBar progressBar;
	private final int touchSlop;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;

	public EmptyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText(R.string.empty_refresh_hint);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
		addView(textView, lp);
	}

	public void setImage(int resId) {
		imageView.setImageResource(resId);
	}

	public void setText(int resId) {
		textView.setText(resId);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Ends a refresh: the spinner goes away and the view can be refreshed again.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float pulled = Math.max(0, ev.getRawY() - downY) * DAMPING;
			setContentOffset(pulled);
			return true;
		case MotionEvent.ACTION_UP:
			float distance = ev.getRawY() - downY;
			setContentOffset(0);
			boolean tap = Math.abs(distance) < touchSlop;
			boolean pulledFar = distance * DAMPING >= REFRESH_DP * getResources().getDisplayMetrics().density;
			if (tap) {
				performClick();
			} else if (pulledFar) {
				startRefresh();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setContentOffset(0);
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean performClick() {
		super.performClick();
		startRefresh();
		return true;
	}

	private void setContentOffset(float offset) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(offset);
		}
	}

	private void startRefresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		progressBar.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onRefesh();
		}
	}

	public interface OnRefreshListener {
		void onRefesh();
	}
}
