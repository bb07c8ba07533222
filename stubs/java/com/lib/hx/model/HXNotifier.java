/* Stand-in for the Easemob demo helper library's HXNotifier (not served): posts one Android
 * notification for the new messages since the last reset(), through NotificationManager. Its
 * title, icon, ticker, text and launch intent come from the app's HXNotificationInfoProvider;
 * where that gives null (or icon 0) the notifier's own are used: the app's label, the app's icon
 * (the system's chat icon when it has none), "sender: text" (or [Picture], [Voice], ...),
 * "N contacts sent M messages" (in Chinese under a Chinese locale) and the app's launch intent.
 * It rings and vibrates as the HXSDKHelper's model says. */
package com.lib.hx.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lib.hx.hxcontroller.HXSDKHelper;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class HXNotifier {

	private static final int NOTIFY_ID = 0x1a5;
	private static final String CHANNEL_ID = "hx_new_messages";

	private static final String[] DIGEST_EN = { "[Picture]", "[Voice]", "[Video]", "[Location]", "[File]" };
	private static final String[] DIGEST_ZH = { "[图片]", "[语音]", "[视频]", "[位置]", "[文件]" };
	private static final String LATEST_EN = "%1$d contacts sent %2$d messages";
	private static final String LATEST_ZH = "%1$d个联系人，发来%2$d条消息";

	private Context appContext;
	private NotificationManager notificationManager;
	private HXNotificationInfoProvider infoProvider;
	/** Senders and number of the messages since the last reset. */
	private final Set<String> fromUsers = new HashSet<String>();
	private int messageNum;

	public HXNotifier() {
	}

	public void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
		this.infoProvider = provider;
	}

	/** Shows (or updates) the notification for a new message. */
	public synchronized void onNewMsg(EMMessage message) {
		fromUsers.add(String.valueOf(message.getFrom()));
		messageNum++;

		String title = infoProvider == null ? null : infoProvider.getTitle(message);
		if (title == null) {
			title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
		}
		int icon = infoProvider == null ? 0 : infoProvider.getSmallIcon(message);
		if (icon == 0) {
			icon = appContext.getApplicationInfo().icon;
		}
		if (icon == 0) {
			icon = android.R.drawable.stat_notify_chat;
		}
		String ticker = infoProvider == null ? null : infoProvider.getDisplayedText(message);
		if (ticker == null) {
			ticker = message.getFrom() + ": " + digest(message);
		}
		String text = infoProvider == null ? null : infoProvider.getLatestText(message, fromUsers.size(), messageNum);
		if (text == null) {
			text = String.format(isChinese() ? LATEST_ZH : LATEST_EN, fromUsers.size(), messageNum);
		}
		Intent intent = infoProvider == null ? null : infoProvider.getLaunchIntent(message);
		if (intent == null) {
			intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		}
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent contentIntent = intent == null ? null
				: PendingIntent.getActivity(appContext, NOTIFY_ID, intent, flags);

		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
		}
		HXSDKModel model = HXSDKHelper.getInstance().getModel();
		int defaults = NotificationCompat.DEFAULT_LIGHTS;
		if (model.getSettingMsgSound()) {
			defaults |= NotificationCompat.DEFAULT_SOUND;
		}
		if (model.getSettingMsgVibrate()) {
			defaults |= NotificationCompat.DEFAULT_VIBRATE;
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setTicker(ticker)
				.setContentText(text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setDefaults(defaults);
		if (contentIntent != null) {
			builder.setContentIntent(contentIntent);
		}
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	/** Cancels the notification and starts counting again. */
	public synchronized void reset() {
		fromUsers.clear();
		messageNum = 0;
		if (notificationManager != null) {
			notificationManager.cancel(NOTIFY_ID);
		}
	}

	private String digest(EMMessage message) {
		String[] digests = isChinese() ? DIGEST_ZH : DIGEST_EN;
		switch (message.getType()) {
		case TXT:
			return message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "";
		case IMAGE:
			return digests[0];
		case VOICE:
			return digests[1];
		case VIDEO:
			return digests[2];
		case LOCATION:
			return digests[3];
		default:
			return digests[4];
		}
	}

	private boolean isChinese() {
		Locale locale = appContext.getResources().getConfiguration().locale;
		return locale != null && "zh".equals(locale.getLanguage());
	}

	/** The app's texts and launch intent for the notification. */
	public interface HXNotificationInfoProvider {

		/** The ticker for the message; null for the notifier's own. */
		String getDisplayedText(EMMessage message);

		/** The notification's text for the messages so far; null for the notifier's own. */
		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		/** The notification's title; null for the app's label. */
		String getTitle(EMMessage message);

		/** The small icon; 0 for the app's icon. */
		int getSmallIcon(EMMessage message);

		/** The activity the notification opens; null for the app's launcher activity. */
		Intent getLaunchIntent(EMMessage message);
	}
}
