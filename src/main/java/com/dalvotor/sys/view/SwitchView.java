package com.dalvotor.sys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap does not flip it: it asks
 * the OnStateChangedListener with the opposite state, and the screen calls setState once it
 * has acted (or sets it back when the action fails). setClickable(false) stops taps.
 */
public class SwitchView extends View {

	private static final int DEFAULT_WIDTH_DP = 50;
	private static final int DEFAULT_HEIGHT_DP = 30;
	private static final int COLOR_ON = Color.rgb(0x4C, 0xD9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xDD, 0xDD, 0xDD);

	private boolean state;
	private OnStateChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final float density;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setClickable(true);
	}

	public void setState(boolean state) {
		this.state = state;
		invalidate();
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (listener != null) {
			listener.onChange(this, !state);
			return true;
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize((int) (DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);
		int h = resolveSize((int) (DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float height = bottom - top;
		if (right <= left || height <= 0) {
			return;
		}
		track.set(left, top, right, bottom);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(state ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(track, height / 2, height / 2, paint);
		// The knob sits at the right end when on and at the left end when off.
		float inset = density * 2;
		float radius = height / 2 - inset;
		float cx = state ? right - height / 2 : left + height / 2;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + height / 2, radius, paint);
	}

	public interface OnStateChangedListener {
		/**
		 * state is the state the tap asks for, the opposite of the one shown.
		 */
		void onChange(View view, boolean state);
	}
}
