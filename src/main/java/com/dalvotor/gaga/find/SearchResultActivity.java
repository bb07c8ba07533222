/*
 * Shows paged user search results in one of two modes, picked by the "search" intent extra. With
 * "1" it runs a filter search at once from the age, language, area and gender lists in the intent;
 * any other value shows a name box and waits for the search button. Every request goes through
 * startSearch with the current pageNo and firstTime. Successful pages are appended to searchList
 * and handed to the adapter, and a button search clears the list first. Pull-to-load calls
 * onLoadMore, which moves to the next page; a page with fewer than 20 users turns loading off.
 */
package com.dalvotor.gaga.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.gaga.find.peoplepage.adapter.SearchResultListAdapter;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.pojo.search.SearchResult;
import com.dalvotor.sys.pojo.search.SearchResultResponse;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	public static final String SEARCHFLAG = "search";
	public static final String SEARCH_AGE = "age";		// 年龄
	public static final String SEARCH_LAN = "langudge";	// 語言
	public static final String SEARCH_AREA = "area";	// 地區
	public static final String SEARCH_GENDER = "gender";// 性別

	private Intent intent;
	/**
	 * 年龄
	 */
	private ArrayList<String> ageList = new ArrayList<String>();
	/**
	 * 性别
	 */
	private ArrayList<String> genderList = new ArrayList<String>();
	/**
	 * 语言
	 */
	private ArrayList<String> langudgeList = new ArrayList<String>();
	/**
	 * 地区
	 */
	private ArrayList<String> areaList = new ArrayList<String>();
	
	private ImageView backIv;
	private XListView listView;
	private EditText et_search;

	/**
	 * Page number sent to the server, starting at 1; a button search resets it and each load-more
	 * increments it.
	 */
	private int pageNo = 1;
	private String searchFlag = "0";
	boolean isLoadingMore = false;
	private ArrayList<SearchResult> searchList = new ArrayList<SearchResult>();
	SearchResultListAdapter adapter;
	TextView  searchTv;
	/**
	 * While true, the next successful name-search page replaces searchList instead of appending to
	 * it; onLoadMore sets it back to false.
	 */
	private boolean isClickSearch=false;
	ImageView deleteIv;
	/**
	 * The wait dialog is shown only while this is true; the first successful page clears it, so
	 * later load-more requests run without the dialog.
	 */
	private boolean isFisrtIn=true;
	/**
	 * Timestamp sent with every page request; it is fixed when a search starts and kept across
	 * load-more calls, so all pages of one search carry the same value.
	 */
	private long firstTime;
	private View nodataView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		 setContentView(R.layout.activity_search_result);
		 initViews();
		 setListen();
	}
	
	
	void initViews(){
		intent = getIntent();
		nodataView = findViewById(R.id.no_data_hint);
		// These lists replace the empty ones created with the fields and come only from the
		// intent, so filter mode needs all four extras present.
		ageList = intent.getStringArrayListExtra(SEARCH_AGE);
		langudgeList = intent.getStringArrayListExtra(SEARCH_LAN);
		areaList = intent.getStringArrayListExtra(SEARCH_AREA);
		genderList = intent.getStringArrayListExtra(SEARCH_GENDER);
		// The "search" extra must be present, because searchFlag.equals is called on it below.
		searchFlag = intent.getStringExtra(SEARCHFLAG);
		backIv=(ImageView) findViewById(R.id.back_imageview);
		listView = (XListView) findViewById(R.id.xlv_search);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		adapter = new SearchResultListAdapter(this);
		searchTv = (TextView) findViewById(R.id.tv_search);
		deleteIv = (ImageView) findViewById(R.id.iv_delete);
		// The list starts hidden; filter mode shows it at once, while name mode waits for the
		// first result.
		listView.setVisibility(View.GONE);
		et_search = (EditText) findViewById(R.id.et_search_content);
		listView.setAdapter(adapter);
		if(searchFlag.equals("1")){//自定义搜索
			// Filter mode sets its own timestamp here because no button click does it for this
			// search.
			firstTime=System.currentTimeMillis();
			findViewById(R.id.top).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.searchresult));
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_search_layout).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			nodataView.setVisibility(View.GONE);
			startSearch();
		}else{
			findViewById(R.id.rl_search_layout).setVisibility(View.VISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//弹出键盘
		}
	}
	

	void setListen(){
		listView.setOnItemClickListener(new ListItemClick());
		searchTv.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {
			
		    @Override
		    public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
		    	
		    	// The delete icon is visible only while the box holds text.
		    	if (s.length() > 0){
		        	deleteIv.setVisibility(View.VISIBLE);
		        }else{
		        	deleteIv.setVisibility(View.GONE);
		        }
		    }
		 
		    @Override
		    public void beforeTextChanged(CharSequence s, int arg1, int arg2,
		            int arg3) {
		 
		    }
		 
		    @Override
		    public void afterTextChanged(Editable s) {
		 
		    }
		});
		
		backIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		deleteIv.setOnClickListener(this);
		listView.setXListViewListener(this);
	}
	
	/**
	 * 开始搜索数据
	 */
	void startSearch(){
		ApiImpl api = new ApiImpl(this);
		if (isFisrtIn) {
			waitdialog.show();
		}
		if(searchFlag.equals("1")){//自定义搜索
			boolean isSelectAll=false;
			// Gender is sent as null when none or both entries are chosen, otherwise as the single
			// chosen entry: ["x"] sends "x", ["x","y"] sends null.
			if(genderList.isEmpty()||genderList.size()==2){
				isSelectAll=true;
			}
			String genderStr=isSelectAll?null:genderList.get(0);
			// The two age values are the first two entries of ageList, so it must hold at least
			// two.
			api.UserSearch(genderStr, setCountryKey(), setLanKey(), ageList.get(0), ageList.get(1), String.valueOf(pageNo),firstTime, new ApiCallback<SearchResultResponse>() {
				@Override
				public void onSucess(int status, SearchResultResponse result) {
					waitdialog.cancel();
					onStopLoad();
					List<SearchResult> userList=new ArrayList<SearchResult>();
					if (status == 0) {
						isLoadingMore = false;
						isFisrtIn=false;//不是第一次
						userList=result.getUsers();
						searchList.addAll(userList);//添加数据
						adapter.setList(searchList);
					}
					// The list is hidden and the no-data view shown only when no results have been
					// collected at all.
					if(userList.isEmpty() && searchList.isEmpty()){
						listView.setVisibility(View.GONE);
						nodataView.setVisibility(View.VISIBLE);
					}else{
						listView.setVisibility(View.VISIBLE);
						nodataView.setVisibility(View.GONE);
						// A short page, e.g. 13 users, disables pull-to-load and removes the
						// footer; exactly 20 keeps loading on, so 20 is taken as the page size.
						if(userList.size()<20){//加载完成
							listView.setPullLoadEnable(false);//设置是否到底
							listView.removeFooterView();
						}else if(userList.size()==20) {
							listView.setPullLoadEnable(true);
						}
					}
				}
				@Override
				public void onFailure(int errorType) {
					waitdialog.cancel();
					onStopLoad();
				}
			});
		}else{
			// The name box text is trimmed before it is sent, and the same trimmed text is given
			// to the adapter as the search key.
			api.UserSearchName(et_search.getText().toString().trim(), String.valueOf(pageNo),firstTime, new ApiCallback<SearchResultResponse>() {
				@Override
				public void onSucess(int status, SearchResultResponse result) {
					List<SearchResult> userList=new ArrayList<SearchResult>();
					if (status == 0) {
						isLoadingMore = false;
						listView.setVisibility(View.VISIBLE);
						nodataView.setVisibility(View.GONE);
						isFisrtIn=false;
						if(isClickSearch) {//点击的搜索按钮
							searchList.clear();//清空数据
						}
						userList=result.getUsers();
						searchList.addAll(userList);//添加数据
						adapter.setSearchKey(et_search.getText().toString().trim());
						adapter.setList(searchList);
					}
					// The no-data view appears when this response brought no users and either it
					// came from a button search or nothing is listed yet; an empty load-more page
					// leaves the existing rows visible.
					if(userList.isEmpty() && (isClickSearch || searchList.isEmpty())){
						listView.setVisibility(View.GONE);
						nodataView.setVisibility(View.VISIBLE);
					}else{
						listView.setVisibility(View.VISIBLE);
						nodataView.setVisibility(View.GONE);
						if(userList.size()<20){//加载完成
							listView.setPullLoadEnable(false);//设置是否到底
							listView.removeFooterView();
						}else if(userList.size()==20) {
							listView.setPullLoadEnable(true);//加载更多
							listView.addFooterView();
						}
					}
				}
				@Override
				public void onFailure(int errorType) {
				}
				
				@Override
				public void onFinish() {
					// In this branch the list animations, keyboard and dialog are cleared here, in
					// onFinish, rather than in onSucess or onFailure as the filter branch does.
					onStopLoad();
					Util.hideSoftInput(et_search.getWindowToken(), SearchResultActivity.this);
					waitdialog.cancel();
				}
			});
		}
	}
	
	/**
	 * 设置地区查询数组
	 * @return
	 */
	JSONArray setCountryKey() {
		JSONArray ja = null;
		// Both an empty list and a list of exactly four entries give null; otherwise each entry is
		// copied in order, e.g. ["a","b"] becomes ["a","b"].
		if (areaList.size() == 4 || areaList.isEmpty()) {
			ja = null;
		} else {
			ja = new JSONArray();
			if (!areaList.isEmpty()) {
				for (int i = 0; i < areaList.size(); i++) {
					ja.put(areaList.get(i));
				}
			}
		}
		return ja;
	}
	
	/**
	 * 设置语言查询数组
	 * @return
	 */
	JSONArray setLanKey() {
		JSONArray ja = null;
		// Returns null when the list is empty or holds as many entries as Common.languages_server;
		// otherwise it returns a JSON array of the entries in order.
		if (langudgeList.size() == Common.languages_server.length|| langudgeList.isEmpty()) {
			ja = null;
		} else {
			ja = new JSONArray();
			if (!langudgeList.isEmpty()) {
				for (int i = 0; i < langudgeList.size(); i++) {
					ja.put(langudgeList.get(i));
				}
			}
		}
		return ja;
	}

	
	public class ListItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// Subtracts one from the row position to get the adapter index, so row 1 opens the
			// first result.
			SearchResult searchResult = (SearchResult) adapter.getItem(position-1);
			Intent intent = new Intent(SearchResultActivity.this,PeoplePageActivity.class );
			intent.putExtra("name", searchResult.getNickname());
			intent.putExtra("gagaid", searchResult.getGagaId());
			startActivity(intent);
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.back) {
			onBackPressed();
		} else if (v.getId()==R.id.tv_search) {
			// An empty box shows the search hint instead of sending a request.
			if (StringUtil.isEmpty(et_search.getText().toString())) {
				Util.showAlert(SearchResultActivity.this,getResources().getString(R.string.search_hint));
			}else {
				// A new button search starts over at page 1 with a fresh timestamp, and the next
				// success replaces the old results.
				isClickSearch=true;
				pageNo = 1;
				firstTime=System.currentTimeMillis();//重新搜索要刷新参数
				startSearch();
			}
		}else if (v.getId()==R.id.iv_delete) {
        	// Setting empty text fires the TextWatcher, which hides this icon.
        	et_search.setText("");
		}
		
	}

	void onStopLoad() {
		// Stamps the current time as the refresh time, then stops both the refresh and load-more
		// animations.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// Only resets the page counter and sends no request; pull refresh is turned off in
		// initViews.
		pageNo = 1;// 刷新
	}

	@Override
	public void onLoadMore() {
		// Clearing isClickSearch makes the next page append to searchList instead of replacing it.
		isClickSearch=false;
		isLoadingMore = true;
		if (isLoadingMore) {
			pageNo++;
		}
		startSearch();
	}

}
