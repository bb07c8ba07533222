/*
 * Base FragmentActivity that tints the status bar, reports lifecycle events to several analytics
 * libraries, and reacts when the chat account is signed in on another device. onCreate checks the
 * saved state first: if it flags a removed account or an already shown conflict, it goes back to
 * LoginActivity. Otherwise it registers an Easemob connection listener, applies the tint,
 * registers the activity with GaGaApplication and builds a wait dialog. A disconnect with code
 * -1014 opens a conflict dialog on the UI thread and sets isConflict, which onSaveInstanceState
 * writes out so a recreated activity takes the login branch. The current user also travels through
 * the instance state bundle.
 */
package com.dalvotor.sys.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.lib.hx.hxcontroller.HXSDKHelper;
import com.umeng.analytics.MobclickAgent;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.LoginActivity;
import com.dalvotor.sys.data.DataCollect;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.NotifyManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends FragmentActivity {

	/**
	 * Created once in onCreate's normal branch; subclasses may use it to change tint colours.
	 */
	protected SystemBarTintManager systemBarTintManager;
	protected Dialog waitdialog;
	/*
	 * 环信用
	 */
	private boolean isCurrentAccountRemoved;
	private AlertDialog.Builder conflictBuilder;
	private boolean isConflict;
	private android.app.AlertDialog alertDialog;
	private Context mContext;
	private EMConnectionListener connectionListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// In the two restore branches the activity finishes and opens LoginActivity instead of
		// building its UI. The account_removed case logs the app user out first.
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
			GaGaApplication.getInstance().logout(null);
			finish();
			// 启动Launch
			startActivity(new Intent(this, LoginActivity.class));

		} else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			// 启动Launch
			startActivity(new Intent(this, LoginActivity.class));

		} else {
			// Registered here and removed again in onDestroy.
			initEMConnectionListener();
			this.mContext = this;
			// android 4.4以上设置状态栏颜色
			if (Build.VERSION.SDK_INT >= 19) {
				this.setTranslucentStatus(true);
			}

			if (systemBarTintManager == null) {
				systemBarTintManager = new SystemBarTintManager(this);
			}
			systemBarTintManager.setStatusBarTintEnabled(true);
			systemBarTintManager.setNavigationBarTintEnabled(true);// 设置底部条着色
			systemBarTintManager.setStatusBarTintResource(R.color.titlebar_blue);
			// Paired with removeActivity in onDestroy.
			GaGaApplication.getInstance().addActivity(this);
			initWaitDialog();
		}
	}

	/**
	 * Makes the first child of the content frame fit system windows, so its layout is padded below
	 * the translucent status bar. setContentView must have run already, or getChildAt(0) returns
	 * null.
	 */
	@SuppressLint("NewApi")
	private void getRootView(Activity context) {
		((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
	}

	private void initEMConnectionListener() {
		connectionListener = new EMConnectionListener() {
			// The dialog is built inside runOnUiThread because views must be touched on the main
			// thread, whichever thread the SDK reports from.
			@Override
			public void onDisconnected(int error) {
				// -1014: 帐号在其他设备登陆
				if (error == -1014) {
					// 显示帐号在其他设备登陆dialog
					runOnUiThread(new Runnable() {
						public void run() {
							showConflictDialog();
						}
					});
				}
			}

			@Override
			public void onConnected() {

			}
		};

		// 注册一个监听连接状态的listener
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onResume() {
		// Each resume clears shown notifications, resets the chat notifier, and resumes Umeng,
		// DataCollect and Facebook event tracking. getRootView runs here, after a subclass has set
		// its content.
		super.onResume();

		// onresume时，取消notification显示
		NotifyManager.getInstance(this).cancelAll();

		// umeng
		HXSDKHelper.getInstance().getNotifier().reset();
		MobclickAgent.onResume(this);
		DataCollect.getInstance().onResume(this);
		getRootView(this);
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
		DataCollect.getInstance().onPause(this);
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Shared static flag, rewritten on every stop. It is true only if the app's process still
		// reports foreground importance, for example when another of its activities has come to
		// the front.
		Common.OnForeground = isAppOnForeground();
		DataCollect.getInstance().onStop(this);

	}

	@Override
	protected void onDestroy() {

		// Dismisses any conflict dialog before the window goes away, and unregisters the listener
		// so the SDK stops calling into a destroyed activity.
		GaGaApplication.getInstance().removeActivity(this);
		if (conflictBuilder != null) {
			if (alertDialog != null)
				alertDialog.dismiss();
			conflictBuilder = null;
		}
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		super.onDestroy();

	}

	/**
	 * 判断App是否处于前台
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		// The list may be null, which counts as not in the foreground. Otherwise the first process
		// named like the package with IMPORTANCE_FOREGROUND gives true.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {

		// Skipped while the activity is finishing. The builder is kept between calls, but each
		// call creates and shows a fresh AlertDialog and overwrites alertDialog.
		if (!this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(mContext);
				conflictBuilder.setCancelable(false);
				alertDialog = conflictBuilder.create();
				alertDialog.show();
				Window window = alertDialog.getWindow();
				// The layout is set on the window after show(), replacing the content the
				// AlertDialog built, so findViewById on that window finds the ok view.
				window.setContentView(R.layout.conflicdialog);
				TextView ok = (TextView) window.findViewById(R.id.ok);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming logs out and opens LoginActivity; this activity is not
						// finished here.
						alertDialog.dismiss();
						GaGaApplication.getInstance().logout(null);
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
				});
				// Set once the dialog is up, so a later onSaveInstanceState records it.
				isConflict = true;
			} catch (Exception e) {
				L.e("BaseActivity", e);
			}

		}

	}

	/** 保存状态 **/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);

		// The user object is saved here and put back by onRestoreInstanceState, which the
		// framework calls after onCreate and onStart.
		outState.putSerializable("user", GaGaApplication.getInstance().getUser_2());

		super.onSaveInstanceState(outState);
	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// With on true the bit is set with OR; with on false it is cleared with AND NOT. Other
		// flags keep their values either way.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			User user = (User) savedInstanceState.getSerializable("user");
			// Only a non-null saved user replaces the application's current user.
			if (user != null) {
				GaGaApplication.getInstance().setUser(user);
			}
		}
	}

	/**
	 * Empty hooks for subclasses; nothing in this class calls them.
	 */
	protected void initView() {

	}

	protected void setListeners() {

	}

	protected void initData() {

	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Does nothing when the soft input mode is exactly SOFT_INPUT_STATE_HIDDEN, or when no
		// view has focus, since hiding needs that view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 显示键盘
	 * 
	 * @param view
	 */
	protected void ShowKeyboard(final View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		// Focus is requested at once, but the keyboard is requested only after 400 ms, from a new
		// Timer's thread; each call creates its own Timer.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(view, 0);
			}
		}, 400);
	}

	protected void initWaitDialog() {
		// Can be cancelled with Back but not by touching outside it.
		waitdialog = new Dialog(BaseActivity.this, R.style.dialogstyle);
		waitdialog.setContentView(R.layout.alert_dialog);
		waitdialog.setCanceledOnTouchOutside(false);
		waitdialog.setCancelable(true);
	}

}
