package com.dalvotor.sys.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.WordDao;
import com.dalvotor.sys.pojo.LoginInfo;
import com.dalvotor.sys.pojo.RegistInfo;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.pojo.Word;
import com.dalvotor.sys.view.ConfirmDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's shared helpers: language, dates, validation, bitmaps and files, small caches in
 * SharedPreferences, and a few chat messages the app makes itself.
 */
public class Util {

	private static final String TAG = "Util";

	/** SharedPreferences keys kept in Common.USERINFO. */
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_CLIENTID = "clientid";

	/** SharedPreferences file of saveObject/readObject when the caller names none. */
	private static final String OBJECT_CACHE = "object_cache";

	/** Server times are UTC in this form, e.g. "2016-03-01 08:30:00". */
	private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Faces that are not downloaded as packs (key to image URL), filled from the uface plist by
	 * DownloadUnFaceConnection through readUndownloadResource.
	 */
	public static Map<String, String> undownloadKey = null;

	// ------------------------------------------------------------------ language

	/**
	 * The server language id of the app: the one saved by SaveLanguage, or else the device's
	 * language mapped onto Common.languages_server (Chinese of Taiwan, Hong Kong and Macau gives
	 * "zh_TW", other Chinese "zh_CN"); a language the server does not offer gives "en".
	 */
	public static String getLanguage_Server(Context context) {
		String saved = context.getSharedPreferences(Common.USERINFO, Context.MODE_PRIVATE)
				.getString(KEY_LANGUAGE, "");
		if (StringUtil.isNotBlank(saved)) {
			return saved;
		}
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		String language = locale.getLanguage();
		if ("zh".equals(language)) {
			String country = locale.getCountry();
			if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
				return Common.languages_server[4];
			}
			return Common.languages_server[2];
		}
		for (int i = 0; i < Common.languages.length; i++) {
			if (Common.languages[i].equals(language)) {
				return Common.languages_server[i];
			}
		}
		return Common.languages_server[0];
	}

	/**
	 * The app language as a short code of Common.languages ("en", "ru", "zh", "de", "tw", "es",
	 * "ko", "ja"), i.e. getLanguage_Server mapped back; "zh_TW" gives "tw".
	 */
	public static String getLanguage(Context context) {
		int index = indexOfServerLanguage(getLanguage_Server(context));
		return index >= 0 ? Common.languages[index] : Common.languages[0];
	}

	/**
	 * Remembers the chosen server language id, which getLanguage_Server returns from then on.
	 */
	public static void SaveLanguage(Context context, String langId) {
		context.getSharedPreferences(Common.USERINFO, Context.MODE_PRIVATE).edit()
				.putString(KEY_LANGUAGE, langId).commit();
	}

	/**
	 * Switches the resources of the context and of the application to the server language id,
	 * e.g. "zh_TW" to Locale("zh", "TW") and "de" to Locale("de"). A blank id changes nothing.
	 */
	public static void ChangeLanguage(Context context, String langId) {
		if (StringUtil.isBlank(langId)) {
			return;
		}
		String[] parts = langId.split("_");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		updateLocale(context.getResources(), locale);
		Context app = context.getApplicationContext();
		if (app != null && app != context) {
			updateLocale(app.getResources(), locale);
		}
	}

	@SuppressWarnings("deprecation")
	private static void updateLocale(Resources resources, Locale locale) {
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * The display name (R.array.languages) of a server language id, matched ignoring case; ""
	 * for an unknown id.
	 */
	public static String getLanguageName(Context context, String langId) {
		int index = indexOfServerLanguage(langId);
		if (index < 0) {
			return "";
		}
		return context.getResources().getStringArray(R.array.languages)[index];
	}

	private static int indexOfServerLanguage(String langId) {
		for (int i = 0; i < Common.languages_server.length; i++) {
			if (Common.languages_server[i].equalsIgnoreCase(langId)) {
				return i;
			}
		}
		return -1;
	}

	// ------------------------------------------------------------------ account

	/**
	 * A new log-on request of the named LoginInfo subclass, with the current position (Common.py
	 * + "," + Common.px) filled in; null when the class cannot be made.
	 */
	public static LoginInfo getLoginInfo(Context context, String className) {
		try {
			LoginInfo info = (LoginInfo) Class.forName(className).newInstance();
			info.setLocation(Common.py + "," + Common.px);
			return info;
		} catch (Exception e) {
			L.e(TAG, e);
			return null;
		}
	}

	/**
	 * A new sign-up request of the named RegistInfo subclass, with the position and the app's
	 * server language filled in; null when the class cannot be made.
	 */
	public static RegistInfo getRegistInfo(Context context, String className) {
		try {
			RegistInfo info = (RegistInfo) Class.forName(className).newInstance();
			info.setLocation(Common.py + "," + Common.px);
			info.setLangId(getLanguage_Server(context));
			return info;
		} catch (Exception e) {
			L.e(TAG, e);
			return null;
		}
	}

	/**
	 * Keeps the push client id (Getui) in Common.USERINFO.
	 */
	public static void saveClientid(Context context, String clientid) {
		context.getSharedPreferences(Common.USERINFO, Context.MODE_PRIVATE).edit()
				.putString(KEY_CLIENTID, clientid).commit();
	}

	/**
	 * A log-in password: 6 to 16 letters or digits.
	 */
	public static boolean checkPassword(String password) {
		return password != null && password.matches("[0-9A-Za-z]{6,16}");
	}

	/**
	 * An address of the form name@domain.tld.
	 */
	public static boolean isEmail(String email) {
		return email != null && email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
	}

	/**
	 * Only the digits 0-9; the empty string passes, null does not.
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]*");
	}

	/**
	 * True when the text holds characters a plain text field does not take: emoji and other
	 * symbols outside letters, digits and punctuation (surrogate pairs or Unicode "other symbol").
	 */
	public static boolean isOtherdata(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			int type = Character.getType(str.charAt(i));
			if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The word check: false when the text contains one of the sensitive words (WordDao),
	 * ignoring case; true otherwise, also when no list was loaded.
	 */
	public static boolean isWordMatch(Context context, String text) {
		if (StringUtil.isEmpty(text)) {
			return true;
		}
		String lower = text.toLowerCase();
		List<Word> words = new WordDao(context).getWord();
		for (Word word : words) {
			String w = word.getWord();
			if (StringUtil.isNotEmpty(w) && lower.contains(w.toLowerCase())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The age in whole years on today's date of a birthday "yyyy-M-d" (zero padding optional),
	 * e.g. "2000-1-5" gives "18" from 2018-01-05 on; "" for an empty or unreadable date.
	 */
	public static String getAge(String birthday) {
		if (StringUtil.isBlank(birthday)) {
			return "";
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			format.setLenient(false);
			Date date = format.parse(birthday.trim());
			Calendar birth = Calendar.getInstance();
			birth.setTime(date);
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
					|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
				age--;
			}
			return String.valueOf(age);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * Tells the user that the account may not be used any more (server status 110); OK closes
	 * the app.
	 */
	public static void showExitDialog(final Activity activity) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setCancelable(false);
		dialog.show();
		// A blank cancel text hides the cancel button.
		dialog.setConfirmText(activity.getString(R.string.account_exit_hint),
				activity.getString(R.string.ok), "");
		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
			@Override
			public void cancel() {
			}

			@Override
			public void ok() {
				dialog.dismiss();
				activity.finish();
				GaGaApplication.getInstance().exit();
			}
		});
	}

	// ------------------------------------------------------------------ chat messages

	/**
	 * Sends the greeting that goes with a friend request to the user imUser, as a one-to-one
	 * text message carrying the usual sender and peer attributes.
	 */
	public static void createSentTextMsg(String imUser, String nickname, String gagaId, String avatarUrl) {
		String text = GaGaApplication.getInstance().getString(R.string.friend_request_hello);
		EMMessage message = createTextMessage(text, imUser, nickname, gagaId, avatarUrl);
		EMChatManager.getInstance().sendMessage(message, null);
	}

	/**
	 * Puts the notice with the string resId (e.g. "blocked" / "unblocked") into the local
	 * conversation with imUser as a system hint (messagetype "1"); nothing is sent.
	 */
	public static void createBlockTextMsg(int resId, String imUser, String nickname, String gagaId,
			String avatarUrl) {
		String text = GaGaApplication.getInstance().getString(resId);
		EMMessage message = createTextMessage(text, imUser, nickname, gagaId, avatarUrl);
		message.setAttribute("messagetype", "1");
		EMChatManager.getInstance().importMessage(message, true);
	}

	/**
	 * A one-to-one text message from the current user to imUser with the attributes every chat
	 * message carries: the sender's gagaid, avatar and nickname and the peer's (other*).
	 */
	private static EMMessage createTextMessage(String text, String imUser, String nickname,
			String gagaId, String avatarUrl) {
		User me = GaGaApplication.getInstance().getUser_2();
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.Chat);
		message.addBody(new TextMessageBody(text));
		message.setAttribute("gagaid", me.getGagaId());
		message.setAttribute("avatar", me.getAvatarUrl());
		message.setAttribute("nickname", me.getNickname());
		message.setAttribute("otherNickName", nickname);
		message.setAttribute("otherGagaId", gagaId);
		message.setAttribute("otherAvatar", avatarUrl);
		message.setReceipt(imUser);
		return message;
	}

	// ------------------------------------------------------------------ text

	/**
	 * The length the input limits count: the number of characters; null counts 0.
	 */
	public static int getLength(String str) {
		return str == null ? 0 : str.length();
	}

	/**
	 * Marks every occurrence of key in text, ignoring case, with a blue font tag for
	 * Html.fromHtml, e.g. ("Anna", "an") gives "&lt;font color='#3f79df'&gt;An&lt;/font&gt;na". The text
	 * itself is HTML-encoded, so it shows literally.
	 */
	public static String IgnoreCaseReplace(String text, String key) {
		return IgnoreCaseReplace(text, key, "#3f79df");
	}

	/** As IgnoreCaseReplace(text, key), with the font tags in the given colour. */
	public static String IgnoreCaseReplace(String text, String key, String color) {
		if (text == null) {
			return "";
		}
		if (StringUtil.isEmpty(key)) {
			return TextUtils.htmlEncode(text);
		}
		Matcher matcher = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE).matcher(text);
		StringBuilder sb = new StringBuilder();
		int last = 0;
		while (matcher.find()) {
			sb.append(TextUtils.htmlEncode(text.substring(last, matcher.start())));
			sb.append("<font color='").append(color).append("'>").append(TextUtils.htmlEncode(matcher.group())).append("</font>");
			last = matcher.end();
		}
		return sb.append(TextUtils.htmlEncode(text.substring(last))).toString();
	}

	/**
	 * Deletes a face key ("[smile]", from the app's face list) that ends the text. True when
	 * one was deleted; otherwise the text is left as it is.
	 */
	public static boolean RemoveEndFace(EditText editText) {
		Editable editable = editText.getText();
		String text = editable.toString();
		if (!text.endsWith("]")) {
			return false;
		}
		int start = text.lastIndexOf("[");
		if (start < 0) {
			return false;
		}
		if (!GaGaApplication.getInstance().getFaceList().contains(text.substring(start))) {
			return false;
		}
		editable.delete(start, text.length());
		return true;
	}

	/**
	 * The width in pixels of the text drawn with a default Paint.
	 */
	public static float MeartTextWidth(String text) {
		if (text == null) {
			return 0;
		}
		return new Paint().measureText(text);
	}

	/**
	 * The index letter of a name for alphabetical lists: its first letter in upper case, "#" for
	 * anything else. Other scripts (e.g. Chinese) are first transliterated to Latin where the
	 * platform can (Android 10 and later).
	 */
	public static String getSortKey(String name) {
		if (StringUtil.isBlank(name)) {
			return "#";
		}
		String first = name.trim().substring(0, 1);
		char c = first.charAt(0);
		if (!isEnglish(c) && Build.VERSION.SDK_INT >= 29) {
			String latin = toLatin(first);
			if (latin.length() > 0) {
				c = latin.charAt(0);
			}
		}
		if (isEnglish(c)) {
			return String.valueOf(Character.toUpperCase(c));
		}
		return "#";
	}

	/** Made on first use; building it is slow and lists ask for many sort keys. */
	private static Object latinTransliterator;

	@android.annotation.TargetApi(29)
	private static synchronized String toLatin(String text) {
		if (latinTransliterator == null) {
			latinTransliterator = android.icu.text.Transliterator.getInstance("Any-Latin; Latin-ASCII");
		}
		return ((android.icu.text.Transliterator) latinTransliterator).transliterate(text);
	}

	/**
	 * A CJK ideograph.
	 */
	public static boolean isChinese(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
	}

	/**
	 * A letter a-z or A-Z.
	 */
	public static boolean isEnglish(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/**
	 * A card number for display: all but the last 4 digits hidden, e.g. "6222021234567890"
	 * gives "**** **** **** 7890". Up to 4 characters are shown as they are.
	 */
	public static String getCardNumber(String cardNumber) {
		if (cardNumber == null) {
			return "";
		}
		if (cardNumber.length() <= 4) {
			return cardNumber;
		}
		return "**** **** **** " + cardNumber.substring(cardNumber.length() - 4);
	}

	/**
	 * The full address of a picture: keys of the picture store get Common.QINIU_URL in front,
	 * http(s) and file addresses are kept; null gives "".
	 */
	public static String getPicUrl(String url) {
		if (StringUtil.isBlank(url)) {
			return "";
		}
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
			return url;
		}
		return Common.QINIU_URL + url;
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	// ------------------------------------------------------------------ time

	/**
	 * The current local time "yyyy/MM/dd HH:mm:ss", for the lists' "last refreshed" line.
	 */
	public static String getTime() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * The current time in UTC, in the server's form "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getUTCTime() {
		SimpleDateFormat format = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * A server time (UTC "yyyy-MM-dd HH:mm:ss") as local "yyyy-MM-dd HH:mm"; text that is not
	 * such a time is returned as it is.
	 */
	public static String getLocalDataTime(String utcTime) {
		Date date = parseServerTime(utcTime);
		if (date == null) {
			return utcTime;
		}
		return getLocalDataTime(date.getTime());
	}

	/**
	 * Epoch milliseconds as local "yyyy-MM-dd HH:mm".
	 */
	public static String getLocalDataTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
	}

	/**
	 * A server time (UTC) relative to now: under a minute (or in the future) "just now", under an
	 * hour "N min ago", earlier today "N h ago", yesterday "Yesterday HH:mm", this year
	 * "MM-dd HH:mm", before that "yyyy-MM-dd" (local time). Text that is not a server time is
	 * returned as it is.
	 */
	public static String getRuleDate(String utcTime) {
		Date date = parseServerTime(utcTime);
		if (date == null) {
			return utcTime;
		}
		Context context = GaGaApplication.getInstance();
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000) {
			return context.getString(R.string.time_just_now);
		}
		if (diff < 60 * 60 * 1000) {
			return context.getString(R.string.time_minutes_ago, (int) (diff / (60 * 1000)));
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		if (isSameDay(then, today)) {
			return context.getString(R.string.time_hours_ago, (int) (diff / (60 * 60 * 1000)));
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (isSameDay(then, yesterday)) {
			return context.getString(R.string.time_yesterday,
					new SimpleDateFormat("HH:mm", Locale.US).format(date));
		}
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static Date parseServerTime(String time) {
		if (StringUtil.isBlank(time)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ screen and views

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dp to pixels, rounded, e.g. 20 dp at density 1.5 gives 30.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * How many 40 dp like-avatars fit in a post's like row, which starts 40 dp in (after the
	 * heart): 8 on a 360 dp wide screen. At least 1.
	 */
	public static int getZanNumCount(Context context) {
		int cell = dip2px(context, 40);
		int count = (getScreenWidth(context) - dip2px(context, 40)) / cell;
		return Math.max(count, 1);
	}

	/**
	 * The drawable called name (e.g. a country's flag by its lower-case id), or 0 when there is
	 * none.
	 */
	public static int getImageResource(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Shows an input message: fades the TextView in and out again.
	 */
	public static void addAnimation(TextView textView) {
		AnimationUtil.addMsgAnimation(textView);
	}

	public static void hideSoftInput(IBinder token, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(token, 0);
		}
	}

	public static void showAlert(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showAlert(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
	 */
	public static void showAlert(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * Opens the system crop screen for a square portrait of uri, written as JPEG to
	 * getExternalCacheDir() + Common.CROP_PORTRAIT_NAME; the result comes back with request code
	 * Common.PHOTO_REQUEST_CUT (103) to the fragment when one is given, else to the activity.
	 */
	public static void cropPortrait(Fragment fragment, Activity activity, Uri uri) {
		Context context = fragment != null ? fragment.getActivity() : activity;
		File output = new File(context.getExternalCacheDir().getPath() + Common.CROP_PORTRAIT_NAME);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (fragment != null) {
			fragment.startActivityForResult(intent, Common.PHOTO_REQUEST_CUT);
		} else {
			activity.startActivityForResult(intent, Common.PHOTO_REQUEST_CUT);
		}
	}

	// ------------------------------------------------------------------ device

	/**
	 * True when Build.VERSION.SDK_INT is below version (the grid spacing getter the callers
	 * avoid then arrived in API 16).
	 */
	public static boolean androidBuildVersionCompare(int version) {
		return Build.VERSION.SDK_INT < version;
	}

	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A meta-data value of the application in the manifest (e.g. UMENG_CHANNEL) as text, or
	 * null when it is not there.
	 */
	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				Object value = metaData.get(key);
				return value == null ? null : value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			L.e(TAG, e);
		}
		return null;
	}

	// ------------------------------------------------------------------ bitmaps and files

	/**
	 * The rotation stored in a photo's EXIF orientation: 0, 90, 180 or 270.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			L.e(TAG, e);
			return 0;
		}
	}

	/**
	 * The bitmap turned clockwise by angle degrees; 0 or a null bitmap gives the bitmap itself.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Writes the bitmap to path as JPEG (quality 100), replacing the file. Nothing is written for
	 * a null bitmap.
	 */
	public static void bitmapSaveSdcard(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			L.e(TAG, e);
		} finally {
			closeQuietly(fos);
		}
	}

	/**
	 * Saves the logo as JPEG under external storage + GaGaApplication.imageDir with the given
	 * file name, for the share screens, and returns its path; "" when it cannot be written.
	 */
	public static String LogoSaveSdcard(Bitmap logo, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), GaGaApplication.imageDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			logo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			L.e(TAG, e);
			return "";
		} finally {
			closeQuietly(fos);
		}
	}

	/**
	 * Unpacks the zip file NAME.zip into the folder NAME beside it, e.g. ROOT/uface/ali.zip into
	 * ROOT/uface/ali/; existing files are overwritten and the zip is kept. Entries that would land
	 * outside that folder ("../") are skipped.
	 */
	public static void UzipFile(String zipPath) {
		File zip = new File(zipPath);
		if (!zip.exists()) {
			return;
		}
		String name = zip.getName();
		if (name.endsWith(".zip")) {
			name = name.substring(0, name.length() - ".zip".length());
		}
		File target = new File(zip.getParentFile(), name);
		ZipInputStream zis = null;
		try {
			String base = target.getCanonicalPath() + File.separator;
			zis = new ZipInputStream(new FileInputStream(zip));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(target, entry.getName());
				if (!out.getCanonicalPath().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int len;
					while ((len = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			L.e(TAG, e);
		} finally {
			closeQuietly(zis);
		}
	}

	/**
	 * Fills the table with the faces that are not downloaded as packs, from the uface plist (see
	 * SmileUtils.readUndownloadResource).
	 */
	public static void readUndownloadResource(Context context, Map<String, String> undownloadKey) {
		SmileUtils.readUndownloadResource(undownloadKey);
	}

	// ------------------------------------------------------------------ object cache

	/**
	 * Keeps a Serializable object under key in the default cache file (see readObject/2).
	 */
	public static void saveObject(Context context, String key, Object object) {
		saveObject(context, OBJECT_CACHE, key, object);
	}

	/**
	 * Keeps a Serializable object under key in the SharedPreferences file name (Java
	 * serialization, Base64 text). A null object removes the key. An object that cannot be
	 * serialized is not kept.
	 */
	public static void saveObject(Context context, String name, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		if (object == null) {
			editor.remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (IOException e) {
			L.e(TAG, e);
		}
	}

	/**
	 * The object saved by saveObject/3 under key, or null when none is kept.
	 */
	public static Object readObject(Context context, String key) {
		return readObject(context, OBJECT_CACHE, key);
	}

	/**
	 * The object saved by saveObject/4 under name and key, or null when none is kept or it can no
	 * longer be read.
	 */
	public static Object readObject(Context context, String name, String key) {
		String text = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
		if (text == null) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			return ois.readObject();
		} catch (Exception e) {
			L.e(TAG, e);
			return null;
		} finally {
			closeQuietly(ois);
		}
	}

	public static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
