package com.dalvotor.gaga.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.contact.action.ContactAction;
import com.dalvotor.gaga.contact.action.GetContactsListener;
import com.dalvotor.gaga.contact.adapter.ContactsAdapter;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.OnCompleteListener;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.Sidebar;
import com.dalvotor.sys.view.swipelistview.SwipeView;

import java.util.ArrayList;
import java.util.List;

 /**
  * Friend list with an alphabet sidebar and a footer showing the friend count. The first row
  * carries a badge for pending friend requests.
  */
 public class ContactsActivity extends BaseActivity implements View.OnClickListener, OnCompleteListener, GetContactsListener {
	private Context mContext;
	private ListView list_friends;
	ContactAction action;
	private ContactsAdapter adapter;
	private List<Contact> contacts;
	private TextView tv_friend_count;
	private ImageView back, iv_reset;
	private TextView tv_friends_search;
	private Sidebar side_bar;
	private NewPushReceiver receiver;
	private AlphabetIndexer indexer;
	private List<SwipeView> openMenus;
	private List<Contact> serviceList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		mContext = this;
		action = new ContactAction(this);
		// The local lists must be loaded before initView, because the adapter is built from them.
		// The network refresh happens in onResume.
		contacts = action.getLocalContactList();
		serviceList = action.getServiceList();
		initView();
		InitListener();

		receiver = new NewPushReceiver();
		IntentFilter filter = new IntentFilter();
		// Push payload broadcasts refresh the request badge. The receiver is unregistered in
		// onDestroy.
		filter.addAction("android.intent.action.PayloadMessage");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.friend));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		tv_friends_search = (TextView) findViewById(R.id.tv_friends_search);
		list_friends = (ListView) findViewById(R.id.list_friends);
		side_bar = (Sidebar) findViewById(R.id.side_bar);

		iv_reset = (ImageView) findViewById(R.id.friends_up_arrow);

		adapter = new ContactsAdapter(mContext, contacts, serviceList);

		list_friends.setAdapter(adapter);
		side_bar.setListView(list_friends);

		// Footer showing the number of friends
		tv_friend_count = new TextView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dip2px(this, 40));
		tv_friend_count.setLayoutParams(params);
		tv_friend_count.setGravity(Gravity.CENTER);
		tv_friend_count.setTextColor(getResources().getColor(R.color.assist_font));
		tv_friend_count.setTextSize(12);
		// Passing false makes the count footer unselectable.
		list_friends.addFooterView(tv_friend_count, null, false);

		// friend_count is a format string that takes the number of contacts, so 12 contacts fill
		// in 12.
		tv_friend_count.setText(String.format(getString(R.string.friend_count), contacts.size()));
	}

	private void InitListener() {
		back.setOnClickListener(this);
		iv_reset.setOnClickListener(this);
		tv_friends_search.setOnClickListener(this);
		list_friends.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state closes all open swipe menus.
				adapter.closeAllSwipeView();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The badge view exists only in the row at position 0, so it is updated only while
				// that row is on screen.
				if (firstVisibleItem == 0 && view.getChildCount() > 0) {
					TextView tv_newcount = (TextView) view.getChildAt(0).findViewById(R.id.tv_friends_newcount);
					setUnReadCount(tv_newcount);
				}
			}
		});
	}

	@Override
	protected void onResume() {

		// The unread count can change while this screen is in the background
		// (ContactsApplyActivity resets it to 0), so the badge is refreshed on every return.
		if (list_friends.getFirstVisiblePosition() == 0 && list_friends.getChildCount() > 0) {
			TextView tv_newcount = (TextView) list_friends.getChildAt(0).findViewById(R.id.tv_friends_newcount);
			setUnReadCount(tv_newcount);
		}

		// The contact list result arrives in onComplete and the service list result in onSucess
		// with what == 1.
		action.getNetContactList(this);
		action.getNetServiceList(this);

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_friends_search:
				ContactsSearchPopupwindow popupwindow = new ContactsSearchPopupwindow(ContactsActivity.this, contacts);
				popupwindow.setAnimationStyle(R.style.bottomDialog);
				popupwindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				break;
			case R.id.friends_up_arrow:
				list_friends.setSelection(0);
				break;
			case R.id.back:
				finish();
				break;
			case R.id.rl_friends_contacts:
				Intent intent = new Intent(this, ContactsApplyActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Counts from 1 to 99 are shown as they are, anything above 99 shows as "99+", and zero or
	 * below hides the badge.
	 */
	private void setUnReadCount(TextView tv_newcount) {
		if (Common.UnRead_FriendRequest > 0 && Common.UnRead_FriendRequest <= 99) {
			tv_newcount.setText(Common.UnRead_FriendRequest + "");
			tv_newcount.setVisibility(View.VISIBLE);
		} else if (Common.UnRead_FriendRequest > 99) {
			tv_newcount.setText("99+");
			tv_newcount.setVisibility(View.VISIBLE);
		} else {
			tv_newcount.setVisibility(View.GONE);
		}
	}

	@Override
	public void onComplete() {
		// The list is re-read from local storage after the network sync, and the footer count and
		// adapter are updated from the same list.
		contacts = action.getLocalContactList();
		tv_friend_count.setText(String.format(getString(R.string.friend_count), contacts.size()));
		adapter.setContactList(contacts);
		adapter.notifyDataSetChanged();
	}

	private class NewPushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (StringUtil.equals(intent.getAction(), "android.intent.action.PayloadMessage")) {
				if (list_friends.getFirstVisiblePosition() == 0 && list_friends.getChildCount() > 0) {
					TextView tv_newcount = (TextView) list_friends.getChildAt(0).findViewById(R.id.tv_friends_newcount);
					setUnReadCount(tv_newcount);
				}
			}
		}
	}

	@Override
	public void onSucess(Message message) {
		switch (message.what) {
		case 1:
			List<Contact> tmpList = (List<Contact>) message.obj;
			// A null result keeps the service list already shown.
			if (tmpList != null) {
				serviceList = tmpList;
				adapter.setServiceList(serviceList);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onFail() {

	}
}
