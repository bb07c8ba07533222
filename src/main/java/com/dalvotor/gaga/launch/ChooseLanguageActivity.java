/*
 * Shows the names in R.array.languages in a grid. A tap sends the matching code from
 * Common.languages_server to ChooseLanguageAction.chooseLanguage while the wait dialog is shown.
 * The action is built with this activity and getExtra is called before the grid exists. Both
 * callbacks only close the dialog, so whatever follows the choice happens inside the action. The
 * entry extra, default 1, hides the title bar and blocks back. Any other value shows the title
 * bar, and back reopens ChooseGenderActivity with the same entry.
 */
package com.dalvotor.gaga.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.action.ChooseLanguageAction;
import com.dalvotor.gaga.launch.action.LoginAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.util.Util;

public class ChooseLanguageActivity extends BaseActivity {
	ChooseLanguageAction action;
	private GridView grid;
	/**
	 * Index i here pairs with Common.languages_server[i]. The two arrays must stay in the same
	 * order, and the server array must be at least as long, or a tap throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] languages;
	private int entry;
	String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super. onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_language );
		action = new ChooseLanguageAction(this);
		action.getExtra();
		// Read after action.getExtra(), from the same intent that ChooseGenderActivity filled.
		entry = getIntent().getIntExtra("entry", 1);
		languages = getResources().getStringArray(R.array.languages);
		initView();

	}

	protected void initView() {
		grid = (GridView) findViewById(R.id.grid );
		grid.setAdapter( new MyAdapter());
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		if(entry==1){
			title_layout.setVisibility(View.GONE);
		}
		TextView title = (TextView) findViewById(R.id.title );
		title.setText(R.string.your_languages);
		ImageView back = (ImageView) findViewById(R.id.back );
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}
	@Override
	public void onBackPressed() {
		if(entry==1)
		{
			return;
		}
		Intent intent = new Intent(ChooseLanguageActivity.this,
				ChooseGenderActivity.class);
		intent.putExtra("entry", entry);
		startActivity(intent);
		finish();
	}

	 @Override
	 protected void onDestroy() {
	  super.onDestroy();
	 }
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			// A new TextView is built for every cell and convertView is ignored. Each cell is full
			// width and 60dp tall, converted to pixels by Util.dip2px.
			TextView view = new TextView(ChooseLanguageActivity.this);
			android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(
							ChooseLanguageActivity.this, 60));
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.language_selector);
			view.setText(languages[position]);
			view.setTextColor(getResources().getColor(
					R.color.confirm_dialog_text_normal_color));
			view.setTextSize(16);
			view.setGravity(Gravity.CENTER);
			view.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					language = Common.languages_server[position];
					// The dialog stays up until chooseLanguage calls onSucess or onFail, and each
					// of them cancels it.
					waitdialog.show();
					action.chooseLanguage(language, new LoginAction.LoginCallBack() {

						@Override
						public void onSucess() {
							waitdialog.cancel();
						}

						@Override
						public void onFail() {
							waitdialog.cancel();
						}
					});

				}
			});
			return view;
		}

	}

}
