package com.dalvotor.sys.view.pickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A looping wheel of text items with the selected item in the middle between two lines.
 * totalScrollY is how far, in pixels, the wheel has turned from initPosition; one item is
 * lineSpacingMultiplier * maxTextHeight high. A drag turns it directly, a fling runs an
 * InertiaTimerTask every 10 ms; both end by snapping to the nearest item, after which the
 * OnItemSelectedListener hears the selected index. Timer tasks talk to the UI thread through
 * the handler: 1000 redraws, 2000 starts the snap, 3000 reports the selection.
 */
public class PickerView extends View {

	static final int MSG_INVALIDATE = 1000;
	static final int MSG_SNAP = 2000;
	static final int MSG_SELECTED = 3000;

	private static final int ITEMS_VISIBLE = 7;
	private static final long TICK_MS = 10;
	private static final long SELECT_DELAY_MS = 200;
	private static final int COLOR_CENTER = Color.rgb(0x31, 0x31, 0x31);
	private static final int COLOR_OUTER = Color.rgb(0xAF, 0xAF, 0xAF);
	private static final int COLOR_DIVIDER = Color.rgb(0xD5, 0xD5, 0xD5);

	final Handler handler;
	List<String> items = new ArrayList<String>();
	int initPosition;
	boolean isLoop = true;
	float lineSpacingMultiplier = 2.0f;
	int maxTextHeight;
	int totalScrollY;
	OnItemSelectedListener onItemSelectedListener;

	/** One daemon timer thread drives the flings and snaps of every wheel. */
	private static final ScheduledExecutorService EXECUTOR = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "PickerView");
					t.setDaemon(true);
					return t;
				}
			});
	private ScheduledFuture<?> future;
	private final GestureDetector gestureDetector;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint();
	private int maxTextWidth;
	private float lastY;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_INVALIDATE:
					invalidate();
					break;
				case MSG_SNAP:
					smoothScroll();
					break;
				case MSG_SELECTED:
					itemSelected();
					break;
				default:
					break;
				}
			}
		};
		gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
		gestureDetector.setIsLongpressEnabled(false);
		textPaint.setTextAlign(Paint.Align.CENTER);
		dividerPaint.setColor(COLOR_DIVIDER);
		setTextSize(16);
	}

	public void setListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setItems(List<String> items) {
		this.items = items;
		measureTextSize();
		requestLayout();
		invalidate();
	}

	/**
	 * Shows the item at this index in the middle, as the wheel's starting point.
	 */
	public void setInitPosition(int initPosition) {
		this.initPosition = initPosition;
		totalScrollY = 0;
		invalidate();
	}

	/** The text size in sp. */
	public void setTextSize(float size) {
		textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
		measureTextSize();
		requestLayout();
		invalidate();
	}

	/** The index of the item in the middle. */
	public int getSelectedItem() {
		int size = items.size();
		if (size == 0) {
			return 0;
		}
		int index = initPosition + Math.round(totalScrollY / itemHeight());
		if (isLoop) {
			return ((index % size) + size) % size;
		}
		return Math.max(0, Math.min(size - 1, index));
	}

	/** Starts a fling with the given vertical velocity, in pixels per second. */
	void scrollBy(float velocityY) {
		cancelFuture();
		schedule(new InertiaTimerTask(this, velocityY));
	}

	/**
	 * Runs the task every tick on the UI thread, and only while it is still the running fling or
	 * snap: a touch, another fling or a snap that takes over makes its queued ticks do nothing.
	 */
	private void schedule(final Runnable task) {
		final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
		self[0] = future = EXECUTOR.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (future == self[0]) {
							task.run();
						}
					}
				});
			}
		}, 0, TICK_MS, TimeUnit.MILLISECONDS);
	}

	/** Stops the running fling or snap. */
	void cancelFuture() {
		if (future != null && !future.isCancelled()) {
			future.cancel(true);
			future = null;
		}
	}

	private float itemHeight() {
		return lineSpacingMultiplier * maxTextHeight;
	}

	private void measureTextSize() {
		maxTextWidth = 0;
		for (String item : items) {
			maxTextWidth = Math.max(maxTextWidth, (int) Math.ceil(textPaint.measureText(item)));
		}
		// One line of text is as high as the text size; lineSpacingMultiplier spaces the lines.
		maxTextHeight = (int) Math.ceil(textPaint.getTextSize());
	}

	/** Turns the wheel to the nearest item. */
	private void smoothScroll() {
		cancelFuture();
		float itemHeight = itemHeight();
		if (itemHeight <= 0) {
			return;
		}
		int offset = (int) (Math.round(totalScrollY / itemHeight) * itemHeight - totalScrollY);
		if (offset == 0) {
			handler.sendEmptyMessage(MSG_SELECTED);
			return;
		}
		schedule(new SmoothScrollTask(offset));
	}

	private void itemSelected() {
		if (onItemSelectedListener != null) {
			postDelayed(new OnItemSelectedRunnable(this), SELECT_DELAY_MS);
		}
	}

	/** Keeps a wheel that does not loop between its first and last item. */
	private void clampScroll() {
		if (isLoop) {
			return;
		}
		float itemHeight = itemHeight();
		int top = (int) (-initPosition * itemHeight);
		int bottom = (int) ((items.size() - 1 - initPosition) * itemHeight);
		totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flung = gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cancelFuture();
			lastY = event.getRawY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY - event.getRawY();
			lastY = event.getRawY();
			totalScrollY += (int) dy;
			clampScroll();
			invalidate();
			break;
		default:
			// up or cancel: a fling has taken over, otherwise snap
			if (!flung) {
				smoothScroll();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wantedWidth = maxTextWidth + getPaddingLeft() + getPaddingRight() + (int) (maxTextHeight * 2);
		int wantedHeight = (int) (itemHeight() * ITEMS_VISIBLE) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = itemHeight();
		int size = items.size();
		if (size == 0 || itemHeight <= 0) {
			return;
		}
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);

		int centerDelta = Math.round(totalScrollY / itemHeight);
		float offset = totalScrollY - centerDelta * itemHeight;
		int centerIndex = initPosition + centerDelta;
		int half = ITEMS_VISIBLE / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = centerIndex + i;
			if (isLoop) {
				index = ((index % size) + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			float rowCenter = centerY + i * itemHeight - offset;
			float distance = Math.abs(rowCenter - centerY);
			textPaint.setColor(distance < itemHeight / 2 ? COLOR_CENTER : COLOR_OUTER);
			// rows fade out towards the edges
			int alpha = (int) (255 * Math.max(0f, 1f - distance / (centerY + itemHeight)));
			textPaint.setAlpha(alpha);
			float baseline = rowCenter - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(items.get(index), centerX, baseline, textPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelFuture();
		super.onDetachedFromWindow();
	}

	/** Moves the wheel by offset pixels in steps of a tenth of what is left, at least one pixel. */
	private final class SmoothScrollTask implements Runnable {

		private int remaining;

		SmoothScrollTask(int offset) {
			remaining = offset;
		}

		@Override
		public void run() {
			if (remaining == 0) {
				cancelFuture();
				handler.sendEmptyMessage(MSG_SELECTED);
				return;
			}
			int step = (int) (remaining * 0.1f);
			if (step == 0) {
				step = remaining < 0 ? -1 : 1;
			}
			totalScrollY += step;
			remaining -= step;
			handler.sendEmptyMessage(MSG_INVALIDATE);
		}
	}
}
