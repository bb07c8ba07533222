package com.dalvotor.gaga.chat.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.cards.listener.ReturnDataList;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.adapter.SearchGroupListAdapter;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Searches groups by keyword and shows the results a page at a time. The search action reports
 * back through ReturnListData, passing the same flag the search was started with.
 */
public class SearchGroupActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, ReturnDataList {

	private ImageView backIv;
	private EditText et_search;
	TextView searchTv;
	private XListView listView;
	private View nodataView;
	MyGroupAction action;
	SearchGroupListAdapter adapter;
	private int pageNo = 1;
	boolean isLoadingMore = false;
	private ArrayList<Group> searchList = new ArrayList<Group>();
	private boolean isFisrtIn = true;

	ImageView deleteIv;

	/**
	 * These flags are passed to the search and returned in ReturnListData. REFRESH replaces the
	 * shown results and LOADMORE appends to them.
	 */
	final int REFRESH = 0, LOADMORE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_group);
		initViews();
		setListen();

	}

	void initViews() {
		action = new MyGroupAction(this);
		nodataView = findViewById(R.id.no_data_hint);
		backIv = (ImageView) findViewById(R.id.back_imageview);
		listView = (XListView) findViewById(R.id.xlv_search);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		adapter = new SearchGroupListAdapter(this);

		searchTv = (TextView) findViewById(R.id.tv_search);
		deleteIv = (ImageView) findViewById(R.id.iv_delete);
		listView.setVisibility(View.GONE);
		et_search = (EditText) findViewById(R.id.et_search_content);
		listView.setAdapter(adapter);

		findViewById(R.id.rl_search_layout).setVisibility(View.VISIBLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}

	void setListen() {
		listView.setOnItemClickListener(new ListItemClick());
		searchTv.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					deleteIv.setVisibility(View.VISIBLE);
				} else {
					deleteIv.setVisibility(View.GONE);

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}

		});
		backIv.setOnClickListener(this);
		deleteIv.setOnClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	public void ReturnListData(ArrayList dataList, int flag) {
		switch (flag) {
		case REFRESH:
			searchList.clear();
			searchList.addAll(dataList);
			adapter.setList(searchList);
			adapter.notifyDataSetChanged();
			break;
		case LOADMORE:
			// Every answer clears isLoadingMore, so the next onLoadMore asks for the next page. An
			// empty page also steps pageNo back: if page 3 comes back empty, pageNo returns to 2
			// and the next load-more requests 3 again.
			isLoadingMore = false;
			if (dataList.size() <= 0) {
				pageNo--;
			}
			searchList.addAll(dataList);
			adapter.setList(searchList);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// This runs for every flag, so the wait dialog and the list's loading indicators always
		// stop.
		waitdialog.cancel();
		onStopLoad();
	}

	void startSearch(int flag) {
		if (isFisrtIn)
			waitdialog.show();
		// The adapter receives the same trimmed key that is sent with the request.
		adapter.setSearchKey(et_search.getText().toString().trim());
		action.startSearchNetGroup(flag, SearchGroupActivity.this, pageNo, et_search.getText().toString().trim());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_imageview) {
			this.onBackPressed();
		} else if (v.getId() == R.id.tv_search) {
			if (StringUtil.isEmpty(et_search.getText().toString())) {
				Util.showAlert(this, getResources().getString(R.string.search_group));
			} else {
				firstTime = System.currentTimeMillis();
				// A new search always restarts at page 1, and REFRESH discards earlier results.
				pageNo = 1;
				startSearch(REFRESH);
			}
		} else if (v.getId() == R.id.iv_delete) {
			et_search.setText("");
		}
	}

	void onStopLoad() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
		listView.stopRefresh();
		listView.stopLoadMore();

		// With no rows, the list is hidden and the no-data hint is shown in its place.
		if (adapter.getCount() > 0) {
			listView.setVisibility(View.VISIBLE);
			nodataView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			nodataView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		startSearch(REFRESH);
	}

	@Override
	public void onLoadMore() {
		// pageNo advances only when no load-more is marked in progress.
		if (!isLoadingMore) {
			pageNo += 1;
		}
		isLoadingMore = true;
		startSearch(LOADMORE);
	}

	private long firstTime;

	public class ListItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions include one leading row ahead of the adapter's items, so the adapter
			// index is one less.
			Group group = (Group) adapter.getItem(position - 1);
			String isJoin = group.getIsJoin();
			// Groups the user has joined open the chat; any other group opens its info page.
			if (isJoin.equals(Common.HAVE_JOIN)) {
				action.IntentToGroupChat(group);
			} else {
				action.IntentToGroupInfo(group);
			}
		}
	}

}
