/*
 * Collects search filters for genders, areas, languages and an age range, then opens
 * SearchResultActivity with them. The checkbox listeners add or remove fixed codes in genderList
 * and areaList, and grid clicks toggle server language codes in langudgeList. The double seek bar
 * stores the chosen age bounds and moves the age label above the selected range. The gender box
 * opposite to the current user's gender starts checked. tv_search opens the results with "search"
 * set to "0" and no filters, while tv_search_start, when the network is up, sends "1" with all
 * four lists.
 */
package com.dalvotor.gaga.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.DoubleSeekBar;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private CheckBox cb_boy;
	private CheckBox cb_girl;
	private CheckBox cb_other;
	private CheckBox cb_oursen;
	private CheckBox cb_china;
	private CheckBox cb_koral;
	private TextView tv_search;
	private TextView tv_search_start;
	private GridView gridView;
	private ImageView back;
	private TextView title;
	private String[] lauguages;
	private LauguageAdpater adpater;
	/**
	 * Selected age bounds, 18 to 29 until the seek bar reports a change; setAge copies them into
	 * ageList.
	 */
	private int defaultSelectMin = 18;
	private int defaultSelectMax = 29;
	/**
	 * Bar width in pixels: the screen width minus 20 dp, used as the right limit when placing the
	 * label.
	 */
	public float seekBarWidth;
	/**
	 * Pixel width of one age step; setAgeTvPosition multiplies age offsets by it.
	 */
	public float seekNum;
	final int seekBarHeight = 18;
	// 滑动条
	DoubleSeekBar<Integer> seekBar;
	private LinearLayout layout;
	private TextView ageTv;
	/**
	 * Lowest age on the bar, from age_setting[0]; label positions are measured from it.
	 */
	private int defaultMinAge = 18;
	/**
	 * Number of ages on the bar, recomputed in initViews as max minus min plus one.
	 */
	private int num = 44;
	float mX, newX;
	private int[] ageArrays = null;
	private ArrayList<String> genderList = new ArrayList<String>();
	private ArrayList<String> langudgeList = new ArrayList<String>();
	private ArrayList<String> ageList = new ArrayList<String>();
	private ArrayList<String> areaList = new ArrayList<String>();
	/**
	 * Gender and area codes placed in the filter lists and sent as intent extras.
	 */
	final String GENDER_BOY = "M";
	final String GENDER_GIRL = "F";
	final String AREA_OUESEN = "3";
	final String AREA_KORAL = "2";
	final String AREA_CHINA = "1";
	final String AREA_OHTER = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initViews();
		setListen();
	}

	public float getSeekNum() {
		return seekNum;
	}

	public void setSeekNum(float seekNum) {
		this.seekNum = seekNum;
	}

	void initViews() {
		cb_boy = (CheckBox) findViewById(R.id.cb_boy);
		cb_girl = (CheckBox) findViewById(R.id.cb_girl);
		cb_other = (CheckBox) findViewById(R.id.cb_other);
		cb_oursen = (CheckBox) findViewById(R.id.cb_oursen);
		cb_china = (CheckBox) findViewById(R.id.cb_china);
		cb_koral = (CheckBox) findViewById(R.id.cb_koral);
		layout = (LinearLayout) findViewById(R.id.seekbar_layout);
		ageTv = (TextView) findViewById(R.id.tv_age);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		ageArrays = getResources().getIntArray(R.array.age_setting);
		title.setText(getResources().getString(R.string.shaixuan));

		// The bar spans age_setting[0] to age_setting[1], so that array needs at least two
		// entries.
		seekBar = new DoubleSeekBar<Integer>(ageArrays[0], ageArrays[1],
				SearchActivity.this);

		// Example: bounds 18 and 65 give num 48, and a 960 px bar then gives seekNum 20 px per
		// age.
		num = ageArrays[1] - ageArrays[0] + 1;
		defaultMinAge = ageArrays[0];
		seekBarWidth = Util.getScreenWidth(SearchActivity.this) - Util.dip2px(SearchActivity.this, 20);
		seekNum = seekBarWidth / num;
		seekBar.setNotifyWhileDragging(true);// 如果为true是进程变化就改变进程
		seekBar.setMaxHeight(seekBarHeight);
		seekBar.setMinimumHeight(seekBarHeight);
		// Sets the default range and its label before any drag, so the first screen matches
		// defaultSelectMin and defaultSelectMax.
		seekBar.setSelectedMinValue(defaultSelectMin);// 设置默认值
		seekBar.setSelectedMaxValue(defaultSelectMax);
		ageTv.setText(String.format( getResources().getString(R.string.age_control),
				defaultSelectMin + "-" + defaultSelectMax));
        setAgeTvPosition(defaultSelectMax, defaultSelectMin);
		
		layout.addView(seekBar);

		gridView = (GridView) findViewById(R.id.gridview_language);
		lauguages = getResources().getStringArray(R.array.languages);
		adpater = new LauguageAdpater();
		gridView.setAdapter(adpater);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search_start = (TextView) findViewById(R.id.tv_search_start);

		seekBar.setOnRangeSeekBarChangeListener(new DoubleSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(DoubleSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				defaultSelectMin = minValue;
				defaultSelectMax = maxValue;
				// Above 60 the label shows only a lower bound through age_max. Example: 25 to 62
				// shows "25-", and 62 to 65 is capped to "60-".
				if (maxValue > 60 ) {
					if(minValue>60){
						ageTv.setText(String.format( getResources().getString(R.string.age_max),
								60 + "-"));
					}else{
						try {
							ageTv.setText(String.format( getResources().getString(R.string.age_max),
									minValue + "-"));
						} catch (Exception e) {
							L.e("SearchActivity", e.getLocalizedMessage());
						}
					}
				} else {
					ageTv.setText(String.format( getResources().getString(R.string.age_control),
							minValue + "-" + maxValue));
				}
				// Repositioned after the text changes, because the text width enters the computed
				// x.
				setAgeTvPosition(maxValue, minValue);
			}
		});
		// setListen runs after initViews, so setChecked here fires no listener; setBoy and setGirl
		// are called directly to fill genderList.
		if (GaGaApplication.getInstance().getUser_2().getGenderId().equalsIgnoreCase("F")) {
			cb_boy.setChecked(true);
			setBoy(true);
		} else if (GaGaApplication.getInstance().getUser_2().getGenderId().equalsIgnoreCase("M")) {
			cb_girl.setChecked(true);
			setGirl(true);
		}
	}

	void setListen() {
		gridView.setOnItemClickListener(new gridViewItemClick());
		tv_search.setOnClickListener(this);
		tv_search_start.setOnClickListener(this);
		back.setOnClickListener(this);

		cb_girl.setOnCheckedChangeListener(new CheckChangeListen());
		cb_boy.setOnCheckedChangeListener(new CheckChangeListen());
		cb_other.setOnCheckedChangeListener(new CheckChangeListen());
		cb_oursen.setOnCheckedChangeListener(new CheckChangeListen());
		cb_koral.setOnCheckedChangeListener(new CheckChangeListen());
		cb_china.setOnCheckedChangeListener(new CheckChangeListen());

	}

	/**
	 * A grid click toggles the language at that position. getView then redraws the cells from the
	 * list.
	 */
	private class gridViewItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			adpater.setIndex(position);
			adpater.notifyDataSetChanged();
		}
	}

	/**
	 * One shared dispatch on the view id routes each box to its setter.
	 */
	private class CheckChangeListen implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton cb, boolean checked) {
			switch (cb.getId()) {
			case R.id.cb_boy:
				setBoy(checked);
				break;
			case R.id.cb_girl:
				setGirl(checked);
				break;
			case R.id.cb_koral:
				setKoral(checked);
				break;
			case R.id.cb_oursen:
				setOursen(checked);
				break;
			case R.id.cb_china:
				setChina(checked);
				break;
			case R.id.cb_other:
				setOther(checked);
				break;

			}
		}

	}

	/**
	 * Adds the code only if absent and removes it only if present, so each list holds a code at
	 * most once; the other five setters follow the same pattern.
	 */
	void setBoy(boolean result) {
		if (result) {
			if (!genderList.contains(GENDER_BOY)) {
				genderList.add(GENDER_BOY);
			}
		} else {
			if (genderList.contains(GENDER_BOY)) {
				genderList.remove(GENDER_BOY);
			}
		}
	}

	void setGirl(boolean result) {
		if (result) {
			if (!genderList.contains(GENDER_GIRL)) {
				genderList.add(GENDER_GIRL);
			}
		} else {
			if (genderList.contains(GENDER_GIRL)) {
				genderList.remove(GENDER_GIRL);
			}
		}
	}

	void setOursen(boolean result) {
		if (result) {
			if (!areaList.contains(AREA_OUESEN)) {
				areaList.add(AREA_OUESEN);
			}
		} else {
			if (areaList.contains(AREA_OUESEN)) {
				areaList.remove(AREA_OUESEN);
			}
		}
	}

	void setChina(boolean result) {
		if (result) {
			if (!areaList.contains(AREA_CHINA)) {
				areaList.add(AREA_CHINA);
			}
		} else {
			if (areaList.contains(AREA_CHINA)) {
				areaList.remove(AREA_CHINA);
			}
		}
	}

	void setKoral(boolean result) {
		if (result) {
			if (!areaList.contains(AREA_KORAL)) {
				areaList.add(AREA_KORAL);
			}
		} else {
			if (areaList.contains(AREA_KORAL)) {
				areaList.remove(AREA_KORAL);
			}
		}
	}

	void setOther(boolean result) {
		if (result) {
			if (!areaList.contains(AREA_OHTER)) {
				areaList.add(AREA_OHTER);
			}
		} else {
			if (areaList.contains(AREA_OHTER)) {
				areaList.remove(AREA_OHTER);
			}
		}
	}

	/**
	 * Rebuilt on every search so ageList always holds exactly two entries, minimum then maximum.
	 */
	void setAge() {
		ageList.clear();
		ageList.add(String.valueOf(defaultSelectMin));
		ageList.add(String.valueOf(defaultSelectMax));
	}

	private class LauguageAdpater extends BaseAdapter {
		Holder holder;

		@Override
		public int getCount() {
			return lauguages.length == 0 ? 0 : lauguages.length;
		}

		@Override
		public Object getItem(int position) {
			return lauguages[position];
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		/**
		 * Toggles the language at the clicked position in langudgeList; getView draws the
		 * selected cells with white text.
		 */
		public void setIndex(int postion) {
			// The same position indexes both the display labels and Common.languages_server, so
			// the two arrays must line up in order and length.
			if (langudgeList.contains(Common.languages_server[postion])) {
				langudgeList.remove(Common.languages_server[postion]);
			} else {
				langudgeList.add(Common.languages_server[postion]);
			}
		}

		@Override
		public View getView(int postion, View view, ViewGroup parent) {
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(SearchActivity.this).inflate(
						R.layout.lauguage_item, null);
				holder.rb = (TextView) view.findViewById(R.id.textview);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			holder.rb.setText(lauguages[postion]);
			// Both branches set the background and the text color, because a recycled cell still
			// carries the styling of its previous position.
			if (langudgeList.contains(Common.languages_server[postion])) {
				holder.rb
						.setBackgroundResource(R.drawable.input_focus_bg);
				holder.rb.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				holder.rb
						.setBackgroundResource(R.drawable.input_bg);
				holder.rb.setTextColor(getResources().getColor(
						R.color.black));
			}
			return view;
		}

		class Holder {
			TextView rb;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			onBackPressed();
		} else if (v.getId() == R.id.tv_search) {
			Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
			// Opens the results with "search" set to "0" and no filter extras.
			intent.putExtra("search", "0");
			startActivity(intent);
		} else if (v.getId() == R.id.tv_search_start) {
			// Offline, an alert is shown and no search starts; online, the age range is copied
			// into ageList before the lists are packed.
			if(Util.isNetworkAvailable(this)){
				setAge();
				Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
				intent.putExtra("search", "1");
				intent.putStringArrayListExtra("langudge", langudgeList);
				intent.putStringArrayListExtra("age", ageList);
				intent.putStringArrayListExtra("area", areaList);
				intent.putStringArrayListExtra("gender", genderList);
				L.e("SearchActivity", "langudge="+langudgeList.toString()+"age="+ageList.toString()+"area="+areaList.toString()+"gender="+genderList.toString());
				startActivity(intent);
			}else {
				Util.showAlert(SearchActivity.this, getResources().getString(R.string.net_error));
			}
		}
	}

	@SuppressLint("NewApi")
	private void setAgeTvPosition(int maxAge, int minAge) {
		// When both bounds are equal the label moves only if they equal the lowest age, which
		// places it at x = 0; mX is still updated.
		if (maxAge == minAge) {
			mX = (maxAge - minAge) * seekNum / 2 + (minAge - defaultMinAge)
					* seekNum - Util.MeartTextWidth(ageTv.getText().toString().trim())
					- seekBar.getThumbWidth() * 2;
			if (maxAge == defaultMinAge) {
              
				ageTv.setX((maxAge - minAge) * seekNum / 2 + (minAge - defaultMinAge)
						* seekNum);
			}
		} else {
			// mX is the range midpoint in pixels from the bar start. Example: seekNum 20, min 18,
			// max 30 gives 12 × 20 / 2 = 120, and the label is set to 120 minus the text width
			// when it fits within seekBarWidth.
			mX = (maxAge - minAge) * seekNum / 2 + (minAge - defaultMinAge)
					* seekNum;

			      if ((minAge - defaultMinAge) * seekNum + ageTv.getWidth() <= seekBarWidth&&mX!=0) {
				ageTv.setX((maxAge - minAge) * seekNum / 2 + (minAge - defaultMinAge)
						* seekNum
						- Util.MeartTextWidth(ageTv.getText().toString().trim()));
			}

			// A label left within 20 dp of the edge is reset to (minAge − defaultMinAge) × seekNum
			// / 2. Example: min 20 with seekNum 20 gives −20 + 40 = 20 px.
			if (ageTv.getX() <= Util.dip2px(SearchActivity.this, 20)) {
				ageTv.setX((defaultMinAge - minAge) * seekNum / 2 + (minAge - defaultMinAge)
						* seekNum);
			}
		}

	}

}
