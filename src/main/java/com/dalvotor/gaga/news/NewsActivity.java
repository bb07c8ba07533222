package com.dalvotor.gaga.news;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.FragmentAdapter;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.NewsMessageDao;
import com.dalvotor.sys.pojo.NewsObj;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;// 选项卡
	private TextView square, friends_circle, recommend;
	private ImageView cursor, iv_news_write_mood;
	private ImageView back;
	private int currentIndex = 0;
	boolean isAnim;
	TextView title;
	private int cursorWidth, screenWidth, dap, xoffset;
	private NewsFragment squareFragment, friendsFragment, recommendFragment;
	private FragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> fragList;
	private UploadCompleteReceiver receiver;
	private View newsMessageView;
	private TextView newsMessageTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new UploadCompleteReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.UploadComplete");
		filter.addAction("ation_news_message");
		registerReceiver(receiver, filter);
		setContentView(R.layout.activity_news);
		initView();
		initListener();
		initData();
	}

	@Override
	protected void initView() {
		newsMessageTv = (TextView) findViewById(R.id.tv_message_hint);
		newsMessageView = findViewById(R.id.ll_news_message);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.trends));
		back = (ImageView) findViewById(R.id.back);
		iv_news_write_mood = (ImageView) findViewById(R.id.iv_news_write_mood);
		back.setVisibility(View.VISIBLE);
		square = (TextView) findViewById(R.id.tv_news_square);
		friends_circle = (TextView) findViewById(R.id.tv_news_friends_circle);
		recommend = (TextView) findViewById(R.id.tv_news_recommend);
		cursor = (ImageView) findViewById(R.id.iv_news_cursor);
		viewPager = (ViewPager) findViewById(R.id.vp_news);
	}

	private void initListener() {
		back.setOnClickListener(this);
		title.setOnClickListener(this);
		iv_news_write_mood.setOnClickListener(this);
		square.setOnClickListener(this);
		friends_circle.setOnClickListener(this);
		recommend.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		newsMessageView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		screenWidth = Util.getScreenWidth(this);
		cursorWidth = (screenWidth / 3) / 4 * 3;
		dap = ((screenWidth / 3) - cursorWidth) / 2;
		xoffset = dap * 2 + cursorWidth;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cursorWidth, Util.dip2px(this, 3));
		params.setMargins(dap, 0, 0, 0);
		params.addRule(RelativeLayout.BELOW, R.id.ll_news_title);
		cursor.setLayoutParams(params);
		fragList = new ArrayList<Fragment>();
		squareFragment = NewsFragment.newInstance(1, "");
		friendsFragment = NewsFragment.newInstance(2, "");
		recommendFragment = NewsFragment.newInstance(3, "");
		fragList.add(squareFragment);
		fragList.add(friendsFragment);
		fragList.add(recommendFragment);
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragList);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			long currenttime = System.currentTimeMillis();
			if (currenttime - firstclicktime < 1000) {
				firstclicktime = 0;
				int currentItem = viewPager.getCurrentItem();// 当前列表
				NewsFragment fragment = (NewsFragment) fragList.get(currentItem);
				fragment.scrollToTop();
			}
			firstclicktime = currenttime;
			break;
		case R.id.back:
			finish();
			break;
		case R.id.ll_news_message:
			goSystemMessage();
			break;
		case R.id.tv_news_square:
			isAnim = true;
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_news_friends_circle:
			isAnim = true;
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_news_recommend:
			isAnim = true;
			viewPager.setCurrentItem(2);
			break;
		case R.id.iv_news_write_mood:
			goWriteMood();
			break;
		default:
			break;
		}
	}

	long firstclicktime = 0;

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void goWriteMood() {
		Intent intent = new Intent(this, WriteMoodActivity.class);
		startActivityForResult(intent, 111);
	}

	private void goSystemMessage() {
		Intent intent = new Intent(this, NewsMessageActivity.class);
		startActivity(intent);
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int position) {
			if (isAnim) {// 点击按钮之后，进行动画
				ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cursor, "x",
						new float[] { xoffset * position + dap });
				objectAnimator.setDuration(200);
				if (objectAnimator != null)
					objectAnimator.start();
			}
			currentIndex = position;// 覆盖掉之前的cur的值
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {

			if (!isAnim) {// 拖动viewpager
				// 当前要显示的页面
				if (position == currentIndex) {
					cursor.setX(xoffset * position + dap + screenWidth / 3 * offset);
				} else if (position < currentIndex) {// 返回上一个
					cursor.setX(currentIndex * xoffset + dap - screenWidth / 3 * (1 - offset));
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (arg0 == 0) {
				isAnim = false;
			}
		}
	}

	@Override
	protected void onResume() {
		setNewsCount();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 111 && resultCode == RESULT_OK) {
			NewsObj newsObj = (NewsObj) data.getParcelableExtra("uploadingZone");
			List<String> images = newsObj.getImages();
			if (squareFragment != null) {
				if (images.size() > 0) {
					GaGaApplication.getInstance().setUploadingNews(newsObj);
					// 发布动态后马上刷新界面
					squareFragment.getAdapter().refreshUploadNews();
				} else {
					// 发布动态后马上刷新界面
					squareFragment.startRefresh(700);
				}
			}
		} else if (requestCode == 333 && data != null) {
			String zoneid = data.getStringExtra("zoneid");
			int currentItem = viewPager.getCurrentItem();// 当前列表
			NewsFragment fragment = (NewsFragment) fragList.get(currentItem);
			List<NewsObj> newsObjs = fragment.getNewsObjs();
			// 刷新数据
			if (resultCode == RESULT_OK) {
				NewsObj obj = (NewsObj) data.getParcelableExtra("news");
				for (int i = 0; i < newsObjs.size(); i++) {
					if (newsObjs.get(i).getZoneId().equals(zoneid)) {
						newsObjs.remove(i);
						newsObjs.add(i, obj);
						break;
					}
				}
				fragment.getAdapter().notifyDataSetChanged();
			} else if (resultCode == -2) {// 动态已不存在
				for (NewsObj newsObj : newsObjs) {
					if (newsObj.getZoneId().equals(zoneid)) {
						newsObjs.remove(newsObj);
						break;
					}
				}
				fragment.getAdapter().notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 监听动态消息和发布完成的广播：更新消息数，或将上传完成的动态改为已发布状态
	 */
	private class UploadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ation_news_message")
					&& (StringUtil.equals(intent.getStringExtra("cmd_value"),
							"6") || StringUtil.equals(
							intent.getStringExtra("cmd_value"), "7") || StringUtil
							.equals(intent.getStringExtra("cmd_value"), "8"))) {
				setNewsCount();

			} else if (intent.getAction().equals("android.intent.action.UploadComplete")) {
				if (intent != null) {
					final String zoneId = intent.getStringExtra("zoneId");
					final ApiImpl api = new ApiImpl(context);
					api.ZoneCommitPublish(GaGaApplication.getInstance().getUser_2().getGagaId(), zoneId, 1, new ApiCallback<String>() {
						@Override
						public void onSucess(int status, String response) {
							if (status == 0) {
								int currentItem = viewPager.getCurrentItem();// 当前列表
								NewsFragment fragment = (NewsFragment) fragList.get(currentItem);
								// 修改zoneId的状态
								fragment.getAdapter().changeUploadNewsState(zoneId);
								GaGaApplication.getInstance().removeUploadedNews(zoneId);
								System.out.println("UploadingList_UploadCompleteReceiver:" + GaGaApplication.getInstance().getUploadingList().size());
							}
						}
					});
				}
			}
		}
	}

	void setNewsCount() {
		NewsMessageDao newsDao = new NewsMessageDao(getBaseContext());
		int count = newsDao.getUnreadNewsCount();
		if (count > 0) {
			newsMessageView.setVisibility(View.VISIBLE);
			String newsStr = null;
			if (count > 99) {
				newsStr = String.format(getResources().getString(R.string.news_message_hint), "99+");
			} else {
				newsStr = String.format(getResources().getString(R.string.news_message_hint), String.valueOf(count));
			}
			newsMessageTv.setText(newsStr);
		} else {
			newsMessageView.setVisibility(View.GONE);
		}
	}

}
