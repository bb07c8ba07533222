/*
 * Shows a paged, pull-to-refresh list of contact rows, where each row is a map from integer to
 * Contact. The list is filled first from cached data and then from pages that MeetAction fetches
 * and hands back through ReturnMeet. A refresh starts again at page 1 and replaces both the rows
 * and the cache, while a load-more asks for the next page and appends it. ZanBroadCast updates the
 * praise state of one row. Half a second after a refresh finishes, MyHandler drives the novice
 * guide: it either clicks a row so its add-friend button position is broadcast for a mask, or
 * broadcasts a mask that allows sliding.
 */
package com.dalvotor.gaga.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.action.MeetAction;
import com.dalvotor.gaga.find.action.RetrunMeetData;
import com.dalvotor.gaga.me.BaseFragment;
import com.dalvotor.sys.cache.CacheManager;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.NoviceGuideUtil;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "NewApi", "SimpleDateFormat", "UseSparseArrays" })
public class MeetWithFragment extends BaseFragment implements XListView.IXListViewListener, RetrunMeetData {
	// Action string ZanBroadCast listens for; senders supply the meet_index, meet_direction,
	// gagaid and praise extras.
	public static final String ZAN_BROADCAST = "clickzancallback";
	MeetAction action;
	ZanBroadCast broadCast;
	private FindAdapter listAdapter;
	private XListView listview;
	// The adapter is built over this list object, so adds and clears made here show up after
	// notifyDataSetChanged.
	private ArrayList<HashMap<Integer, Contact>> listData = new ArrayList<HashMap<Integer, Contact>>();
	private String direction = "left";
	// Row index from the last praise broadcast; it is the fallback value when a later broadcast
	// has no meet_index.
	private int meetindex = -1;
	private MyHandler handler;
	// Page to request next: onRefresh resets it to 1, onLoadMore advances it, and ReturnMeet steps
	// it back when a page brings nothing.
	private int currentPageIndex = 1;
	// Read from the "flag" argument; it is passed to every fetch, selects the cache slot that is
	// saved, and only 0 enables the guide click handling.
	private int entry = 0;
	// 1 means a refresh (replace the rows) and 0 means a load-more (append them); the hint toast
	// also receives it.
	private int isRefresh = 1;
	// Stays true while a load-more is pending, so a repeated onLoadMore asks for the same page
	// again instead of skipping one.
	private boolean isLoading = false;
	ProgressBar loading_progressbar;
	View nodataView;
	private RetrunMeetData retrunMeetData;
	boolean isPraise = false;
    // Action of the guide mask broadcast; extras are canSlide and, when a row position is known,
    // mX and mY.
    final  String ZAN_MASK="zonyet.prase.cast";
    ArrayList<String> pointList=new ArrayList<String>();

	// Stores entry in the arguments under "flag", which onCreate reads back, so the value survives
	// fragment recreation.
	public static MeetWithFragment getInstance(Context mcontext, int entry) {
		Bundle bundle = new Bundle();
		bundle.putInt("flag", entry);
		MeetWithFragment frame = new MeetWithFragment();
		frame.setArguments(bundle);
		return frame;
	}

