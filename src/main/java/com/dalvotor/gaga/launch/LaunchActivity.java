/*
 * Start screen that chooses between a splash-and-advert path for a stored user and a welcome
 * screen with login and start buttons. With a stored user, unless the activity was opened with
 * "fromlogin", a one-second MyCount of type 1 posts message 1 to mloginhandler, which fetches an
 * advert URL. On success the advert is shown and a two-second type-2 MyCount leads to login; on
 * failure, login runs at once. Otherwise the welcome layout fades randomly chosen portraits from
 * imgId every four seconds through handler and runnable. onDestroy cancels the timer, clears both
 * handlers and releases the action.
 */
package com.dalvotor.gaga.launch;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.action.GetadvertImgUrlAction;
import com.dalvotor.gaga.launch.action.LaunchAction;
import com.dalvotor.gaga.launch.action.LoginAction;
import com.dalvotor.sys.common.BaseMenuActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.task.WordTask;
import com.dalvotor.sys.pojo.UserLoginInfo;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.LaunchBglayout;

import java.io.File;

public class LaunchActivity extends BaseMenuActivity implements
		View.OnClickListener {
	LaunchAction action;

	private LaunchBglayout launch_bg;
	private TextView start;
	private TextView login;

	private ImageView iv_ad_splash;

	private TextView tv_count;
	private UserLoginInfo currentUser;

	/**
	 * Fifteen entries; changeAlph picks an index as Math.random() times 15 and reads that child of
	 * launch_bg, which is initialised from this array, so the count and the constant must agree.
	 */
	int[] imgId = { R.drawable.launch_portrait1, R.drawable.launch_portrait2,
			R.drawable.launch_portrait3, R.drawable.launch_portrait4,
			R.drawable.launch_portrait5, R.drawable.launch_portrait6,
			R.drawable.launch_portrait7, R.drawable.launch_portrait8,
			R.drawable.launch_portrait9, R.drawable.launch_portrait10,
			R.drawable.launch_portrait11, R.drawable.launch_portrait12,
			R.drawable.launch_portrait13, R.drawable.launch_portrait14,
			R.drawable.launch_portrait15 };

	/**
	 * -1 means no portrait is highlighted yet, so the first changeAlph only fades one in and dims
	 * nothing.
	 */
	private int currentIndex = -1;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			changeAlph();
		}
	};
	/**
	 * Set when the splash starts; both advert callbacks compare elapsed time against splashtime so
	 * the splash lasts at least that long.
	 */
	private long starttime;
	/**
	 * splashtime (1000 ms) and adtime (2000 ms) are the lengths of the two MyCount stages, each
	 * ticking every 1000 ms.
	 */
	private long splashtime = 1000;
	private long adtime = 2000;
	private MyCount countTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action = new LaunchAction(this);
		action.init();
		boolean fromlogin = getIntent().getBooleanExtra("fromlogin", false);
		currentUser = action.getCurrentUser();
		loadWord();
		// A true "fromlogin" forces the welcome screen even when a stored user exists.
		if (currentUser != null && !fromlogin) {
			setContentView(R.layout.activity_launch_loading);
			iv_ad_splash = (ImageView) findViewById(R.id.iv_ad_splash);
			tv_count = (TextView) findViewById(R.id.tv_count);
			starttime = System.currentTimeMillis();
			// Type 1: when it finishes, it posts message 1 to mloginhandler instead of logging in.
			countTimer = new MyCount(splashtime, 1000, 1);
			countTimer.start();
		} else {
			setContentView(R.layout.activity_launch);
			action.checkIMEI();
			initView();
			initeListener();
		}
	}

	private void loadWord() {
		// Removes the file at Common.workAddress on every start, whichever branch follows, and
		// fetches the sensitive-word list afresh.
		File file = new File(Common.workAddress);
		if (file.exists()) {
			file.delete();
		}
		new WordTask(this).execute();
	}

	private void login() {
		// Both callbacks are empty, so this screen takes no further step after the login attempt.
		action.login(currentUser, new LoginAction.LoginCallBack() {
			@Override
			public void onSucess() {
			}

			@Override
			public void onFail() {
			}
		});
	}

	private void initView() {
		login = (TextView) findViewById(R.id.login);
		start = (TextView) findViewById(R.id.start);
		launch_bg = (LaunchBglayout) findViewById(R.id.launch_bg);
		launch_bg.init(imgId);
		// The first call starts the cycle, because each changeAlph posts runnable again.
		changeAlph();
	}

	private void initeListener() {
		login.setOnClickListener(this);
		start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			action.goLogin(true);
			break;
		case R.id.start:
			action.goStart();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countTimer != null) {
			countTimer.cancel();
		}
		// Drops a pending message 1, so an advert fetch cannot begin after the activity is
		// destroyed.
		mloginhandler.removeCallbacksAndMessages(null);
		action.releaseObject();
		if (runnable != null) {
			// Removing runnable ends the four-second cycle that changeAlph keeps rescheduling.
			handler.removeCallbacks(runnable);
			handler = null;
		}
	}

	private void changeAlph() {
		// Gives 0 to 14; for example, a random value of 0.73 gives index 10.
		int index = (int) (Math.random() * 15);
		if (currentIndex == -1) {
			currentIndex = index;
			ImageView newView = (ImageView) launch_bg.getChildAt(index);
			ObjectAnimator newAnimator = ObjectAnimator.ofFloat(newView,
					"alpha", 1.0f);
			newAnimator.setDuration(500);
			newAnimator.start();
		} else {
			ImageView oldView = (ImageView) launch_bg
					.getChildAt(currentIndex);
			currentIndex = index;
			ImageView newView = (ImageView) launch_bg.getChildAt(index);
			// The old portrait dims to 0.4 rather than vanishing, while the new one rises to full
			// opacity over the same 500 ms.
			ObjectAnimator oldAnimator = ObjectAnimator.ofFloat(oldView,
					"alpha", 0.4f);
			oldAnimator.setDuration(500);
			oldAnimator.start();
			ObjectAnimator newAnimator = ObjectAnimator.ofFloat(newView,
					"alpha", 1.0f);
			newAnimator.setDuration(500);
			newAnimator.start();
		}
		// Reposts itself, so the fade repeats every 4000 ms until onDestroy removes runnable.
		handler.postDelayed(runnable, 4000);
	}

	// 闪屏计时结束后获取广告
	private Handler mloginhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is unboxed as an Integer; only MyCount type 1 sends a message here, always
			// with the value 1.
			switch ((Integer) msg.obj) {
			case 1:
				GetadvertImgUrlAction urlaction = new GetadvertImgUrlAction(
						LaunchActivity.this);
				urlaction
						.begingetAd(new GetadvertImgUrlAction.GetRecordListActionCallBack() {
							@Override
							public void onSucess(String adurl) {
								if (isFinishing())
									return;
								Glide.with(LaunchActivity.this)
										.load(Util.getPicUrl(adurl))
										.placeholder(R.drawable.loading)
										.into(iv_ad_splash);
								long endtime = System.currentTimeMillis();
								// Pads the splash up to splashtime; for example, a result 300 ms
								// after starttime leads to a 700 ms sleep before the advert
								// appears.
								if (endtime - starttime < splashtime) {
									try {
										Thread.sleep(splashtime
												- (endtime - starttime));
									} catch (InterruptedException e) {
									}
								}
								iv_ad_splash.setVisibility(View.VISIBLE);
								tv_count.setVisibility(View.VISIBLE);
								// Type 2: after adtime, its onFinish calls login.
								countTimer = new MyCount(adtime, 1000, 2);
								countTimer.start();
							}

							@Override
							public void onFail(String fail) {
								if (isFinishing())
									return;
								long endtime = System.currentTimeMillis();
								if (endtime - starttime < splashtime) {
									try {
										Thread.sleep(splashtime
												- (endtime - starttime));
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}// 让闪屏显示一定时间
								// Without an advert, login follows the splash directly and skips
								// the two-second advert stage.
								login();
							}
						});
				break;
			default:
				break;
			}
		}
	};

	private class MyCount extends CountDownTimer {
		/**
		 * 2 is the advert stage, which logs in when it finishes; every other value posts message 1
		 * to mloginhandler.
		 */
		private final int type;

		public MyCount(long millisInFuture, long countDownInterval, int type) {
			super(millisInFuture, countDownInterval);
			this.type = type;
		}

		@Override
		public void onFinish() {
			if (2 == type) {
				login();
			} else {
				Message message = new Message();
				message.obj = 1;
				mloginhandler.sendMessage(message);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
