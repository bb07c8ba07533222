/*
 * Shows one news zone in a list. On creation it reads the zone id from the launching intent, may
 * start a reply, and asks NewsAction to fetch that zone; the result returns through onSucess or
 * onFail. The RefreshIng flag keeps a second fetch from starting while one is pending, and
 * onStopLoad clears it. While the activity lives, a registered receiver writes translated text
 * into the shown zone or its comments. onBackPressed hands the loaded zone back to the caller.
 */
package com.dalvotor.gaga.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.news.action.GetDataListener;
import com.dalvotor.gaga.news.action.NewsAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.pojo.Comment;
import com.dalvotor.sys.pojo.NewsObj;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailsActivity extends BaseActivity implements XListView.IXListViewListener, GetDataListener {

	private XListView listView;
	private NewsAdapter adapter;
	private ImageView back;
	private Button btn_square, btn_recommend;
	private NewsReceiver receiver;
	private LinearLayout no_data_layout;
	private TextView tv_nodata_hint;
	boolean isComment;
	List<NewsObj> newsObjs = new ArrayList<NewsObj>();
	private String zoneId;
	NewsAction action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		// Must be built before initView, which passes action to the adapter and gives the adapter
		// back to action.
		action = new NewsAction(this, 6);
		receiver = new NewsReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ZoneTranslate");
		filter.addAction("android.intent.action.CommentTranslate");
		// Paired with unregisterReceiver in onDestroy; Android throws if a receiver is
		// unregistered without having been registered.
		registerReceiver(receiver, filter);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void initData() {
		zoneId = getIntent().getStringExtra("zoneId");
		isComment = getIntent().getBooleanExtra("isComment", false);
		String commentedGagaId = getIntent().getStringExtra("commentedGagaId");
		String commentedNickname = getIntent().getStringExtra("commentedNickname");
		// The reply is requested before the first fetch starts.
		if (isComment) {
			action.addReply(this.zoneId, commentedGagaId, commentedNickname);
		}
		onRefresh();
	}

	@Override
	protected void initView() {

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.detail));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.list_news_details);
		// The adapter gets the same newsObjs list, so onSucess can refill that list and then call
		// notifyDataSetChanged to redraw.
		adapter = new NewsAdapter(this, 6, newsObjs, action);
		action.setAdapter(adapter);
		listView.setAdapter(adapter);
		no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
		tv_nodata_hint = (TextView) findViewById(R.id.tv_nodata_hint);
		btn_square = (Button) findViewById(R.id.btn_square);
		btn_recommend = (Button) findViewById(R.id.btn_recommend);
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("zoneid", zoneId);
		// With a loaded zone the caller gets RESULT_OK plus the zone parcel under "news". With
		// none it gets -2 and only the zone id.
		if (newsObjs.size() > 0) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("news", newsObjs.get(0));
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
		} else {
			setResult(-2, data);
		}
		super.onBackPressed();
	}

	private void initListener() {
		listView.setXListViewListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		btn_square.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btn_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * True from the start of a fetch until onStopLoad runs from either callback.
	 */
	private boolean RefreshIng;

	@Override
	public void onRefresh() {
		// Pull-to-refresh while a fetch is pending is ignored. If neither callback arrives, later
		// refreshes stay blocked.
		if (!RefreshIng) {
			RefreshIng = true;
			action.refreshOneZone(this, zoneId);
		}
	}

	@Override
	public void onLoadMore() {

	}

	private void onStopLoad() {
		RefreshIng = false;
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private class NewsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (StringUtil.equals(intent.getAction(), "android.intent.action.ZoneTranslate")) {
				String content = intent.getStringExtra("content");
				String zoneid = intent.getStringExtra("zoneid");
				List<NewsObj> objs = adapter.getNewsObjs();
				// Only the first zone whose id matches is updated; the break skips the rest.
				for (NewsObj newsObj : objs) {
					if (StringUtil.equals(newsObj.getZoneId(), zoneid)) {
						newsObj.setTranslationContent(content);
						newsObj.setTranslationContentFinished("1");
						break;
					}
				}
				adapter.notifyDataSetChanged();
			} else if (StringUtil.equals(intent.getAction(), "android.intent.action.CommentTranslate")) {
				String content = intent.getStringExtra("content");
				String zoneid = intent.getStringExtra("zoneid");
				String commentid = intent.getStringExtra("commentid");
				List<NewsObj> objs = adapter.getNewsObjs();
				// The outer loop has no break, so every zone with a matching id is searched. The
				// inner break stops at the first comment whose id matches.
				for (NewsObj newsObj : objs) {
					if (StringUtil.equals(newsObj.getZoneId(), zoneid)) {
						List<Comment> comments = newsObj.getComments();
						for (Comment comment : comments) {
							if (StringUtil.equals(comment.getCommentId(), commentid)) {
								comment.setTranslationConmment(content);
								comment.setTranslationConmmentFinished("1");
								break;
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSucess(Message message) {
		// Runs before the switch, so the flag and list indicators reset for any message code.
		onStopLoad();
		switch (message.what) {
		case 1:
			NewsObj newsObj = (NewsObj) message.obj;
			// A null zone or one without a gaga id leaves the list and visibility as they were.
			if (newsObj != null && newsObj.getGagaId() != null) {
				newsObjs.clear();
				newsObjs.add(newsObj);
				adapter.notifyDataSetChanged();
				no_data_layout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			break;
		// Code 2 shows the no-detail hint in place of the list.
		case 2:
			no_data_layout.setVisibility(View.VISIBLE);
			tv_nodata_hint.setText(R.string.no_zone_detail);
			listView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail() {
		// Shows the load-failure hint, hides the list, and re-enables refresh.
		onStopLoad();
		no_data_layout.setVisibility(View.VISIBLE);
		tv_nodata_hint.setText(R.string.load_fail);
		listView.setVisibility(View.GONE);
	}
}
