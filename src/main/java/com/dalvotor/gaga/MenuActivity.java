package com.dalvotor.gaga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvotor.gaga.chat.Constant;
import com.dalvotor.gaga.chat.activity.ChatFragment;
import com.dalvotor.gaga.contact.ContactsActivity;
import com.dalvotor.gaga.find.FindFragment;
import com.dalvotor.gaga.me.ActiveActivity;
import com.dalvotor.gaga.me.MyPageActivity;
import com.dalvotor.gaga.me.binding.MeBindingActivity;
import com.dalvotor.gaga.me.set.MeSetActivity;
import com.dalvotor.gaga.news.NewsActivity;
import com.dalvotor.gaga.translatepackage.MyTranslationActivity;
import com.dalvotor.gaga.wallet.activity.WalletActivity;
import com.dalvotor.sys.common.BaseMenuActivity;
import com.dalvotor.sys.util.NoviceGuideUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ShareDailog;
import com.dalvotor.sys.view.ShareSDKManager;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;

/**
 * The home screen after every log-in. Three tabs: Find (FindFragment), Messages (ChatFragment)
 * and Me, a panel of entries to the user's own screens and to sharing the app. The fragments
 * are added once and then shown or hidden, so ChatFragment reloads its list in onHiddenChanged.
 * "isChat" (from the chat and group screens, with CLEAR_TOP) opens the Messages tab, in onCreate
 * and in onNewIntent.
 * "isRegist" marks a new account, which gets the like guide of the Find tab even when this
 * device has seen it before.
 */
public class MenuActivity extends BaseMenuActivity implements View.OnClickListener {

	private static final String TAG_FIND = "find";
	private static final String TAG_CHAT = "chat";
	private static final int TAB_FIND = 0;
	private static final int TAB_CHAT = 1;
	private static final int TAB_ME = 2;
	/** The guide request that MeetWithFragment broadcasts. */
	private static final String ZAN_MASK = "zonyet.prase.cast";

	/**
	 * Read by ChatFragment. BaseMenuActivity keeps its own flags private; it saves them as
	 * "isConflict" and "account_removed", and with either set a restored screen closes and opens
	 * Login. These copies come from the same saved state, so the fragments restored before that
	 * happens skip their setup.
	 */
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;

