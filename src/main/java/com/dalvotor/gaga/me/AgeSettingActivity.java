/*
 * Lets the user pick a birthday, shows the resulting age, and switch whether their age is shown to
 * others, then saves both to the server. The date dialog only offers years from 1950 up to the
 * current year minus 18, and it rejects any choice that gives an age under 18. The confirm button
 * in the title bar sends the birthday and the show-age flag. On success it returns the birthday to
 * the caller as "data" and closes.
 */
package com.dalvotor.gaga.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.Calendar;

import net.simonvt.datepicker.DatePickDialog;
import net.simonvt.datepicker.DatePicker;

public class AgeSettingActivity extends BaseActivity implements View.OnClickListener, DatePicker.OnDateChangedListener {

	private ImageView back, setAgeIv, okIv;
	private TextView title, ageTv;
	private Intent intent;
	private DatePickDialog datePickDialog;
	private boolean isClick = false;
	private boolean isOpen = false;
	/**
	 * Replaced in initViews with the current year minus defaultAge, so the latest year the picker
	 * offers keeps users at least 18.
	 */
	private int defautEndYear = 1997;
	private final int defaultstartYear = 1950;
	private int currentYear = 2015;
	final int defaultMonth = 6;
	final int defaultDay = 27;
	final int defaultAge = 18;

	/**
	 * Starts as the "birthday" extra and is replaced when a date is confirmed; setAge does nothing
	 * while it is empty.
	 */
	private String birsday;
	private String age;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editage);

		initViews();
		setListen();
	}

	void initViews() {
		Calendar cal = Calendar.getInstance();
		// Both years are read from the clock here, so the starting values above are only used
		// before initViews runs.
		defautEndYear = cal.get(Calendar.YEAR) - defaultAge;
		currentYear = cal.get(Calendar.YEAR);
		setAgeIv = (ImageView) findViewById(R.id.iv_open_myage);
		ageTv = (TextView) findViewById(R.id.age_textview);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.age));
		okIv = (ImageView) findViewById(R.id.iv_title_ok);
		okIv.setVisibility(View.VISIBLE);

		intent = getIntent();
		birsday = intent.getStringExtra("birthday");
		age = Util.getAge(birsday);
		if (!StringUtil.isEmpty(age)) {
			ageTv.setText(age);
		}
		// The switch image and isOpen start from the current user's saved setting.
		if (GaGaApplication.getInstance().getUser_2().getIsOpenAge()) {
			setAgeIv.setImageResource(R.drawable.switch1);
			isOpen = true;
		} else {
			setAgeIv.setImageResource(R.drawable.switch2);
			isOpen = false;
		}
	}

	void setListen() {
		back.setOnClickListener(this);
		okIv.setOnClickListener(this);
		setAgeIv.setOnClickListener(this);
		ageTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickDialog = new DatePickDialog(AgeSettingActivity.this, getResources().getString(R.string.modifyage),
						getResources().getString(R.string.ok), getResources().getString(R.string.cancel), R.style.age_dialog_style);
				datePickDialog.show();
				// The year range is set after show().
				datePickDialog.setDefaultEndAndStartYear(defautEndYear, defaultstartYear);
				if (!StringUtil.isEmpty(age)) {
					int y = Integer.parseInt(age);
					// With an age already known, the picker opens in the year that is the current
					// year minus that age.
					datePickDialog.getmDatePicker().init(currentYear - y, 7, 7, AgeSettingActivity.this);
				} else {
					datePickDialog.getmDatePicker().init(defautEndYear, defaultMonth, defaultDay, AgeSettingActivity.this);
				}
				datePickDialog.getBtn_sure().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picker months start at 0, so 1 is added; for example, year 1990, month
						// 0, day 5 gives "1990-1-5".
						birsday = datePickDialog.getmDatePicker().getYear() + "-" + (datePickDialog.getmDatePicker().getMonth() + 1) + "-"
								+ datePickDialog.getmDatePicker().getDayOfMonth();
						// Under 18, an alert is shown and the dialog stays open; the birthday
						// field has already been updated to the rejected date.
						if (Integer.parseInt(Util.getAge(birsday)) < defaultAge) {
							Util.showAlert(AgeSettingActivity.this, getResources().getString(R.string.age_limit_hint));
						} else {
							age = Util.getAge(birsday);
							ageTv.setText(age);
							datePickDialog.dismiss();
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_open_myage: {
			if (!isOpen) {
				setAgeIv.setImageResource(R.drawable.switch1);
				isOpen = true;
			} else {
				setAgeIv.setImageResource(R.drawable.switch2);
				isOpen = false;
			}
			// Flipped on each tap, separately from isOpen.
			isClick = !isClick;
			break;
		}
		case R.id.back: {
			onBackPressed();
			break;
		}
		case R.id.iv_title_ok: {
			setAge();
			break;
		}
		default:
			break;
		}
	}

	void setResultOK(String age) {
		Intent intent = new Intent();
		// Returns the birthday, not the age argument, under "data".
		intent.putExtra("data", birsday);
		setResult(RESULT_OK, intent);
		finish();
	}

	void setAge() {
		if (!StringUtil.isEmpty(birsday)) {
			// The show-age flag is sent as "1" when on and "0" when off.
			new ApiImpl(this).UserBirthday(GaGaApplication.getInstance().getUser_2().getGagaId(), birsday, isOpen ? String.valueOf(1) : String.valueOf(0), new ApiCallback<String>() {
				@Override
				public void onSucess(int code, String t) {
					if (code == 0) {
						setResultOK(age);
						// The local show-age flag is updated for any server code; only code 0 also
						// returns a result and closes the screen.
						GaGaApplication.getInstance().getUser_2().setOpenAge(isOpen);
					} else {
						GaGaApplication.getInstance().getUser_2().setOpenAge(isOpen);
					}
				}

				@Override
				public void onFailure(int errorType) {
				}
			});
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Each change re-initialises the picker at the new date and sets this activity as the
		// listener again.
		datePickDialog.getmDatePicker().init(year, monthOfYear, dayOfMonth, AgeSettingActivity.this);
	}
}
