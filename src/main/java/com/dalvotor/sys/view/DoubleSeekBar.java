package com.dalvotor.sys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A bar with two thumbs that choose a range between a fixed minimum and maximum, such as an age
 * range. Values of integer types snap to whole numbers. The listener hears the range when a
 * thumb is released, and while dragging too when notify-while-dragging is on.
 */
public class DoubleSeekBar<T extends Number> extends ImageView {

	private static final int THUMB_RADIUS_DP = 11;
	private static final int LINE_HEIGHT_DP = 3;
	private static final int COLOR_RANGE = Color.rgb(0x2A, 0x6E, 0xB2);

	private final T absoluteMinValue;
	private final T absoluteMaxValue;
	private final double absoluteMin;
	private final double absoluteMax;
	/** Thumb positions as fractions of the bar, 0 to 1. */
	private double normalizedMin = 0d;
	private double normalizedMax = 1d;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF line = new RectF();
	private final float thumbRadius;
	private final float lineHeight;

	private boolean notifyWhileDragging;
	private OnRangeSeekBarChangeListener<T> listener;
	/** The thumb being dragged: 0 none, 1 the minimum, 2 the maximum. */
	private int pressedThumb;

	public DoubleSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMin = absoluteMinValue.doubleValue();
		absoluteMax = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = THUMB_RADIUS_DP * density;
		lineHeight = LINE_HEIGHT_DP * density;
		setFocusable(true);
	}

	/** The width of one thumb in pixels. */
	public float getThumbWidth() {
		return thumbRadius * 2;
	}

	public void setNotifyWhileDragging(boolean notifyWhileDragging) {
		this.notifyWhileDragging = notifyWhileDragging;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setSelectedMinValue(T value) {
		normalizedMin = Math.min(normalize(value.doubleValue()), normalizedMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.max(normalize(value.doubleValue()), normalizedMin);
		invalidate();
	}

	private double normalize(double value) {
		if (absoluteMax == absoluteMin) {
			return 0d;
		}
		double n = (value - absoluteMin) / (absoluteMax - absoluteMin);
		return Math.min(1d, Math.max(0d, n));
	}

	@SuppressWarnings("unchecked")
	private T valueOf(double normalized) {
		double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
		Number n;
		if (absoluteMinValue instanceof Integer) {
			n = Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			n = Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Short) {
			n = Short.valueOf((short) Math.round(v));
		} else if (absoluteMinValue instanceof Byte) {
			n = Byte.valueOf((byte) Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			n = Float.valueOf((float) v);
		} else {
			n = Double.valueOf(v);
		}
		return (T) n;
	}

	private float barStart() {
		return getPaddingLeft() + thumbRadius;
	}

	private float barWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
	}

	private float toScreen(double normalized) {
		return (float) (barStart() + normalized * barWidth());
	}

	private double toNormalized(float x) {
		float width = barWidth();
		if (width <= 0) {
			return 0d;
		}
		return Math.min(1d, Math.max(0d, (x - barStart()) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (thumbRadius * 20) : MeasureSpec.getSize(widthMeasureSpec);
		int wanted = Math.max((int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom(),
				getSuggestedMinimumHeight());
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		line.set(barStart(), cy - lineHeight / 2, barStart() + barWidth(), cy + lineHeight / 2);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(line, paint);
		float minX = toScreen(normalizedMin);
		float maxX = toScreen(normalizedMax);
		line.left = minX;
		line.right = maxX;
		paint.setColor(COLOR_RANGE);
		canvas.drawRect(line, paint);
		drawThumb(canvas, minX, cy);
		drawThumb(canvas, maxX, cy);
	}

	private void drawThumb(Canvas canvas, float x, float cy) {
		float r = Math.min(thumbRadius, getHeight() / 2f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, cy, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineHeight / 2);
		paint.setColor(COLOR_RANGE);
		canvas.drawCircle(x, cy, r - lineHeight / 4, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedThumb = thumbAt(x);
			if (pressedThumb == 0) {
				return super.onTouchEvent(event);
			}
			setPressed(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			trackTouch(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != 0) {
				trackTouch(x);
				if (notifyWhileDragging) {
					notifyListener();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressedThumb != 0) {
				trackTouch(x);
				pressedThumb = 0;
				setPressed(false);
				notifyListener();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** The thumb under x, the nearer one when both are in reach. */
	private int thumbAt(float x) {
		float dMin = Math.abs(x - toScreen(normalizedMin));
		float dMax = Math.abs(x - toScreen(normalizedMax));
		boolean inMin = dMin <= thumbRadius * 2;
		boolean inMax = dMax <= thumbRadius * 2;
		if (inMin && inMax) {
			// Both thumbs on one spot: take the one that can still move, toward x where possible.
			if (dMin == dMax) {
				return (x < toScreen(normalizedMin) && normalizedMin > 0d) || normalizedMax >= 1d ? 1 : 2;
			}
			return dMin < dMax ? 1 : 2;
		}
		if (inMin) {
			return 1;
		}
		return inMax ? 2 : 0;
	}

	private void trackTouch(float x) {
		double n = toNormalized(x);
		if (pressedThumb == 1) {
			normalizedMin = Math.min(n, normalizedMax);
		} else if (pressedThumb == 2) {
			normalizedMax = Math.max(n, normalizedMin);
		}
		invalidate();
	}

	private void notifyListener() {
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, valueOf(normalizedMin), valueOf(normalizedMax));
		}
	}

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(DoubleSeekBar<?> bar, T minValue, T maxValue);
	}
}
