package com.dalvotor.sys.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvotor.gaga.R;

/**
 * A layout that can be pulled down to refresh and pulled up to load more. Its children are the
 * refresh head (layout pull_refresh_head, id refresh_head), the content and the load-more foot
 * (layout pull_load_more, id loadmore_view); either end may be left out or removed, which turns
 * that pull off. The content is pulled when it is at its top or bottom: a Pullable answers that
 * itself, any other view by whether it can still scroll. Releasing past the head's height asks
 * the OnPullListener for onRefresh, past the foot's height for onLoadMore; the screen ends them
 * with refreshFinish / loadmoreFinish and a result, which the head or foot shows for a moment.
 */
public class PullToRefreshLayout extends ViewGroup {

	/** Results for refreshFinish and loadmoreFinish. */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** The content moves at this fraction of the finger's movement. */
	private static final float RADIO = 2f;
	private static final long SPRING_BACK_MS = 200;
	private static final long RESULT_SHOW_MS = 1000;

	private int state = INIT;
	private OnPullListener listener;
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	/** How far the content is pulled down (>= 0) or up (<= 0). */
	private float pullDownY;
	private float pullUpY;
	private float lastY;
	private boolean pulling;
	private ValueAnimator animator;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullListener(OnPullListener listener) {
		this.listener = listener;
	}

	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	/**
	 * The pulled content: the child that is neither the refresh head nor the load-more foot.
	 */
	public View getPullableView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int id = child.getId();
			if (id != R.id.refresh_head && id != R.id.loadmore_view) {
				return child;
			}
		}
		return null;
	}

	private View getHead() {
		return findChildById(R.id.refresh_head);
	}

	private View getFoot() {
		return findChildById(R.id.loadmore_view);
	}

	private View findChildById(int id) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getId() == id) {
				return getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Ends a refresh: the head shows the result, then closes.
	 */
	public void refreshFinish(int refreshResult) {
		View head = getHead();
		if (head != null) {
			setEndText(head, R.id.state_tv, R.id.refreshing_icon,
					refreshResult == SUCCEED ? R.string.pull_refresh_succeed : R.string.pull_refresh_fail);
		}
		finish();
	}

	/**
	 * Ends a load: the foot shows the result, then closes.
	 */
	public void loadmoreFinish(int loadResult) {
		View foot = getFoot();
		if (foot != null) {
			setEndText(foot, R.id.loadstate_tv, R.id.loading_icon,
					loadResult == SUCCEED ? R.string.pull_load_succeed : R.string.pull_load_fail);
		}
		finish();
	}

	private void finish() {
		changeState(DONE);
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				changeState(INIT);
				springBack();
			}
		}, RESULT_SHOW_MS);
	}

	private void setEndText(View end, int textId, int progressId, int text) {
		((TextView) end.findViewById(textId)).setText(text);
		end.findViewById(progressId).setVisibility(View.INVISIBLE);
	}

	private void changeState(int to) {
		state = to;
		View head = getHead();
		if (head != null && to != DONE) {
			TextView tv = (TextView) head.findViewById(R.id.state_tv);
			ProgressBar pb = (ProgressBar) head.findViewById(R.id.refreshing_icon);
			tv.setText(to == RELEASE_TO_REFRESH ? R.string.xlistview_header_hint_ready
					: to == REFRESHING ? R.string.xlistview_header_hint_loading
							: R.string.xlistview_header_hint_normal);
			pb.setVisibility(to == REFRESHING ? View.VISIBLE : View.INVISIBLE);
		}
		View foot = getFoot();
		if (foot != null && to != DONE) {
			TextView tv = (TextView) foot.findViewById(R.id.loadstate_tv);
			ProgressBar pb = (ProgressBar) foot.findViewById(R.id.loading_icon);
			tv.setText(to == RELEASE_TO_LOAD ? R.string.xlistview_footer_hint_ready
					: to == LOADING ? R.string.xlistview_footer_hint_loading : R.string.pull_up_to_load);
			pb.setVisibility(to == LOADING ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private boolean contentAtTop() {
		View content = getPullableView();
		if (content == null) {
			return false;
		}
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullDown();
		}
		return !content.canScrollVertically(-1);
	}

	private boolean contentAtBottom() {
		View content = getPullableView();
		if (content == null) {
			return false;
		}
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullUp();
		}
		return !content.canScrollVertically(1);
	}

	private int headHeight() {
		View head = getHead();
		return head == null ? 0 : head.getMeasuredHeight();
	}

	private int footHeight() {
		View foot = getFoot();
		return foot == null ? 0 : foot.getMeasuredHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			if (animator != null) {
				animator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getY() - lastY) / RADIO;
			lastY = ev.getY();
			boolean busy = state == REFRESHING || state == LOADING;
			if (pullDownY > 0 || (!busy && pullUpY == 0 && dy > 0 && canPullDown && getHead() != null
					&& contentAtTop())) {
				pullDownY = Math.max(0, pullDownY + dy);
				pulling = true;
				if (state == INIT || state == RELEASE_TO_REFRESH) {
					changeState(pullDownY > headHeight() ? RELEASE_TO_REFRESH : INIT);
				}
			} else if (pullUpY < 0 || (!busy && dy < 0 && canPullUp && getFoot() != null && contentAtBottom())) {
				pullUpY = Math.min(0, pullUpY + dy);
				pulling = true;
				if (state == INIT || state == RELEASE_TO_LOAD) {
					changeState(-pullUpY > footHeight() ? RELEASE_TO_LOAD : INIT);
				}
			} else {
				pulling = false;
			}
			if (pulling) {
				requestLayout();
				// The content must not scroll or take a click while it is being pulled.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (listener != null) {
					listener.onLoadMore(this);
				}
			}
			if (pullDownY != 0 || pullUpY != 0) {
				springBack();
			}
			break;
		default:
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	/** Moves the content back: to the head's or foot's height while busy, else to rest. */
	private void springBack() {
		final float fromDown = pullDownY;
		final float fromUp = pullUpY;
		final float toDown = state == REFRESHING ? Math.min(fromDown, headHeight()) : 0;
		final float toUp = state == LOADING ? Math.max(fromUp, -footHeight()) : 0;
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(SPRING_BACK_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				pullDownY = fromDown + (toDown - fromDown) * f;
				pullUpY = fromUp + (toUp - fromUp) * f;
				requestLayout();
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		View content = getPullableView();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			if (child == content) {
				child.measure(wSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			} else {
				child.measure(wSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int offset = (int) (pullDownY + pullUpY);
		View content = getPullableView();
		View head = getHead();
		View foot = getFoot();
		int contentHeight = content == null ? b - t : content.getMeasuredHeight();
		if (head != null) {
			head.layout(0, offset - head.getMeasuredHeight(), width, offset);
		}
		if (content != null) {
			content.layout(0, offset, width, offset + contentHeight);
		}
		if (foot != null) {
			foot.layout(0, offset + contentHeight, width, offset + contentHeight + foot.getMeasuredHeight());
		}
	}

	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
