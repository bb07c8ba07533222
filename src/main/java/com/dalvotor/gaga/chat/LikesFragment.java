/*
 * Shows the contacts that LikesAction returns in a list with pull-down refresh and pull-up paging.
 * Pull-down reloads page 1 and pull-up asks for the next page. Requests go out through LikesAction
 * and come back through onSucess or onFail, keyed on message.what: 1 replaces the rows, 2 appends
 * them and 3 shows the load-failure screen. The RefreshIng and LoadIng flags let only one request
 * of each kind run at a time. The launch value entry goes to both the adapter and the action, and
 * when it is 2 a finished refresh is reported to the host activity.
 */
package com.dalvotor.gaga.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.adapter.MyPraiseAdapter;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.gaga.me.BaseFragment;
import com.dalvotor.gaga.news.action.GetDataListener;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.refreshlistview.EmptyRefreshLayout;
import com.dalvotor.sys.view.refreshlistview.PullToRefreshBase;
import com.dalvotor.sys.view.refreshlistview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞过我的人
 */
public class LikesFragment extends BaseFragment implements GetDataListener {
    private int entry;//开启方式，为 2 时刷新完成后通知宿主 Activity
    private PullToRefreshList mRefreshLayout;
    private EmptyRefreshLayout mEmptyLayout;
    private ListView mListView;
    private MyPraiseAdapter mypraiseAdapter;
    private LikesAction action;
    /**
     * Page last requested. It is reset to 1 on refresh and raised before each load-more request,
     * so the first pull-up after a refresh asks for page 2.
     */
    private int pageNo = 1;
    private boolean RefreshIng, LoadIng;

    /**
     * Stores the position as the "entry" argument, which onCreate reads back at the same time as
     * it creates the action.
     */
    public static LikesFragment getInstance(int position) {
        LikesFragment fg = new LikesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("entry", position);
        fg.setArguments(bundle);
        return fg;
    }

    //获得通信的对象
    GetDataListener getDataListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement GetDataListener, or this cast throws ClassCastException on
        // attach. It receives the refresh-finished notice when entry is 2.
        getDataListener = (GetDataListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            entry = b.getInt("entry");
            action = new LikesAction(getActivity());
        }

    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so a recreated fragment view returns the same
        // tree, list and adapter. initView, including its first refresh, runs only once per
        // fragment instance.
        if (rootView == null) {
            initView(inflater);
        }
        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The fragment's own copy of the rows. Refresh results replace its contents, load-more results
     * are appended, and the adapter is handed this list each time.
     */
    private ArrayList<Contact> likes = new ArrayList<Contact>();

    void initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_likes, null);
        mRefreshLayout = (PullToRefreshList) rootView.findViewById(R.id.likes_swiperefreshlayout);
        mEmptyLayout = (EmptyRefreshLayout) rootView.findViewById(R.id.likes_empty_layout);
        // The placeholder text is chosen once from the network state at creation, and onSucess
        // overwrites it later.
        mEmptyLayout.setText((Util.isNetworkAvailable(getActivity())) ? getResources().getString(R.string.no_record) : getResources().getString(R.string.load_fail));
        mListView = mRefreshLayout.getRefreshView();
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.setPullRefreshEnabled(true);

        mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mListView.setOverscrollFooter(null);
        mListView.setOverscrollHeader(null);
        mListView.setSelector(R.drawable.application_bg_selector);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mypraiseAdapter = new MyPraiseAdapter(getActivity(), entry);
        mListView.setAdapter(mypraiseAdapter);
        mEmptyLayout.setOnRefreshListener(new EmptyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefesh() {
                onRefresh();
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), PeoplePageActivity.class);
                i.putExtra("gagaid", ((Contact) mypraiseAdapter.getItem(position)).getGagaId());
                i.putExtra("name", ((Contact) mypraiseAdapter.getItem(position)).getNickname());
                startActivity(i);
            }
        });
        // Starts the first pull-down refresh on its own once the views and listeners are wired,
        // using a delay value of 100.
        startRefresh(100);
    }

    public void startRefresh(long ms) {
        mRefreshLayout.doPullRefreshing(true, ms);
    }

    /**
     * 停止加载或刷新
     */
    private void onStopLoad() {
        // The request flags are cleared in onSucess/onFail, according to which request finished.
        // mListView is null until initView has run.
        if (mListView != null) {
            mEmptyLayout.onRefreshComplete();
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
        }
    }

    public void onRefresh() {
        // Ignores pulls while a refresh is outstanding; the flag is cleared in onSucess. The
        // page counter restarts at 1.
        if (!RefreshIng) {
            RefreshIng = true;
            pageNo = 1;
            action.onRefresh(LikesFragment.this, entry);
        }

    }

    private void onLoadMore() {
        if (!LoadIng) {
            LoadIng = true;
            pageNo++;
            action.onLoadMore(LikesFragment.this, entry, pageNo);
        }
    }

    @Override
    public void onSucess(Message message) {
        // what 2 marks a load-more result, and every other value clears the refresh flag, since 1
        // and 3 are refresh outcomes.
        if (message.what == 2) {
            LoadIng = false;
        } else {
            RefreshIng = false;
        }
        onStopLoad();
        // The cast runs before the switch, and case 3 never reads the list.
        List<Contact> response = (List<Contact>) message.obj;
        switch (message.what) {
            case 1:
                likes.clear();
                likes.addAll(response);
                if (likes.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mypraiseAdapter.setList(likes);
                    mEmptyLayout.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mEmptyLayout.setText(R.string.no_record);
                    mEmptyLayout.setImage(R.drawable.empty_common);
                }
                // The host is told only after a page-1 result, with arg1 set to 0 and no other
                // payload.
                if (entry == 2) {
                    Message msg = new Message();
                    msg.arg1 = 0;
                    getDataListener.onSucess(msg);
                }
                break;
            case 2:
                likes.addAll(response);
                mypraiseAdapter.setList(likes);
                break;
            case 3:
                // On a refresh failure the list is hidden even if rows were already shown, and the
                // empty layout's retry leads back to onRefresh.
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyLayout.setText(R.string.load_fail);
                mEmptyLayout.setImage(R.drawable.load_fail);
                break;
        }

    }

    @Override
    public void onFail() {
        // Only a failed load-more calls back here.
        LoadIng = false;
        onStopLoad();
    }
}
