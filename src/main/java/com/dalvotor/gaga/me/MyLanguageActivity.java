/*
 * Shows the labels from the languages string array in a grid and highlights the entry whose server
 * id in Common.languages_server matches the current user's language id. The two arrays are read by
 * the same position, so their entries must line up. A tap moves the highlight at once, shows the
 * wait dialog and sends the chosen server id through ApiImpl.UserLang. mIndex and mPrevIndex are
 * shared between the adapter's click handler and the API callback. On success the user, the saved
 * language and the app locale are updated, then MenuActivity is started and this screen finishes.
 */
package com.dalvotor.gaga.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.cache.CacheManager;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.Util;

public class MyLanguageActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private GridView grid;
	private ImageView back;

	MyAdapter adapter;

	private String[] languages;
	private String language;
	/**
	 * Stays -1 when no server id matches the user's language, and then no cell is highlighted.
	 */
	int mIndex = -1;// 被选择的项的index值。
	/**
	 * Holds the highlight from before the latest tap, so a failed request can put it back.
	 */
	private int mPrevIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_languages);
		languages = getResources().getStringArray(R.array.languages);
		initView();
	}

	@Override
	protected void initView() {
		grid = (GridView) findViewById(R.id.grid);
		adapter = new MyAdapter();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.your_languages));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		// The loop has no break, so if one id appears twice the last matching position wins.
		for (int i = 0; i < Common.languages_server.length; i++) {
			if (GaGaApplication.getInstance().getUser_2().getLangId().equalsIgnoreCase(Common.languages_server[i])) {
				mIndex = i;
			}
		}
		// The adapter is attached only after mIndex is known, so the first draw already shows the
		// highlight.
		grid.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count comes from the display labels, but a click also indexes
			// Common.languages_server by position, so that array must be at least this long.
			return languages.length;
		}

		@Override
		public Object getItem(int position) {
			return languages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new TextView is built on every call and convertView is never reused, so each
			// notifyDataSetChanged redraws every cell with the right background.
			TextView view = new TextView(MyLanguageActivity.this);
			AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Util.dip2px(
							MyLanguageActivity.this, 60));
			view.setLayoutParams(mLayoutParams);
			view.setText(languages[position]);
			view.setTextColor(getResources().getColor(R.color.confirm_dialog_text_normal_color));
			view.setTextSize(16);
			view.setGravity(Gravity.CENTER);
			if (mIndex == position) {
				view.setBackgroundResource(R.drawable.choose_language_press);
			} else {
				view.setBackgroundResource(R.drawable.language_selector);
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The highlight moves before the server answers. If the request fails or
					// returns a nonzero code, the previous highlight is restored.
					mPrevIndex = mIndex;
					mIndex = position;
					adapter.notifyDataSetChanged();

					// For example, tapping position 2 sends Common.languages_server[2] and passes
					// the label languages[2] along.
					language = Common.languages_server[position];
					String languageMess = languages[position].toString();
					waitdialog.show();
					setLangudge(language, languageMess);
				}
			});

			return view;
		}

	}

	void setLangudge(final String langId, final String languageMess) {
		final String gagaId = GaGaApplication.getInstance().getUser_2()
				.getGagaId();
		// The wait dialog opened by the click is closed in both callbacks below.
		grid.setFocusable(false);
		ApiImpl mApiImpl = new ApiImpl(MyLanguageActivity.this);
		mApiImpl.UserLang(gagaId, langId, new ApiCallback<String>() {
			@Override
			public void onSucess(int mBusinessRescode, String mResponse) {
				waitdialog.cancel();

				// A business code of 0 means success; any other code takes the restore branch.
				if (mBusinessRescode == 0) {
					CacheManager.getInstance(MyLanguageActivity.this).clearMeetDataCatch();		// 清除cacheMeet中的缓存
					// The new id is stored on the user object and saved before the locale is
					// switched. The updated user is then written back to the application before
					// MenuActivity opens.
					User us = GaGaApplication.getInstance().getUser_2();
					us.setLangId(langId);
					// 用户所选语言
					Util.SaveLanguage(MyLanguageActivity.this, langId);
					Util.ChangeLanguage(MyLanguageActivity.this, langId);
					GaGaApplication.getInstance().setUser(us);

					Intent in = new Intent(MyLanguageActivity.this,MenuActivity.class);
					startActivity(in);
					finish();
				} else {
					mIndex = mPrevIndex;
					adapter.notifyDataSetChanged();
				}

			}
			
			@Override
			public void onFailure(int mFailureType) {
				waitdialog.cancel();
				mIndex = mPrevIndex;
				adapter.notifyDataSetChanged();
			}
		});
	}
}