	public MeetWithFragment() {
		handler = new MyHandler(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			entry = bundle.getInt("flag");
			// MeetAction is created only when arguments exist, and only once per instance;
			// initView and all the callbacks depend on it.
			if(action==null){
				action = new MeetAction(getActivity(), entry);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_meetwith, null);
		initView(v);
		setListen();
		return v;
	}

	void initView(View v) {
		broadCast = new ZanBroadCast();
		retrunMeetData = this;
		loading_progressbar =(ProgressBar) v.findViewById(R.id.loading_progressbar);
		listview = (XListView) v.findViewById(R.id.xlv_findfm);
		nodataView = v.findViewById(R.id.message_layout);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setPullRefreshEnable(true);
		// Shows cached rows before the network answers; if loading them throws, the list is simply
		// left empty.
		try {
			listData.clear();
			listData.addAll(action.loadData(action.getMeetDataCatch()));
		} catch (Exception e) {
		}
		listAdapter = new FindAdapter(getActivity(), listData);
		listview.setAdapter(listAdapter);
		
		// Offline, the cached rows are reloaded and shown; online, the list starts its own
		// refresh.
		if(!Util.isNetworkAvailable(getActivity())){
			listData.clear();
			listData.addAll(action.loadData(action.getMeetDataCatch()));
			listAdapter.notifyDataSetChanged();
		}else{
			listview.autoRefresh();
		}
	}

	void setListen() {
		// Registered here and unregistered in onDestroyView; the two calls must stay paired.
		getActivity().registerReceiver(broadCast, new IntentFilter(ZAN_BROADCAST));
		listview.setRefreshDoneListener(new XListView.RefreshDoneListener() {
			@Override
			public void RefreshDone() {
				// Half a second after a refresh completes, MyHandler picks the guide step to show.
				handler.sendEmptyMessageDelayed(0, 500);
			}
		});
		
		// 带蒙版的引导页
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only for entry 0: finds the clicked row's add-friend button and broadcasts its
				// screen position so a mask can highlight it, with sliding disabled.
				if (entry == 0) {
					View myView=view;
					if(myView==null){
						myView=LayoutInflater.from(getActivity()).inflate(R.layout.find_list_item, null);
					}
					ImageView addImageView=(ImageView) myView.findViewById(R.id.btn_addfriend_left);
					int[] location = new int[2] ; 		
					if(addImageView!=null){
					    addImageView.getLocationOnScreen(location);
			    	    L.e("x==", location[0] + "y==" + location[1]);
			    	    // A coordinate of zero or less, as for a view not laid out on screen yet,
			    	    // sends nothing.
			    	    if(location[0]>0&&location[1]>0){
			    		     Intent intent = new Intent(ZAN_MASK);  
					         Bundle b1=new Bundle();
					         b1.putBoolean("canSlide", false);
					         b1.putInt("mX", location[0]);
					         b1.putInt("mY", location[1]);
					         intent.putExtras(b1);  
					         getActivity().sendBroadcast(intent);  
			    	    }
					}
				}
			}
		});
	}
	
	// Schedules the same delayed guide step that RefreshDone triggers.
	public void showMaskLocation(){
		 handler.sendEmptyMessageDelayed(0, 500);
	}


	@Override
	public void onDestroyView() {
		// Clears pending guide messages and posted runnables so none of them reach the views after
		// these are gone.
		handler.removeCallbacksAndMessages(null);
		getActivity().unregisterReceiver(broadCast);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		CacheManager.getInstance(getActivity()).releaseObject();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
			// Results of this page-1 request replace listData in ReturnMeet.
			isRefresh = 1;
			currentPageIndex = 1;
			action.getMeetData(retrunMeetData, currentPageIndex, entry);
	}

	@Override
	public void onLoadMore() {
			// Example: after page 1, the first load-more requests page 2; if page 2 is still
			// pending, the next call requests page 2 again rather than page 3.
			if (!isLoading) {
				currentPageIndex += 1;
			}
			L.e("meetWithFrag pageIndex=", String.valueOf(currentPageIndex));
			isRefresh = 0;
			isLoading = true;
			action.getMeetData(retrunMeetData, currentPageIndex, entry);
	}

	private class MyHandler extends Handler {
		WeakReference<Activity> mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With rows present and the guide not yet done, clicks position 1 after 500 ms; with
			// no rows, broadcasts a mask with canSlide true and no coordinates.
			if (listAdapter.getCount() > 0) 
			{
				if (NoviceGuideUtil.getInstance(getActivity()).getFindGuide()==false) 
				{
					// 这里面又要控制，防止执行过以后再来
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Running the click goes through the item listener in setListen, which
							// broadcasts the button position.
							listview.performItemClick(listview.getChildAt(1), 1,listview.getItemIdAtPosition(1));
						}
					}, 500);
				}

			} 
			else
			{
				if (NoviceGuideUtil.getInstance(getActivity()).getFindGuide()==false) 
				{
					// 这里面又要控制，防止执行过以后再来
					Intent intent = new Intent(ZAN_MASK);  
			         Bundle b1=new Bundle();
			         b1.putBoolean("canSlide", true);
			         intent.putExtras(b1);  
                     getActivity().sendBroadcast(intent);  
				}
			}
		}
	}

	public class ZanBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			// Takes the row, direction and praise flag from the extras, swaps listData for the
			// list chagPraise returns, then redraws.
			if (data.getAction().equals(ZAN_BROADCAST)) {
				meetindex = data.getIntExtra("meet_index", meetindex);
				direction = data.getStringExtra("meet_direction");
				String gagaid = data.getStringExtra("gagaid");
				boolean isPrise = data.getBooleanExtra("praise", false);
				listData = action.chagPraise(listData, meetindex, direction, isPrise, gagaid);
				listAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void ReturnMeet(ArrayList<HashMap<Integer, Contact>> dataList, String jsonData,int pageCount) {
		// A non-empty page is handled the same way for entry 0 and 1: a refresh clears the cache,
		// replaces the rows and saves the raw JSON for this entry, while a load-more appends the
		// rows and clears isLoading.
		if (dataList != null && dataList.size() > 0) {
			switch (entry) {
			case 0:
				if (isRefresh == 1) {//刷新
					action.clearMeetCache();
					listData.clear();
					listData.addAll(dataList);
					CacheManager.getInstance(getActivity()).saveMeetDataCatch(entry, jsonData);
					listAdapter.notifyDataSetChanged();
				} else {//加载更多,实现数据列表追加
						listData.addAll(dataList);
						isLoading = false;
						listAdapter.notifyDataSetChanged();
				}

				// Example: a load-more of page 3 that brings rows but empty JSON drops
				// currentPageIndex back to 2, so the next load-more asks for page 3 again.
				if (StringUtil.isEmpty(jsonData)) {  
					currentPageIndex -= 1;
				}

				break;
			case 1:
				if (isRefresh == 1) {//刷新
					action.clearMeetCache();
					listData.clear();
					listData.addAll(dataList);
					CacheManager.getInstance(getActivity()).saveMeetDataCatch(entry, jsonData);
				} else {//加载更多,实现数据列表追加
					listData.addAll(dataList);
					isLoading = false;
				}
				listAdapter.notifyDataSetChanged();
				if (StringUtil.isEmpty(jsonData)) {
					currentPageIndex -= 1;
				}

				break;
			}
		} else {
			// Example: a refresh that gets nothing leaves currentPageIndex at 0, so the next
			// load-more requests page 1.
			currentPageIndex -= 1;
			isLoading = false;
		}
		
		// With an empty adapter, falls back to cached rows when there are any; otherwise the
		// no-data view is shown.
		if(listAdapter.getCount()<=0){//当缓存也无数据显示此提示
			if(action.getCatchDataList().size()>0){
				listData.addAll(action.loadData(action.getMeetDataCatch()));
				listAdapter.notifyDataSetChanged();
			}else{
				nodataView.setVisibility(View.VISIBLE);
			}
		}else{
			nodataView.setVisibility(View.GONE);	
		}
		// The hint and the stop-loading call run after every response, empty or not.
		action.showToastHint(pageCount,currentPageIndex,isRefresh);
		action.onStopLoad(listview);

	}
}
