package com.dalvotor.sys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText for a six-digit trade password, drawn as a row of six boxes with a dot in each box
 * that holds a digit. The typed text stays readable through getText().
 */
public class PasswordInputView extends EditText {

	private static final int PASSWORD_LENGTH = 6;
	private static final int BOX_DP = 44;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setCursorVisible(false);
		setBackgroundColor(Color.TRANSPARENT);
		setUpPaints(borderPaint, dotPaint, density);
	}

	/** Grey lines density pixels wide for the boxes, black dots for the digits. */
	public static void setUpPaints(Paint borderPaint, Paint dotPaint, float density) {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		borderPaint.setColor(Color.GRAY);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(Color.BLACK);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Unless the layout fixes them, the boxes are BOX_DP wide (as far as there is room) and
		// square.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? getMeasuredWidth()
				: resolveSize((int) (BOX_DP * density * PASSWORD_LENGTH), widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? getMeasuredHeight()
				: width / PASSWORD_LENGTH;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The text itself is not drawn, only the boxes and one dot per digit.
		drawBoxes(canvas, getWidth(), getHeight(), getText() == null ? 0 : getText().length(), borderPaint,
				dotPaint);
	}

	/**
	 * Draws six boxes across width x height, with a dot in each of the first digits boxes.
	 * PassWordEditText draws its boxes with it too.
	 */
	public static void drawBoxes(Canvas canvas, int width, int height, int digits, Paint borderPaint,
			Paint dotPaint) {
		float half = borderPaint.getStrokeWidth() / 2;
		canvas.drawRect(half, half, width - half, height - half, borderPaint);
		float boxWidth = (float) width / PASSWORD_LENGTH;
		for (int i = 1; i < PASSWORD_LENGTH; i++) {
			canvas.drawLine(boxWidth * i, 0, boxWidth * i, height, borderPaint);
		}
		float radius = Math.min(boxWidth, height) / 8;
		for (int i = 0; i < digits && i < PASSWORD_LENGTH; i++) {
			canvas.drawCircle(boxWidth * i + boxWidth / 2, height / 2f, radius, dotPaint);
		}
	}
}
