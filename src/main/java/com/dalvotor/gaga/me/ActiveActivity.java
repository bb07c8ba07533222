/*
 * Shows a paged list of activities with pull-to-refresh and load-more, and opens a detail screen
 * when a row is tapped. Refresh asks for page 1 and replaces the list, while load-more asks for
 * the next page and appends it. The RefreshIng and LoadIng flags stop a second request of the same
 * kind while one is running, and onStopLoad, called from each request's onFinish, clears both
 * flags and ends every loading indicator. An EmptyRefreshLayout takes the list's place when there
 * are no results or loading fails, and pulling it runs the same refresh.
 */
package com.dalvotor.gaga.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.pojo.Active;
import com.dalvotor.sys.pojo.ActiveResponse;
import com.dalvotor.sys.view.XListView;
import com.dalvotor.sys.view.refreshlistview.EmptyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ActiveActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private ApiImpl apiimpl;
	/**
	 * Shared with the adapter at construction; refresh replaces this reference, so it must be
	 * handed back to the adapter each time.
	 */
	private List<Active> actionList = new ArrayList<Active>();
	private ImageView back;

	private XListView lv_activitys;
	private ActiveAdapter adapter;

	/**
	 * The last page requested; it is reset to 1 on refresh and rolled back after a failed or empty
	 * load-more.
	 */
	int pageNo;

	private EmptyRefreshLayout noresult_layout;
	private boolean LoadIng;
	private boolean RefreshIng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active);
		apiimpl = new ApiImpl(this);
		initView();
		initListener();
		// Starts the list's own refresh when the screen opens, so no separate first load is made
		// here.
		lv_activitys.autoRefresh();
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title)).setText(R.string.active);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		noresult_layout=(EmptyRefreshLayout) findViewById(R.id.noresult_layout);
		adapter=new ActiveAdapter(actionList, this);
	
		
		
		lv_activitys = (XListView) findViewById(R.id.lv_activitys);
		lv_activitys.setAdapter(adapter);

	}

	private void initListener() {
		back.setOnClickListener(this);
		lv_activitys.setSelector(R.drawable.application_bg_selector);
		lv_activitys.setXListViewListener(this);
		lv_activitys.setPullLoadEnable(true);
		lv_activitys.setPullRefreshEnable(true);
		lv_activitys.setOnItemClickListener(this);
		noresult_layout.setOnRefreshListener(new EmptyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefesh() {
				ActiveActivity.this.onRefresh();
			}
		});
	}

	@Override
	public void onRefresh() {
		if (!RefreshIng) {
			RefreshIng = true;
			pageNo = 1;
			apiimpl.actionList(pageNo, new ApiCallback<ActiveResponse>() {

				@Override
				public void onSucess(int code, ActiveResponse t) {
					if (code == 0 && t != null) {
						 actionList.clear();
						// The list is replaced by the server's list, not filled in place, which is
						// why setActives is called below before notifying.
						actionList = t.getActionList();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// An empty first page swaps the list for the empty-state view;
								// otherwise the list is shown again in case an earlier refresh had
								// hidden it.
								if (actionList.size() == 0) {
									noresult_layout
											.setText(R.string.no_active);
									noresult_layout
											.setImage(R.drawable.empty_common);
									noresult_layout
											.setVisibility(View.VISIBLE);
									lv_activitys.setVisibility(View.GONE);
								} else {
									lv_activitys.setVisibility(View.VISIBLE);
									noresult_layout
											.setVisibility(View.GONE);
								}
								adapter.setActives(actionList);
								adapter.notifyDataSetChanged();
							}
						});
					} else if (code == 105) {
						noresult_layout
						.setText(R.string.no_active);
						noresult_layout.setImage(R.drawable.empty_common);
						noresult_layout.setVisibility(View.VISIBLE);
						lv_activitys.setVisibility(View.GONE);
					
					}
				}

				@Override
				public void onFailure(int code) {
					super.onFailure(code);
					noresult_layout
					.setText(R.string.load_fail);
					noresult_layout.setImage(R.drawable.load_fail);
					noresult_layout.setVisibility(View.VISIBLE);
					lv_activitys.setVisibility(View.GONE);
				}

				@Override
				public void onFinish() {
					onStopLoad();
				}
			});
		}
	}

	@Override
	public void onLoadMore() {
		if (!LoadIng) {
			LoadIng = true;
			// The page is advanced before the request; if it fails or returns code 105, it is
			// rolled back so the next load-more asks for the same page again. For example, 3
			// becomes 4, the request fails, and it returns to 3.
			pageNo++;
			apiimpl.actionList(pageNo, new ApiCallback<ActiveResponse>() {
				@Override
				public void onSucess(int code, ActiveResponse t) {
					if (code == 0 && t != null) {
						actionList.addAll(t.getActionList());
						adapter.setActives(actionList);
						adapter.notifyDataSetChanged();
					} else if (code == 105) {
						pageNo--;
					}
				}

				@Override
				public void onFailure(int code) {
					super.onFailure(code);
					pageNo--;
				}

				@Override
				public void onFinish() {
					onStopLoad();
				}
			});
		}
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

	/**
	 * Clears both flags together, so the end of either request type unlocks both refresh and
	 * load-more.
	 */
	private void onStopLoad() {
		LoadIng = false;
		RefreshIng = false;
		lv_activitys.stopRefresh();
		lv_activitys.stopLoadMore();
		noresult_layout.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Active active=(Active)parent.getAdapter().getItem(position);
		// Setting news to 1 changes the row's view type in the adapter, so notifying redraws it
		// with the read layout.
		active.setNews(1);
		adapter.notifyDataSetChanged();
		// The detail request is sent with no callback, so its result is not used here.
		apiimpl.actionDetail(id, null);
		Bundle bundle=new Bundle();
		// The key "active" must match the one ActiveDetialActivity reads back.
		bundle.putSerializable("active", active);
		Intent intent=new Intent(this,ActiveDetialActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		

	}
}
