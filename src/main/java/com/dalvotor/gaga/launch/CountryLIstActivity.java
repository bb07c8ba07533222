/*
 * Lists countries for picking and returns the chosen name, id and location code to the caller with
 * RESULT_OK. onCreate must run initView first, since the other two steps use its views. initData
 * then binds CountryLIstAdapter and asks CacheManager for the list in the given language, and
 * InitListener wires search, back, scroll-to-top and item taps. When data arrives, the full list
 * is sorted and, for type 1, cut to countries with isSms before the adapter gets it. Typing
 * filters the full list by name; clearing the text restores both lists.
 */
package com.dalvotor.gaga.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.news.action.GetDataListener;
import com.dalvotor.sys.cache.CacheManager;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.pojo.Country;
import com.dalvotor.sys.pojo.CountryListResponse;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.view.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryLIstActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private ProgressBar loading_progressbar;
	private ListView lv_country;
	private List<Country> commoncountrys = new ArrayList<Country>();
	private List<Country> countrys = new ArrayList<Country>();
	private List<Country> searchCountries = new ArrayList<Country>();
	private CountryLIstAdapter adapter;
	private ImageView iv_reset;
	private EditText et_country_search;
	private LinearLayout noresult_layout;
	private TextView tv_noresult_hint;
	/**
	 * With type 1, the lists are cut to SMS countries here and the adapter shows each country's
	 * "+" code.
	 */
	private int type;
	private String language;
	private Sidebar side_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super. onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_code );
		language = getIntent().getStringExtra("language");
		type=getIntent().getIntExtra("type", 0);
		initView();
		initData();
		InitListener();

	}

	private void InitListener() {
		back.setOnClickListener( this);
		et_country_search.addTextChangedListener( new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Every text change filters again from the full list.
				searchCountry(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		iv_reset.setOnClickListener(this);
		lv_country.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The adapter counts common rows first, so the position maps across both lists.
				Country country=(Country) adapter.getItem(position);
				Intent data=new Intent();
				data.putExtra("countryName",country.getCountryName());
				data.putExtra("countryId",country.getCountryId());
				data.putExtra("locationCode", country.getLocationCode());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	protected void searchCountry(String searchString) {
		if(StringUtil.isEmpty(searchString)) {
			adapter.setCommonCountryList(commoncountrys);
			adapter.setCountryList(countrys);
			lv_country.setVisibility(View. VISIBLE);
			noresult_layout.setVisibility(View. GONE);
		} else {
			// The same list object is reused; after the first search the adapter holds this
			// reference, so clearing it also empties the adapter's list until it is filled again.
			searchCountries.clear();
			for(Country country:countrys){
				// The search text is not lower-cased. So "fra" matches "France" through the
				// lower-cased name, and "Fra" through the name as written, but "FRA" matches
				// neither.
				if(country.getCountryName().toLowerCase().contains(searchString)|country.getCountryName().contains(searchString)){
					searchCountries.add(country);
				}
			}
			if(searchCountries.size()==0){
				tv_noresult_hint.setText(R.string.no_search_result );
				lv_country.setVisibility(View. GONE);
				noresult_layout.setVisibility(View. VISIBLE);
			}else{
				lv_country.setVisibility(View. VISIBLE);
				noresult_layout.setVisibility(View. GONE);

			}
			// While searching, the common section is emptied so that only matches show, with
			// positions starting at the full list.
			adapter.setCommonCountryList( new ArrayList<Country>());
			adapter.setCountryList(searchCountries);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString( R.string.choose_country ));
		back = (ImageView) findViewById(R.id.back );
		back.setVisibility(View. VISIBLE);
		et_country_search = (EditText) findViewById(R.id.et_country_search);
		loading_progressbar = (ProgressBar) findViewById(R.id.loading_progressbar );
		// Shown until the country list load reports success or failure.
		loading_progressbar.setVisibility(View. VISIBLE);
		lv_country = (ListView) findViewById(R.id.lv_country);
		noresult_layout = (LinearLayout) findViewById(R.id.noresult_layout);
		tv_noresult_hint = (TextView) findViewById(R.id.tv_noresult_hint);
		lv_country = (ListView) findViewById(R.id.lv_country );
		side_bar = (Sidebar) findViewById(R.id.side_bar );
		iv_reset = (ImageView) findViewById(R.id.iv_up_arrow);

	}

	@Override
	protected void initData() {
		// The adapter starts with the empty lists; the callback below replaces them through the
		// setters.
		adapter = new CountryLIstAdapter(this, commoncountrys,countrys,type);
		lv_country.setAdapter(adapter);
		side_bar.setListView(lv_country);
		CacheManager.getInstance(this).getCountryList( new GetDataListener() {

			@Override
			public void onSucess(Message message) {
				loading_progressbar.setVisibility(View. GONE);
				final CountryListResponse response = (CountryListResponse) message.obj;
				// The fields now refer to the response's lists, so later searches filter this
				// data.
				commoncountrys = response.getCommoncountrys();
				countrys = response.getCountrys();
				// Sorted by Country's natural ordering. The adapter shows a header wherever the
				// sort key changes between neighbours, so this order decides where the headers
				// appear.
				Collections.sort(countrys);
				if (type == 1)
					checkCountryList();
				adapter.setCommonCountryList(commoncountrys);
				adapter.setCountryList(countrys);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail() {
				// On failure the lists stay empty and only the progress bar is hidden.
				loading_progressbar.setVisibility(View. GONE);

			}
		}, language);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_up_arrow:
				lv_country.setSelection(0);
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Keeps only countries with isSms(), in filtered copies. The lists taken from the response stay
	 * whole: CacheManager saves that response after this screen has used it.
	 */
	private void checkCountryList() {
		countrys = smsOnly(countrys);
		commoncountrys = smsOnly(commoncountrys);
	}

	/**
	 * Builds a new list and leaves the input untouched; an empty input gives an empty list.
	 */
	private static List<Country> smsOnly(List<Country> list) {
		List<Country> tmpList = new ArrayList<Country>();
		for (Country country : list) {
			if (country.isSms())
				tmpList.add(country);
		}
		return tmpList;
	}


}
