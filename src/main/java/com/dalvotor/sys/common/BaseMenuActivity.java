/*
 * Base FragmentActivity for menu screens, with the lifecycle handling of BaseActivity minus status
 * bar tinting, DataCollect reporting and saving the user. onCreate sends a recreated activity to
 * LoginActivity when the saved state flags a removed account or a shown conflict. Otherwise it
 * registers an Easemob connection listener, registers itself with GaGaApplication and builds a
 * wait dialog that cannot be cancelled. A disconnect with code -1014 opens a conflict dialog on
 * the UI thread. Confirming it logs out and opens LoginActivity, and isConflict is saved so
 * recreation takes the login branch.
 */
package com.dalvotor.sys.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.lib.hx.hxcontroller.HXSDKHelper;
import com.umeng.analytics.MobclickAgent;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.LoginActivity;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.NotifyManager;

import java.util.List;

public class BaseMenuActivity extends FragmentActivity {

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

		// The restore branches finish the activity and open LoginActivity without building any UI.
		// Only the account_removed case logs out first.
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
			// Paired with removeConnectionListener in onDestroy, as addActivity is paired with
			// removeActivity.
			initEMConnectionListener();
			this.mContext = this;

			GaGaApplication.getInstance().addActivity(this);
			initWaitDialog();
		}
	}

	/**
	 * With no translucent status bar set here, this only sets fitsSystemWindows on the first
	 * content child. It is called from onResume, so setContentView must have run.
	 */
	private void getRootView(Activity context) {
		((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
	}

	private void initEMConnectionListener() {
		connectionListener = new EMConnectionListener() {
			// runOnUiThread moves dialog creation to the main thread regardless of the thread the
			// SDK reports from.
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
		// Clears notifications, resets the chat notifier and resumes Umeng and Facebook tracking
		// on every resume.
		super.onResume();

		// onresume时，取消notification显示
		NotifyManager.getInstance(this).cancelAll();

		// umeng
		HXSDKHelper.getInstance().getNotifier().reset();
		MobclickAgent.onResume(this);
		getRootView(this);
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Refreshes the shared foreground flag on each stop, from the process importance at that
		// moment.
		Common.OnForeground = isAppOnForeground();

	}

	@Override
	protected void onDestroy() {

		// The dialog is dismissed and the listener unregistered before the activity is torn down.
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

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list means false. Otherwise only a process named like the package with
		// foreground importance gives true.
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

		// Not shown while finishing. Each call shows a new dialog from the reused builder, with
		// the custom layout set after show().
		if (!this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(mContext);
				conflictBuilder.setCancelable(false);
				alertDialog = conflictBuilder.create();
				alertDialog.show();
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.conflicdialog);
				TextView ok = (TextView) window.findViewById(R.id.ok);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						GaGaApplication.getInstance().logout(null);
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
				});
				// Saved in onSaveInstanceState, so a recreated activity goes to LoginActivity.
				isConflict = true;
			} catch (Exception e) {
				L.e("BaseActivity", e);
			}

		}

	}

	/** 保存状态 **/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the two flags are saved here; the user object is not.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	protected void initWaitDialog() {
		waitdialog = new Dialog(BaseMenuActivity.this, R.style.dialogstyle);
		waitdialog.setContentView(R.layout.alert_dialog);
		waitdialog.setCanceledOnTouchOutside(false);
		// Neither Back nor an outside touch cancels it, so only code can dismiss it.
		waitdialog.setCancelable(false);
	}

}
