/*
 * Stand-in for the simonvt date picker's DatePickDialog (not served): a dialog (layout
 * dialog_datepick) holding a title, a DatePicker, a cancel button that closes it and a "sure" button
 * whose click the caller sets.
 */
package net.simonvt.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvotor.gaga.R;

import java.util.Calendar;

public class DatePickDialog extends Dialog {

	private final DatePicker mDatePicker;
	private final Button btn_sure;

	public DatePickDialog(Context context, String title, String sureText, String cancelText, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_datepick);
		((TextView) findViewById(R.id.datepick_title)).setText(title);
		mDatePicker = (DatePicker) findViewById(R.id.datepick_picker);
		btn_sure = (Button) findViewById(R.id.datepick_sure);
		btn_sure.setText(sureText);
		Button cancel = (Button) findViewById(R.id.datepick_cancel);
		cancel.setText(cancelText);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public DatePicker getmDatePicker() {
		return mDatePicker;
	}

	public Button getBtn_sure() {
		return btn_sure;
	}

	/** Limits the picker to 1 January of startYear through 31 December of endYear. */
	public void setDefaultEndAndStartYear(int endYear, int startYear) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
		mDatePicker.setMaxDate(c.getTimeInMillis());
		c.clear();
		c.set(startYear, Calendar.JANUARY, 1);
		mDatePicker.setMinDate(c.getTimeInMillis());
	}
}
