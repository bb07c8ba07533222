package com.dalvotor.sys.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides left to show its menu. The first child is the row's content and fills
 * the row; the second child is the menu, laid out just right of the content. Dragging the row
 * sideways moves both; on release it settles open when more than half of the menu shows, else
 * closed.
 */
public class SwipeView extends ViewGroup {

	private static final int SETTLE_DURATION = 250;

	private final Scroller scroller;
	private final int touchSlop;
	private float downX;
	private float downY;
	private int startScrollX;
	private boolean dragging;
	/** Adapter position of the row, kept by SwipeMenuListView for its menu clicks. */
	int position;

	public SwipeView(Context context) {
		this(context, null);
	}

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Slides the row back so that its menu is hidden.
	 */
	public void close() {
		smoothScrollTo(0);
	}

	View getContentView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private int getMenuWidth() {
		return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
	}

	boolean isOpen() {
		return getScrollX() > 0;
	}

	void closeNow() {
		scroller.forceFinished(true);
		scrollTo(0, 0);
	}

	/** Moves the row so that scrollX pixels of the menu show, within the menu's width. */
	void dragTo(int scrollX) {
		scrollTo(Math.max(0, Math.min(getMenuWidth(), scrollX)), 0);
	}

	/** Finishes a drag: open when more than half of the menu shows, else closed. */
	void settle() {
		smoothScrollTo(getScrollX() * 2 > getMenuWidth() ? getMenuWidth() : 0);
	}

	private void smoothScrollTo(int x) {
		scroller.forceFinished(true);
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SETTLE_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = getContentView();
		if (content == null) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
			return;
		}
		LayoutParams lp = content.getLayoutParams();
		content.measure(getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.MATCH_PARENT),
				getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
		int width = content.getMeasuredWidth();
		int height = content.getMeasuredHeight();
		if (getChildCount() > 1) {
			View menu = getChildAt(1);
			menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		View content = getContentView();
		if (content != null) {
			content.layout(0, 0, width, height);
		}
		if (getChildCount() > 1) {
			View menu = getChildAt(1);
			menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startScrollX = getScrollX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				dragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragTo(startScrollX - (int) (ev.getX() - downX));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			settle();
			break;
		default:
			break;
		}
		return true;
	}
}
