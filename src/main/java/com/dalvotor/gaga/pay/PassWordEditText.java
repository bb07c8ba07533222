package com.dalvotor.gaga.pay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.dalvotor.sys.view.PasswordInputView;

/**
 * Takes the six-digit pay password from the number keyboard and shows it as six boxes with a
 * dot per digit typed. The sixth digit hands the whole password to the PassWordInputListener.
 */
public class PassWordEditText extends View {

	private static final int PASSWORD_LENGTH = 6;

	private final StringBuilder password = new StringBuilder();
	private PassWordInputListener listener;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PassWordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		float density = context.getResources().getDisplayMetrics().density;
		PasswordInputView.setUpPaints(borderPaint, dotPaint, density);
	}

	public void setPassWordInputListener(PassWordInputListener listener) {
		this.listener = listener;
	}

	/** Empties the boxes. */
	public void clearPassWord() {
		password.setLength(0);
		invalidate();
	}

	private void addDigit(char digit) {
		if (password.length() >= PASSWORD_LENGTH) {
			return;
		}
		password.append(digit);
		invalidate();
		if (password.length() == PASSWORD_LENGTH && listener != null) {
			listener.onFinishInput(password.toString());
		}
	}

	private void deleteDigit() {
		if (password.length() > 0) {
			password.setLength(password.length() - 1);
			invalidate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			addDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			deleteDigit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
		outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
		return new BaseInputConnection(this, false) {
			@Override
			public boolean commitText(CharSequence text, int newCursorPosition) {
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);
					if (c >= '0' && c <= '9') {
						addDigit(c);
					}
				}
				return true;
			}

			@Override
			public boolean deleteSurroundingText(int beforeLength, int afterLength) {
				for (int i = 0; i < beforeLength; i++) {
					deleteDigit();
				}
				return true;
			}
		};
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Square boxes unless the layout fixes the height.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : width / PASSWORD_LENGTH;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		PasswordInputView.drawBoxes(canvas, getWidth(), getHeight(), password.length(), borderPaint, dotPaint);
	}

	public interface PassWordInputListener {
		void onFinishInput(String str);
	}
}
