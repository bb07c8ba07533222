/*
 * Shows a pull-to-refresh list of NewsObj items whose data comes from a NewsAction, which calls
 * back into this fragment through GetDataListener. onCreate reads entry and contactId from the
 * arguments built by newInstance and creates the action; onCreateView builds the view once, hands
 * the adapter and both layouts to the action, and starts an automatic pull refresh. Pull-down and
 * empty-layout retries go to onRefresh and pull-up goes to onLoadMore, each setting a busy flag
 * that onStopLoad clears when onSucess or onFail arrives. A broadcast receiver, registered with
 * each view creation, writes translated text into loaded posts and comments.
 */
package com.dalvotor.gaga.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.news.action.GetDataListener;
import com.dalvotor.gaga.news.action.NewsAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Comment;
import com.dalvotor.sys.pojo.NewsObj;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.refreshlistview.EmptyRefreshLayout;
import com.dalvotor.sys.view.refreshlistview.PullToRefreshBase;
import com.dalvotor.sys.view.refreshlistview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements GetDataListener
{
	
	/**
	 * Passed to both NewsAction and NewsAdapter; the value 5 switches refresh and load-more to the
	 * variants that also send contactId.
	 */
	private int entry;
	private String contactId;

	private ListView mListView;
	private PullToRefreshList mRefreshLayout;
	private EmptyRefreshLayout empty_layout;

	private NewsReceiver receiver;

	private NewsAdapter mAdapter;
	/**
	 * The adapter receives this list at construction, and onSucess clears and refills it in place
	 * rather than replacing it, then passes it to the adapter again.
	 */
	private List<NewsObj> newsObjs = new ArrayList<NewsObj>();
	NewsAction action;

	private boolean RefreshIng; // 是否处于刷新动画中
	private boolean LoadIng; // 是否处于加载中

	/**
	 * Page index passed to LoadMore; a full refresh (what 2) resets it to 1, and a load-more page
	 * advances it only when that page holds at least one item, so an empty page leaves the index
	 * unchanged for the next request.
	 */
	private int currentIndex = 1;
	private View rootView;

	/**
	 * Values travel in the arguments Bundle so they are still there when the fragment is
	 * re-created, and onCreate reads them back from it.
	 */
	public static NewsFragment newInstance(int entry, String gagaid)
	{
		NewsFragment newsFragment = new NewsFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("entry", entry);
		bundle.putString("contactId", gagaid);
		newsFragment.setArguments(bundle);
		return newsFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the action is never created, and initView then skips handing it the
		// adapter and layouts.
		if (bundle != null)
		{
			entry = bundle.getInt("entry");
			contactId = bundle.getString("contactId");

			action = new NewsAction(getActivity(), entry);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// rootView outlives view re-creation, so the layout, adapter, listeners and first refresh
		// are set up only on the first call; onDestroyView detaches the view from its old parent
		// so it can be returned again here.
		if (rootView == null)
		{
			initView(inflater);
		}
		// Registered on every view creation and unregistered in onDestroyView, so each view
		// lifetime holds exactly one registration.
		receiver = new NewsReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ZoneTranslate");
		filter.addAction("android.intent.action.CommentTranslate");
		getActivity().registerReceiver(receiver, filter);
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	private void initView(LayoutInflater inflater)
	{
		rootView = inflater.inflate(R.layout.fragment_news, null);
		mRefreshLayout = (PullToRefreshList) rootView.findViewById(R.id.news_swiperefreshlayout);
		mRefreshLayout.setPullLoadEnabled(true);
		mListView = mRefreshLayout.getRefreshView();
		// 设置分割线为透明色
		mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		mListView.setOverscrollFooter(null);
		mListView.setOverscrollHeader(null);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		empty_layout = (EmptyRefreshLayout) rootView.findViewById(R.id.news_empty_layout);


		// The adapter shares newsObjs and the action with this fragment.
		mAdapter = new NewsAdapter(getActivity(), entry, newsObjs, action);

		// The action gets the adapter and both layouts so it can act on them later, such as when
		// onSucess calls showNewsLayout or showEmptyLayout.
		if (action != null)
		{
			action.setAdapter(mAdapter);
			action.setEmptyLayout(empty_layout);
			action.setNewsLayout(mRefreshLayout);
		}
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				NewsObj newsObj = (NewsObj) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
				intent.putExtra("zoneId", newsObj.getZoneId());
				// Started through the hosting activity, so request code 333 comes back to that
				// activity's onActivityResult rather than to this fragment.
				getActivity().startActivityForResult(intent, 333);
			}
		});
		

		// A retry from the empty layout goes through the same guarded refresh as a pull-down.
		empty_layout.setOnRefreshListener(new EmptyRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefesh()
			{
				onRefresh();
			}
		});

		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				onLoadMore();
			}
		});

		// Starts the first load with the list's pull-down refresh, delayed by 100 ms.
		startRefresh(100);

	}

	public void startRefresh(long delayMillis)
	{
		mRefreshLayout.doPullRefreshing(true, delayMillis);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	public void onRefresh()
	{
		// A second request while a refresh is pending is ignored until onStopLoad clears the flag.
		if (!RefreshIng)
		{
			RefreshIng = true;
			if (entry == 5)
			{
				action.refresh(this, contactId);
			} else
			{
				action.onrefresh(this);
			}

		}
	}

	public void onLoadMore()
	{
		if (!LoadIng)
		{
			LoadIng = true;
			// Like onRefresh, entry 5 also sends contactId; the current page index tells the
			// action which page to fetch.
			if (entry == 5)
			{
				action.LoadMore(this, currentIndex, contactId);
			} else
			{
				action.LoadMore(this, currentIndex);
			}

		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
	}

	private void onStopLoad()
	{
		RefreshIng = false;
		LoadIng = false;
		// mListView is assigned in initView together with both layouts, so this check stops a
		// callback from touching views that were never built.
		if (mListView != null)
		{
			empty_layout.onRefreshComplete();
			mRefreshLayout.onPullDownRefreshComplete();
			mRefreshLayout.onPullUpRefreshComplete();
		}
	}

	/**
	 * 获取数据回调
	 */
	@Override
	public void onFail()
	{
		onStopLoad();
		// The failure screen replaces the list only when nothing has loaded; with items on screen
		// the list stays and just the spinners stop.
		if (newsObjs.size() <= 0)
		{
			empty_layout.setVisibility(View.VISIBLE);
			mRefreshLayout.setVisibility(View.GONE);
			empty_layout.setText(R.string.load_fail);
			empty_layout.setImage(R.drawable.load_fail);
		}
	}

	@Override
	public void onSucess(Message message)
	{
		// The what code chooses the list change: 1 replaces the items without stopping the
		// spinners, 2 replaces them after a refresh and resets paging, 3 appends a load-more page,
		// 4 shows the empty layout unless uploads are pending, 5 alerts that there is no more
		// data, 6 only stops loading.
		switch (message.what)
		{
			case 1:
				newsObjs.clear();
				newsObjs.addAll((List<NewsObj>) message.obj);
				break;
			case 2:
				onStopLoad();
				newsObjs.clear();
				newsObjs.addAll((List<NewsObj>) message.obj);
				// Pending uploads count as content, e.g. 0 loaded posts and 1 uploading item still
				// shows the news layout.
				if ((newsObjs.size() + GaGaApplication.getInstance().getUploadingList().size()) > 0)
				{
					action.showNewsLayout();
				} else
				{
					action.showEmptyLayout();
				}
				currentIndex = 1;
				break;
			case 3:
				onStopLoad();
				if (message.obj != null)
				{
					newsObjs.addAll((List<NewsObj>) message.obj);
					// E.g. after the first refresh the index is 1; a load-more page with 10 posts
					// raises it to 2, while a page with 0 posts keeps it at 1.
					if (((List<NewsObj>) message.obj).size() > 0)
					{
						currentIndex++;
					}
				}

				break;
			case 4:
				onStopLoad();
				if (GaGaApplication.getInstance().getUploadingList().size() <= 0)
				{
					action.showEmptyLayout();
				}
				break;
			case 5:
				Util.showAlert(getActivity(), R.string.no_more_data);
				onStopLoad();
				break;
			case 6:
				onStopLoad();
				break;
			default:
				break;
		}
		// Runs after every code, unknown ones included, so the adapter always gets the current
		// contents of newsObjs.
		mAdapter.refreshAllNews(newsObjs);

	}

	public String getContactId()
	{
		return contactId;
	}

	public void setContactId(String contactId)
	{
		this.contactId = contactId;
	}

	public NewsAdapter getAdapter()
	{
		return mAdapter;
	}

	public void setAdapter(NewsAdapter mAdapter)
	{
		this.mAdapter = mAdapter;
	}

	public List<NewsObj> getNewsObjs()
	{
		return newsObjs;
	}

	public void setNewsObjs(List<NewsObj> newsObjs)
	{
		this.newsObjs = newsObjs;
	}

	public void scrollToTop()
	{

		if (mListView != null)
		{
			// The listener repeats the scroll on each scroll callback until the first visible row
			// is 0. It removes itself after that.
			mListView.setOnScrollListener(new AbsListView.OnScrollListener()
			{

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,

				int totalItemCount)
				{
					if (firstVisibleItem != 0)
					{
						mListView.smoothScrollToPosition(0);
					} else
					{
						mListView.setOnScrollListener(null);
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{

				}
			});
			// This first call starts the motion whose onScroll callbacks drive the listener above.
			mListView.smoothScrollToPosition(0);
		}

	}

	/**
	 * Finds targets by zone id in the adapter's list rather than in newsObjs, and stores the
	 * translation with its finished flag set to "1".
	 */
	private class NewsReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (StringUtil.equals(intent.getAction(), "android.intent.action.ZoneTranslate"))
			{
				String content = intent.getStringExtra("content");
				String zoneid = intent.getStringExtra("zoneid");
				List<NewsObj> objs = mAdapter.getNewsObjs();
				// Only the first post with a matching zone id is updated before the loop stops.
				for (NewsObj newsObj : objs)
				{
					if (StringUtil.equals(newsObj.getZoneId(), zoneid))
					{
						newsObj.setTranslationContent(content);
						newsObj.setTranslationContentFinished("1");
						break;
					}
				}
				mAdapter.notifyDataSetChanged();

			} else if (StringUtil.equals(intent.getAction(), "android.intent.action.CommentTranslate"))
			{
				String content = intent.getStringExtra("content");
				String zoneid = intent.getStringExtra("zoneid");
				String commentid = intent.getStringExtra("commentid");
				List<NewsObj> objs = mAdapter.getNewsObjs();
				// Every post with the zone id is searched; the inner break stops only within one
				// post's comments, at the first matching comment id.
				for (NewsObj newsObj : objs)
				{
					if (StringUtil.equals(newsObj.getZoneId(), zoneid))
					{
						List<Comment> comments = newsObj.getComments();
						for (Comment comment : comments)
						{
							if (StringUtil.equals(comment.getCommentId(), commentid))
							{
								comment.setTranslationConmment(content);
								comment.setTranslationConmmentFinished("1");
								break;
							}
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
