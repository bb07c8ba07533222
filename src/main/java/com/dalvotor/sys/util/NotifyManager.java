/*
 * Posts status-bar notifications for messages and for download progress through the system
 * NotificationManager. Each show method starts from getBuilder, which applies auto-cancel, the
 * small icon, and sound and vibration according to the current user's voice and vibrate settings.
 * It then adds the text, the app name as title and, for some methods, a PendingIntent or a
 * progress bar before posting under the caller's id. Reusing an id updates the existing
 * notification, which is how download progress and completion replace each other.
 */
package com.dalvotor.sys.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.GaGaApplication;

/**
 * 消息通知管理类
 */
public class NotifyManager {
	private static NotifyManager instance;
	private Context context;
	private NotificationManager mNotificationManager;

	private NotifyManager(Context context) {
		this.context = context;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static NotifyManager getInstance(Context context) {
		// Builds a new manager over the application context whenever instance is null, and
		// otherwise returns instance; the application context keeps the manager from holding an
		// Activity.
		return null == instance ? new NotifyManager(
				context.getApplicationContext()) : instance;

	}

	private NotificationCompat.Builder getBuilder() {
		// The flags are read on every call, so a change to the user's settings applies to the next
		// notification.
		boolean VOICE_FLAG = GaGaApplication.getInstance().getUser_2().isVoice();
		boolean SHOCK_FLAG = GaGaApplication.getInstance().getUser_2().isVibrate();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		builder.setAutoCancel(true).setOngoing(false)
				.setSmallIcon(R.drawable.small_launcher);
		if (VOICE_FLAG) {
			Uri soundUri = Settings.System
					.getUriFor(Settings.System.NOTIFICATION_SOUND);
			builder.setSound(soundUri);
		} else {
			builder.setSound(null);
		}
		if (SHOCK_FLAG) {
			// The pattern is a 0 ms delay followed by 500 ms of vibration.
			long[] vibrate = new long[] { 0, 500 };
			builder.setVibrate(vibrate);
		} else {
			builder.setVibrate(null);
		}
		return builder;
	}

	/**
	 * 发送通知信息
	 * 
	 * @param notifyId
	 * @param notifyContent
	 */
	public void showNotify(int notifyId, String notifyContent,
			PendingIntent pendingIntent) {
		NotificationCompat.Builder builder = getBuilder();
		builder.setContentText(notifyContent);
		builder.setContentTitle(context.getResources()
				.getString(R.string.app_name));
		builder.setTicker(notifyContent);
		builder.setContentIntent(pendingIntent);
		mNotificationManager.notify(notifyId, builder.build());
	}

	/**
	 * 下载通知
	 * 
	 * @param notifyId
	 * @param notifyContent
	 * @param max
	 * @param progress
	 */
	public void showDownloadNotify(int notifyId, String notifyContent,
			int max, int progress) {
		NotificationCompat.Builder builder = getBuilder();
		builder.setContentText(notifyContent);
		builder.setContentTitle(context.getResources()
				.getString(R.string.app_name));
		builder.setTicker(notifyContent);
		// Shows a determinate bar at progress out of max, for example 40 of 100, since the
		// indeterminate flag is false.
		builder.setProgress(max, progress, false);
		mNotificationManager.notify(notifyId, builder.build());
	}

	/**
	 * 下载完成
	 * 
	 * @param notifyId
	 * @param notifyContent
	 */
	public void showDownloadCompleteNotify(int notifyId, String notifyContent,
			PendingIntent pendingIntent) {
		NotificationCompat.Builder builder = getBuilder();
		builder.setContentText(notifyContent);
		builder.setContentTitle(context.getResources()
				.getString(R.string.app_name));
		builder.setTicker(notifyContent);
		// setProgress(0, 0, false) removes the bar left by showDownloadNotify under the same id.
		builder.setProgress(0, 0, false);
		builder.setContentIntent(pendingIntent);
		mNotificationManager.notify(notifyId, builder.build());
	}

	/**
	 * 清除所有通知信息
	 */
	public void cancelAll() {
		mNotificationManager.cancelAll();
	}
}
