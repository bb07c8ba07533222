/*
 * Stand-in for the simonvt date picker's DatePicker (not served): a replacement built on
 * android.widget.DatePicker, with simonvt's init(year, month, day, listener) and listener type.
 * Months are 0-based, as in android.widget.DatePicker.
 */
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {

	public interface OnDateChangedListener {
		void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	public DatePicker(Context context) {
		super(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Shows the date and tells the listener (may be null) of each change the user makes. */
	public void init(int year, int monthOfYear, int dayOfMonth, final OnDateChangedListener listener) {
		super.init(year, monthOfYear, dayOfMonth, listener == null ? null
				: new android.widget.DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(android.widget.DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						listener.onDateChanged(DatePicker.this, year, monthOfYear, dayOfMonth);
					}
				});
	}
}
