/*
 * Shows a stack of swipeable contact cards for one meet list, picked by the integer extra under
 * MEETINDEX, and lets the user like, dismiss or chat with the top card. Startup fills the stack
 * from cached JSON and asks the server through MeetWithAction only when the cache gives nothing.
 * NextPage, the page listener registered on the card view, asks for further pages. Every server
 * answer comes back through ReturnListData, which reads the flagMore value set by the last
 * NextPage to decide whether to rebuild the stack or add to it.
 */
package com.lib.cards.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lib.cards.listener.ReturnDataList;
import com.lib.cards.views.CardFrameLayout;
import com.lib.cards.views.CardFrameLayout.MyCard;
import com.lib.cards.views.CardFrameLayout.PageListerner;
import com.lib.cards.views.CardState;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.cache.CacheManager;
import com.dalvotor.sys.common.BaseMenuActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.MeetResponse;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Activity_MeetWith extends BaseMenuActivity implements
		OnClickListener, PageListerner, ReturnDataList<Contact> {

	/**
	 * Intent extra key for the list selector; a value of 0 titles the screen as recommended, and
	 * the value is also passed as the entry to getMeetData.
	 */
	public final static String MEETINDEX = "meetindex";
	private ReturnDataList<Contact> returnDataList;
	MeetWithAction action;
	private ImageView backBtn;
	CardState cardState;
	CardFrameLayout cardcontent;
	private View likeView, hateView, chatView;
	private ScrollView cardBg;
	private Intent intent;
	private View opearationView, nodatahint;
	/**
	 * Server page number for requests; it starts at 2 and NextPage increments it before each
	 * request, so the first NextPage asks for page 3.
	 */
	private int pageIndex = 2;
	/**
	 * List selector read from the intent; it stays -1 when the extra is absent.
	 */
	private int index = -1;
	/**
	 * Cached contacts for this list; getMeetDataCatch replaces the reference with the parsed users
	 * rather than filling it.
	 */
	List<Contact> catchDataList = new ArrayList<Contact>();
	/**
	 * Mode of the pending request as set by NextPage; it is 0 until the first NextPage call.
	 */
	private int flagMore = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetwith);
		// Views and index must be set before initData, which reads the cache for index and uses
		// cardcontent.
		initViewListener();
		initData();
	}

	public void initViewListener() {
		nodatahint = findViewById(R.id.no_data_empty_hint);
		returnDataList = this;
		action = new MeetWithAction(this, index);
		intent = getIntent();
		index = intent.getIntExtra(MEETINDEX, index);
		opearationView = findViewById(R.id.opearation_parent);
		backBtn = (ImageView) findViewById(R.id.back);
		cardcontent = (CardFrameLayout) findViewById(R.id.cardcontent);
		cardBg = (ScrollView) findViewById(R.id.card_bg);
		cardBg.setBackgroundResource(R.drawable.meetwith_bg);
		likeView = findViewById(R.id.like);
		hateView = findViewById(R.id.hate);
		chatView = findViewById(R.id.chat);
		((TextView) findViewById(R.id.title)).setText(index == 0 ? getResources()
				.getString(R.string.recommend) : getResources().getString(R.string.newslatest));
		cardcontent.setOnClickListener(this);
		cardcontent.setPageListener(this);
		backBtn.setOnClickListener(this);
		cardBg.setOnClickListener(this);
		hateView.setOnClickListener(this);
		chatView.setOnClickListener(this);
		likeView.setOnClickListener(this);
		nodatahint.setOnClickListener(this);
	}

	void initData() {
		getMeetDataCatch();
		cardcontent.init(this, initCardState());
		// The cast needs catchDataList to be an ArrayList.
		cardcontent.setDataList((ArrayList<Contact>) catchDataList);
		// Only an empty cache starts a network load; the operation buttons then stay hidden until
		// ReturnListData shows them.
		if (catchDataList.isEmpty()) {
			waitdialog.show();
			action.getMeetData(returnDataList, pageIndex, index);
		} else {
			opearationView.setVisibility(View.VISIBLE);
		}
	}

	void likeClicked() {
		if (cardcontent.isInited()) {
			// The liked contact is the first card of the stack, read before cardcontent.like(true)
			// at the end of this method.
			final String gagaid = ((MyCard) cardcontent.getCards().getFirst())
					.getGagaId();

			// Praise is broadcast before the server answers. A 500 status or a failed request sends
			// a second broadcast with praise false to undo it.
			Intent refreshUnreadCountIntenet = new Intent("clickzancallback");
			refreshUnreadCountIntenet.putExtra("meet_index", -1);
			refreshUnreadCountIntenet.putExtra("gagaid", gagaid);
			refreshUnreadCountIntenet.putExtra("praise", true);
			sendBroadcast(refreshUnreadCountIntenet);

			ApiImpl impl = new ApiImpl(this);
			impl.LikeUser(GaGaApplication.getInstance().getUser_2().getGagaId(),
					gagaid, new ApiCallback<String>() {

						@Override
						public void onSucess(int status, String data) {
							if (status == 500) {
								// the like failed on the server, revert the praise state
								Intent refreshUnreadCountIntenet = new Intent(
										"clickzancallback");
								refreshUnreadCountIntenet.putExtra(
										"meet_index", -1);
								refreshUnreadCountIntenet
										.putExtra("gagaid", gagaid);
								refreshUnreadCountIntenet.putExtra("praise",
										false);
								sendBroadcast(refreshUnreadCountIntenet);

							}
						}

						@Override
						public void onFailure(int errorType) {
							// the request did not reach the server, revert the praise state
							Intent refreshUnreadCountIntenet = new Intent(
									"clickzancallback");
							refreshUnreadCountIntenet.putExtra("meet_index", -1);
							refreshUnreadCountIntenet.putExtra("gagaid", gagaid);
							refreshUnreadCountIntenet.putExtra("praise", false);
							sendBroadcast(refreshUnreadCountIntenet);
						}
					});
			// The card is advanced right away, without waiting for the server reply.
			cardcontent.like(true);
		}
	}

	void hateClicked() {
		if (cardcontent.isInited()) {
			// Dismissing makes no server call here; only the card view reacts.
			cardcontent.hated(true);
		}
	}

	void chatClicked() {
		if (cardcontent.isInited()) {
			// All chat extras come from the first card of the stack.
			Intent chatIntent = new Intent(this, ChatActivity.class);
			chatIntent.putExtra("gagaid",
					((MyCard) cardcontent.getCards().getFirst()).getGagaId());
			chatIntent.putExtra("nickname",
					((MyCard) cardcontent.getCards().getFirst()).getNickName());
			chatIntent.putExtra("imuser",
					((MyCard) cardcontent.getCards().getFirst()).getImUser());
			chatIntent.putExtra("headurl",
					((MyCard) cardcontent.getCards().getFirst()).getImageUrl());
			chatIntent.putExtra("isfriend",
					((MyCard) cardcontent.getCards().getFirst()).getIsFriend());
			chatIntent.putExtra("isblocked",
					((MyCard) cardcontent.getCards().getFirst())
							.getIsBlocked());
			startActivity(chatIntent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hate:
			hateClicked();
			break;
		case R.id.like:
			likeClicked();
			break;
		case R.id.back:
			onBackPressed();
			break;
		case R.id.chat:
			chatClicked();
			break;
		case R.id.no_data_empty_hint:
			// The retry runs only while the empty hint is visible, reusing the current pageIndex
			// and index.
			if (nodatahint.isShown()) {
				waitdialog.show();
				action.getMeetData(returnDataList, pageIndex, index);
			}
			break;
		default:
			break;
		}
	}

	public List<Contact> getMeetDataCatch() {
		// Clearing first means an empty cache string leaves an empty list, which initData treats
		// as the cue to load from the server.
		catchDataList.clear();
		String str = CacheManager.getInstance(this).getCatchMeetData(index);
		if (!StringUtil.isEmpty(str)) {
			MeetResponse meet;
			meet = new Gson().fromJson(str, MeetResponse.class);
			catchDataList = meet.getUsers();
		}
		return catchDataList;
	}

	@Override
	protected void onDestroy() {
		cardBg = null;
		super.onDestroy();
	}

	@Override
	public void NextPage(int flag) {
		// Incremented before the request, so each call fetches the page after the last one asked
		// for.
		pageIndex++;
		flagMore = flag;
		// 2: load more into the current stack
		if (flagMore == 2) {
			waitdialog.show();
			// ReturnListData shows the buttons again only when data arrives.
			opearationView.setVisibility(View.GONE);
		}
		// Modes other than 2 load without showing the wait dialog.
		action.getMeetData(returnDataList, pageIndex, index);
	}

	@Override
	public void ReturnListData(ArrayList<Contact> data, int page) {
		// MeetWithAction passes null both for a non-zero status and for a failed request.
		if (data != null && !data.isEmpty()) {
			// flagMore: 0 initial data, 1 next page, 2 load more
			if (flagMore == 0) {
				// Modes 0 and 1 rebuild the stack with the shared card state before setting the
				// new list; mode 2 only sets the list on the existing stack.
				cardcontent.init(this, initCardState());
				cardcontent.setDataList(data);
				waitdialog.cancel();
			} else if (flagMore == 1) {
				L.e("nextPage", flagMore);
				cardcontent.init(this, initCardState());
				cardcontent.setDataList(data);
				waitdialog.cancel();
			} else if (flagMore == 2) {
				cardcontent.setDataList(data);
				waitdialog.cancel();
			}
			cardcontent.setVisibility(View.VISIBLE);
			nodatahint.setVisibility(View.GONE);
			opearationView.setVisibility(View.VISIBLE);
		} else {
			// An empty result shows the no-data hint only when no cards remain, so a failed page
			// load leaves a non-empty stack in place.
			if (cardcontent.getCards().size() <= 0) {
				cardcontent.setVisibility(View.GONE);
				nodatahint.setVisibility(View.VISIBLE);
				opearationView.setVisibility(View.GONE);
			}
			waitdialog.cancel();
		}

	}

	CardState initCardState() {
		// The card state is computed once and reused for every init call.
		if (cardState == null) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			cardState = new CardState();
			// The vertical offset per card grows with screen width: 1080 or wider gives -20, 480
			// or narrower gives -8, and a 720 width falls between and gets -14.
			if (metric.widthPixels >= 1080) {
				cardState.mTranslationY = -20;

			} else if (metric.widthPixels <= 480) {
				cardState.mTranslationY = -8;
			} else {
				cardState.mTranslationY = -14;
			}

			// Scale and alpha steps are the same on every screen width.
			cardState.mScaleX = -0.03f;
			cardState.mScaleY = -0.03f;
			cardState.mAlphaState = -0.05f;
		}
		return cardState;
	}
}
