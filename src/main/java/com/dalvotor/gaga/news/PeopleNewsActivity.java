/*
 * Shows a news list for one user in a NewsFragment placed in fl_mynew_content, shaped by the
 * "entry" extra (default 4). Entry 4 gets the my_zones title, the more-action button and the
 * write-mood button. Other values get a nickname title, and entry 5 also hides write-mood and
 * passes gagaid to the fragment. Results from the write-mood screen (request 111) and request 333
 * change the fragment's list in place. A receiver live from onCreate to onDestroy commits each
 * finished upload and marks it in the adapter. Back with entry 4 copies the newest item onto the
 * application's user.
 */
package com.dalvotor.gaga.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.NewsObj;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.view.MyNewsDialog;

import java.util.List;

public class PeopleNewsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Found in initView and given click listeners in InitListener, so that order in onCreate
	 * matters.
	 */
	private ImageView back, iv_write_mood, moreActionIv;
	/**
	 * 4 or 5 pick the branches below; any other value takes each non-4 branch but passes an empty
	 * id like 4.
	 */
	private int entry;
	private String gagaid, nickname;
	private NewsFragment newsFragment;
	private UploadCompleteReceiver receiver;
	private MyNewsDialog newsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout so an upload finishing during setup still reaches the
		// receiver; onDestroy unregisters this same instance.
		receiver = new UploadCompleteReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.UploadComplete");
		registerReceiver(receiver, filter);
		setContentView(R.layout.activity_people_news);
		// Read before initView, which branches on it.
		entry = getIntent().getIntExtra("entry", 4);
		gagaid = getIntent().getStringExtra("gagaid");
		nickname = getIntent().getStringExtra("nickname");
		initView();
		InitListener();
		setFragment();
		personalSet();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		moreActionIv = (ImageView) findViewById(R.id.iv_more_action);
		if (entry == 4) {
			title.setText(getString(R.string.my_zones));
			moreActionIv.setVisibility(View.VISIBLE);
		} else {
			String format = String.format(
					getString(R.string.person_news), nickname);
			title.setText(format);
		}
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		iv_write_mood = (ImageView) findViewById(R.id.iv_mynews_write_mood);
	}

	/**
	 * The dialog is built and styled once, then reused; the click listener is set again on every
	 * show.
	 */
	void showDialog() {
		if (newsDialog == null) {
			newsDialog = new MyNewsDialog(this, R.style.age_dialog_style);
			Window win = newsDialog.getWindow();
			win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			win.setWindowManager(mWindowManager, null, null);
			newsDialog.setCanceledOnTouchOutside(true);
			win.setWindowAnimations(R.style.dialog_down_up_animation);
		}

		newsDialog.show();
		newsDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.message_button) {
					Intent intent = new Intent(PeopleNewsActivity.this,
							NewsMessageActivity.class);
					startActivity(intent);
					newsDialog.dismiss();
				} else if (v.getId() == R.id.cancel_button) {
					newsDialog.dismiss();
				}
			}
		});
	}

	private void InitListener() {
		back.setOnClickListener(this);
		iv_write_mood.setOnClickListener(this);
		moreActionIv.setOnClickListener(this);
	}

	private void personalSet() {
		if (entry == 4) {
			iv_write_mood.setVisibility(View.VISIBLE);
		} else if (entry == 5) {
			iv_write_mood.setVisibility(View.GONE);
		}
	}

	private void setFragment() {
		FragmentManager fm = this.getSupportFragmentManager();
		// After recreation the fragment already sits in the container, so reusing it avoids
		// stacking a second one.
		newsFragment = (NewsFragment) fm.findFragmentById(R.id.fl_mynew_content);
		if (newsFragment == null) {
			FragmentTransaction ft = fm.beginTransaction();
			if (entry == 5) {
				// Only entry 5 passes gagaid; other entries pass "".
				newsFragment = NewsFragment.newInstance(entry, gagaid);
			} else {
				newsFragment = NewsFragment.newInstance(entry, "");
			}
			ft.replace(R.id.fl_mynew_content, newsFragment);
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.iv_mynews_write_mood:
			goWriteMood();
			break;
		case R.id.iv_more_action:
			showDialog();
			break;
		}

	}

	/**
	 * 返回前把最新一条动态的内容和缩略图记到当前用户上。
	 */
	@Override
	public void onBackPressed() {
		// Example: first item with images [a, b] stores its content and thumbnail a; with no
		// images the thumbnail is ""; an empty list stores null for both.
		if (entry == 4) {
			List<NewsObj> newsObjs = newsFragment.getAdapter().getNewsObjs();
			if (newsObjs.size() > 0) {
				NewsObj newsObj = newsObjs.get(0);
				User user = GaGaApplication.getInstance().getUser_2();
				user.setLastZoneContent(newsObj.getContent());
				List<String> images = newsObj.getImages();
				String image = "";
				if (images.size() > 0) {
					image = images.get(0);
				}
				user.setLastZoneThumbnailUrl(image);
			} else {
				User user = GaGaApplication.getInstance().getUser_2();
				user.setLastZoneContent(null);
				user.setLastZoneThumbnailUrl(null);
			}
			// Set before super.onBackPressed finishes the activity, so the caller receives
			// RESULT_OK.
			setResult(RESULT_OK);

		}
		super.onBackPressed();
	}

	/**
	 * 跳转到写心情页面
	 */
	private void goWriteMood() {
		Intent intent = new Intent(this, WriteMoodActivity.class);
		// 111 is the request code matched in onActivityResult.
		startActivityForResult(intent, 111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 111 && resultCode == RESULT_OK) {
			NewsObj newsObj = data.getParcelableExtra("uploadingZone");
			List<String> images = newsObj.getImages();
			// Items with images go through the application's uploading slot and the adapter;
			// text-only items just trigger a fragment refresh.
			if (images.size() > 0) {
				GaGaApplication.getInstance().setUploadingNews(newsObj);
				newsFragment.getAdapter().refreshUploadNews();
			} else {
				newsFragment.startRefresh(700);
			}
		} else if (requestCode == 333 && data != null) {
			String zoneid = data.getStringExtra("zoneid");
			List<NewsObj> newsObjs = newsFragment.getNewsObjs();
			if (resultCode == RESULT_OK) {
				NewsObj obj = data.getParcelableExtra("news");
				// Replacing at index i keeps the edited item's position; only the first match
				// changes.
				for (int i = 0; i < newsObjs.size(); i++) {
					if (newsObjs.get(i).getZoneId().equals(zoneid)) {
						newsObjs.remove(i);
						newsObjs.add(i, obj);
						break;
					}
				}
				newsFragment.getAdapter().notifyDataSetChanged();
			} else if (resultCode == -2) {
				// 该动态已被删除
				for (NewsObj newsObj : newsObjs) {
					if (newsObj.getZoneId().equals(zoneid)) {
						newsObjs.remove(newsObj);
						break;
					}
				}
				// The adapter is notified even when no zoneid matched.
				newsFragment.getAdapter().notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class UploadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				final String zoneId = intent.getStringExtra("zoneId");
				ApiImpl api = new ApiImpl(context);
				String id = GaGaApplication.getInstance().getUser_2()
						.getGagaId();
				api.ZoneCommitPublish(id, zoneId, 1,
						new ApiCallback<String>() {

							@Override
							public void onSucess(int status, String response) {
								// Only status 0 marks the upload done and drops it from the
								// application's uploading list; the print shows how many are left.
								if (status == 0) {
									newsFragment.getAdapter()
											.changeUploadNewsState(zoneId);
									GaGaApplication.getInstance()
											.removeUploadedNews(zoneId);
									System.out
											.println("UploadingList_UploadCompleteReceiver:"
													+ GaGaApplication
															.getInstance()
															.getUploadingList()
															.size());
								}
							}
						});
			}
		}
	}


}