	private FindFragment findFragment;
	private ChatFragment chatFragment;
	private View meView;
	private TextView tabFind, tabChat, tabMe;
	private View guideMask;
	private View guidePoint;
	private GuideMaskReceiver guideMaskReceiver;
	private int currentTab = TAB_FIND;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			isConflict = savedInstanceState.getBoolean("isConflict", false);
			isCurrentAccountRemoved = savedInstanceState.getBoolean("account_removed", false);
		}
		super.onCreate(savedInstanceState);
		if (isConflict || isCurrentAccountRemoved) {
			// BaseMenuActivity has finished this screen and opened Login.
			return;
		}
		setContentView(R.layout.activity_menu);
		initView();

		if (getIntent().getBooleanExtra("isRegist", false)) {
			NoviceGuideUtil.getInstance(this).setFindGuide(false);
		}
		guideMaskReceiver = new GuideMaskReceiver();
		registerReceiver(guideMaskReceiver, new IntentFilter(ZAN_MASK));
		registerReceiver(exitReceiver, new IntentFilter(Constant.ACTION_USER_EXIT));

		showTab(getIntent().getBooleanExtra("isChat", false) ? TAB_CHAT : TAB_FIND);
	}

	private void initView() {
		meView = findViewById(R.id.menu_me);
		tabFind = (TextView) findViewById(R.id.tab_find);
		tabChat = (TextView) findViewById(R.id.tab_chat);
		tabMe = (TextView) findViewById(R.id.tab_me);
		guideMask = findViewById(R.id.guide_mask);
		guidePoint = findViewById(R.id.guide_mask_point);
		tabFind.setOnClickListener(this);
		tabChat.setOnClickListener(this);
		tabMe.setOnClickListener(this);
		guideMask.setOnClickListener(this);
		int[] entries = { R.id.me_my_page, R.id.me_news, R.id.me_contacts, R.id.me_wallet,
				R.id.me_translation, R.id.me_events, R.id.me_binding, R.id.me_settings, R.id.me_share };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}

		// After a restore the fragment manager already holds the fragments.
		FragmentManager fm = getSupportFragmentManager();
		findFragment = (FindFragment) fm.findFragmentByTag(TAG_FIND);
		chatFragment = (ChatFragment) fm.findFragmentByTag(TAG_CHAT);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.getBooleanExtra("isChat", false)) {
			showTab(TAB_CHAT);
		}
	}

	private void showTab(int tab) {
		currentTab = tab;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (tab == TAB_FIND) {
			if (findFragment == null) {
				findFragment = new FindFragment();
				ft.add(R.id.menu_content, findFragment, TAG_FIND);
			} else {
				ft.show(findFragment);
			}
		} else if (findFragment != null) {
			ft.hide(findFragment);
		}
		if (tab == TAB_CHAT) {
			if (chatFragment == null) {
				chatFragment = new ChatFragment();
				ft.add(R.id.menu_content, chatFragment, TAG_CHAT);
			} else {
				ft.show(chatFragment);
			}
		} else if (chatFragment != null) {
			ft.hide(chatFragment);
		}
		ft.commit();
		meView.setVisibility(tab == TAB_ME ? View.VISIBLE : View.GONE);

		int selected = getResources().getColor(R.color.titlebar_blue);
		tabFind.setTextColor(tab == TAB_FIND ? selected : Color.GRAY);
		tabChat.setTextColor(tab == TAB_CHAT ? selected : Color.GRAY);
		tabMe.setTextColor(tab == TAB_ME ? selected : Color.GRAY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_find:
			showTab(TAB_FIND);
			break;
		case R.id.tab_chat:
			showTab(TAB_CHAT);
			break;
		case R.id.tab_me:
			showTab(TAB_ME);
			break;
		case R.id.guide_mask:
			// Seen once: MeetWithFragment stops asking for it.
			guideMask.setVisibility(View.GONE);
			NoviceGuideUtil.getInstance(this).setFindGuide(true);
			break;
		case R.id.me_my_page:
			startActivity(new Intent(this, MyPageActivity.class));
			break;
		case R.id.me_news:
			startActivity(new Intent(this, NewsActivity.class));
			break;
		case R.id.me_contacts:
			startActivity(new Intent(this, ContactsActivity.class));
			break;
		case R.id.me_wallet:
			startActivity(new Intent(this, WalletActivity.class));
			break;
		case R.id.me_translation:
			startActivity(new Intent(this, MyTranslationActivity.class));
			break;
		case R.id.me_events:
			startActivity(new Intent(this, ActiveActivity.class));
			break;
		case R.id.me_binding:
			startActivity(new Intent(this, MeBindingActivity.class));
			break;
		case R.id.me_settings:
			startActivity(new Intent(this, MeSetActivity.class));
			break;
		case R.id.me_share:
			showShareDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Sharing the app: the share sheet, then the chosen platform through ShareSDKManager; a text
	 * message or an email goes to the phone's own app.
	 */
	private void showShareDialog() {
		final ShareDailog dialog = new ShareDailog(this);
		dialog.show();
		dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.ib_weixin:
					ShareSDKManager.shareToWechat(MenuActivity.this);
					break;
				case R.id.ib_wechatmoments:
					ShareSDKManager.shareToWechatMoment(MenuActivity.this);
					break;
				case R.id.ib_qq:
					ShareSDKManager.shareToQQ(MenuActivity.this);
					break;
				case R.id.ib_qzone:
					ShareSDKManager.shareToQQZone(MenuActivity.this);
					break;
				case R.id.ib_sinaweibo:
					ShareSDKManager.shareToSinaWeibo(MenuActivity.this);
					break;
				case R.id.ib_facebook:
					ShareSDKManager.shareToFaceBook(MenuActivity.this);
					break;
				case R.id.ib_message:
					Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
					sms.putExtra("sms_body", getString(R.string.share_text));
					startActivity(sms);
					break;
				case R.id.ib_email:
					Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
					mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					mail.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
					startActivity(mail);
					break;
				default:
					// cancel
					break;
				}
			}
		});
	}

	/** A message that arrives while this screen is in front adds its row to the Messages tab at once. */
	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(newMessageListener,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(newMessageListener);
		super.onPause();
	}

	private final EMEventListener newMessageListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (currentTab == TAB_CHAT && chatFragment != null) {
						chatFragment.refresh();
					}
				}
			});
		}
	};

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	protected void onDestroy() {
		if (guideMaskReceiver != null) {
			unregisterReceiver(guideMaskReceiver);
			unregisterReceiver(exitReceiver);
		}
		super.onDestroy();
	}

	/** The server's "exit" command, which GaGaHXSDKHelper broadcasts: this account may not go on here. */
	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Util.showExitDialog(MenuActivity.this);
		}
	};

	/**
	 * Shows the like guide over the Find tab. With people in the list MeetWithFragment sends the
	 * screen position ("mX", "mY") of a row's like button, which the guide marks; with an empty
	 * list it sends none.
	 */
	private class GuideMaskReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only over the Find tab, and only until it has been seen.
			if (currentTab != TAB_FIND || NoviceGuideUtil.getInstance(MenuActivity.this).getFindGuide()) {
				return;
			}
			int x = intent.getIntExtra("mX", 0);
			int y = intent.getIntExtra("mY", 0);
			if (x > 0 && y > 0) {
				// The mask fills the window, so screen positions are shifted by its own.
				int[] origin = new int[2];
				guideMask.getLocationOnScreen(origin);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) guidePoint.getLayoutParams();
				lp.leftMargin = x - origin[0];
				lp.topMargin = y - origin[1];
				guidePoint.setLayoutParams(lp);
				guidePoint.setVisibility(View.VISIBLE);
			} else {
				guidePoint.setVisibility(View.GONE);
			}
			guideMask.setVisibility(View.VISIBLE);
		}
	}
}
