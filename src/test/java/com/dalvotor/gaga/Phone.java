package com.dalvotor.gaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.server.WebApi;
import com.dalvotor.sys.cache.CacheManager;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GagaDBHelper;
import com.dalvotor.sys.util.NoviceGuideUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: the app on a phone, driven the way a user drives it. It starts the web API stand-in (one per
 * sandbox) and points the JVM's proxies at it, launches the manifest's launcher activity the way Android does,
 * follows each screen that the app starts, and reads or taps what shows. It also plays the other people: their
 * accounts and records at the stand-in, their apps' requests and IM messages.
 */
public final class Phone {

	/** The web API host of the app's requests (the stand-in answers them). */
	public static final String WEB_API = "http://webapi.chatservice.example";
	/** The bs: paths of the web API. */
	public static final String BS_PATH = "/gagaServer/businessServlet/";

	public final WebApi api;
	/** The screen in front. */
	public Activity screen;
	/** The screens opened in this sandbox, so that a new phone ends those of the test before it. */
	private static final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

	/**
	 * A fresh phone: the screens of an earlier test end, the app's database helper, cache manager and IM session start
	 * anew (the stand-ins keep what earlier tests stored under other ids), and the web API stand-in forgets all.
	 */
	public Phone() {
		for (ActivityController<? extends Activity> controller : opened) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already ended
			}
		}
		opened.clear();
		GagaDBHelper.instance = null;
		// a singleton that keeps the first context it was given
		CacheManager.getInstance(RuntimeEnvironment.getApplication()).releaseObject();
		// one that keeps the first test's guide flags (its constructor hands them the new app's)
		new NoviceGuideUtil(RuntimeEnvironment.getApplication());
		EMChatManager.getInstance().logout();
		api = WebApi.get().useAsProxy();
		api.reset();
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the MAIN/LAUNCHER activity of the manifest. */
	public Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ResolveInfo launcher = app().getPackageManager().resolveActivity(main, 0);
		main.setClassName(app(), launcher.activityInfo.name);
		return open(main);
	}

	/** Starts the screen the Intent names, as the app or Android would. */
	public Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		screen = controller.get();
		idle();
		return screen;
	}

	/** Opens the screen the app started last, if any; returns the screen in front. */
	public Activity follow() throws Exception {
		Intent next = shadowOf(app()).getNextStartedActivity();
		while (next != null) {
			open(next);
			next = shadowOf(app()).getNextStartedActivity();
		}
		return screen;
	}

	/** Runs what is due on the main looper and lets a little fake time pass. */
	public void idle() {
		ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (up to 10 s of real time) until the condition holds, running the main looper meanwhile. */
	public void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out on " + screen.getClass().getSimpleName() + ": " + texts());
			}
			idle();
			Thread.sleep(10);
		}
	}

	/** Waits until the app starts a screen of the type, and opens it. */
	public <T extends Activity> T waitForScreen(final Class<T> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				follow();
				return type.isInstance(screen);
			}
		});
		return type.cast(screen);
	}

	/** The visible texts of the screen in front, in layout order. */
	public List<String> texts() {
		return texts(screen.getWindow().getDecorView());
	}

	/** The text the view with this id shows on the screen in front. */
	public String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The app's string resource. */
	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The visible texts under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts, true);
		return texts;
	}

	/** The texts of every text view under a view, shown or not and empty ones too, in layout order. */
	public static List<String> allTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts, false);
		return texts;
	}

	private static void collect(View view, List<String> texts, boolean visibleOnly) {
		if (visibleOnly && view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && (!visibleOnly || ((TextView) view).getText().length() > 0)) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, visibleOnly);
			}
		}
	}

	/** Taps the visible text of the screen in front (see {@link #tapText(View, String)}). */
	public void tapText(String text) {
		tapText(screen.getWindow().getDecorView(), text);
	}

	/**
	 * Taps the visible text under root (not a text field): the view that shows it, or the nearest one holding it that
	 * takes taps, or else the row of the list it stands in.
	 */
	public void tapText(View root, String text) {
		View view = viewShowing(root, text);
		if (view == null) {
			throw new AssertionError("no " + text + " in " + texts(root));
		}
		while (!view.hasOnClickListeners() && view.getParent() instanceof View
				&& !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		idle();
	}

	/** The first visible text view (not a text field) under view that shows the text, or null. */
	public static View viewShowing(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = viewShowing(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view itself or its first descendant (depth first) of the type, or null. */
	public static <T extends View> T firstOf(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = firstOf(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the visible view with this id on the screen in front. */
	public void tap(int id) throws Exception {
		View view = screen.findViewById(id);
		if (view == null || !view.isShown()) {
			throw new AssertionError("no visible view " + id + " on " + screen.getClass().getSimpleName());
		}
		view.performClick();
		idle();
	}

	/** Taps the view with this id and waits for the screen it opens. */
	public <T extends Activity> T tapFor(int id, Class<T> type) throws Exception {
		tap(id);
		return waitForScreen(type);
	}

	/** Opens an entry of the Me panel of the home screen and waits for its screen. */
	public <T extends Activity> T openFromMe(int entry, Class<T> type) throws Exception {
		tap(R.id.tab_me);
		return tapFor(entry, type);
	}

	/** Waits for the toast with the text (an answer from the stand-in comes first). */
	public void waitForToast(int text) throws Exception {
		final String expected = app().getString(text);
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types into the text field with this id. */
	public void type(int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Taps the row at this position of the list or grid with this id. */
	public void tapItem(int id, int position) throws Exception {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row != null && row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		idle();
	}

	/**
	 * A new user's quick start (job A2): Start on the launch screen, a gender, the first language, then the
	 * device sign-up; returns on the home screen.
	 */
	public MenuActivity quickStart() throws Exception {
		launch();
		tap(R.id.start);
		waitForScreen(com.dalvotor.gaga.launch.ChooseGenderActivity.class);
		tap(R.id.tv_choosegender_boy);
		waitForScreen(com.dalvotor.gaga.launch.ChooseLanguageActivity.class);
		tapItem(R.id.grid, 0);
		return waitForScreen(MenuActivity.class);
	}

	/** A new user's quick start (job A2), with the IM log-in finished. */
	public MenuActivity quickStartWithIm() throws Exception {
		MenuActivity home = quickStart();
		waitFor(() -> GaGaApplication.getInstance().isHXLoged);
		return home;
	}

	/** Presses back on the screen in front. */
	public void back() {
		screen.onBackPressed();
		idle();
	}

	// ---------------------------------------------------------------- the user and other people at the stand-in

	/** Fails if a request of the app to the web API (with its token or a password) went in plain http, not inside TLS. */
	public void assertApiCallsInTls() {
		assertFalse(api.plain.toString(), api.plain.toString().matches(".*/(appServer|gagaServer|GAGA)/.*"));
	}

	/** The gagaId of the user logged in on this phone. */
	public static String myId() {
		return GaGaApplication.getInstance().getUser_2().getGagaId();
	}

	/** The stand-in's account of the user logged in on this phone. */
	public JsonObject myAccount() {
		return api.store.account(myId());
	}

	public static String gagaId(JsonObject account) {
		return account.get("gagaId").getAsString();
	}

	public static String im(JsonObject account) {
		return account.get("imUser").getAsString();
	}

	/** Another user, made in the stand-in the way a sign-up makes one. */
	public JsonObject person(String nickname) {
		JsonObject account = api.store.newAccount();
		account.addProperty("nickname", nickname);
		account.addProperty("genderId", "2");
		account.addProperty("langId", "1");
		return account;
	}

	/**
	 * The two become friends in the records the contacts stand-in keeps (ContactApi's "friends", one per side), as an
	 * accepted request leaves them: mark "A" and the next change number.
	 */
	public void befriend(String a, String b) {
		synchronized (api.store) {
			List<JsonObject> friends = api.store.list("friends");
			long mark = 0;
			for (JsonObject r : friends) {
				mark = Math.max(mark, r.get("markNum").getAsLong());
			}
			for (String[] side : new String[][] { { a, b }, { b, a } }) {
				JsonObject r = new JsonObject();
				r.addProperty("gagaId", side[0]);
				r.addProperty("fGagaId", side[1]);
				r.addProperty("noteName", "");
				r.addProperty("mark", "A");
				r.addProperty("markNum", mark + 1);
				friends.add(r);
			}
		}
	}

	/** The stand-in's records of the named list whose fields have the values (name, value, name, value, ...). */
	public List<JsonObject> records(String list, String... fieldsAndValues) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (api.store) {
			for (JsonObject r : api.store.list(list)) {
				boolean matches = true;
				for (int i = 0; i < fieldsAndValues.length; i += 2) {
					JsonElement value = r.get(fieldsAndValues[i]);
					matches &= value != null && !value.isJsonNull()
							&& fieldsAndValues[i + 1].equals(value.getAsString());
				}
				if (matches) {
					found.add(r);
				}
			}
		}
		return found;
	}

	/** The first of those records, or null. */
	public JsonObject record(String list, String... fieldsAndValues) {
		List<JsonObject> found = records(list, fieldsAndValues);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The Intent a people page builds for a chat with the person (isfriend 1 for a friend, else 0). */
	public Intent chatIntent(JsonObject person, int isfriend) {
		Intent intent = new Intent(app(), ChatActivity.class);
		intent.putExtra("gagaid", gagaId(person));
		intent.putExtra("nickname", person.get("nickname").getAsString());
		intent.putExtra("imuser", im(person));
		intent.putExtra("headurl", "");
		intent.putExtra("isfriend", isfriend);
		intent.putExtra("isblocked", 0);
		return intent;
	}

	/** The Intent the screen started last for this request code (a camera, gallery or crop screen here). */
	public Intent startedForResult(Activity screen, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// the same start, as the application saw it: done with here, so that follow() does not open it
		shadowOf(app()).getNextStartedActivity();
		return started.intent;
	}

	/** A small JPEG picture in the file. */
	public static File picture(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	// ---------------------------------------------------------------- other people's apps

	/** The fields every request of the app carries, for a request made as that user. */
	public static JsonObject body(String gagaId) {
		JsonObject body = new JsonObject();
		body.addProperty("gagaId", gagaId);
		body.addProperty("visitGagaId", gagaId);
		return body;
	}

	/** A request of another user's app to the web API stand-in, at its full URL; returns the answer. */
	public static JsonObject post(String url, JsonObject body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			data.write(buffer, 0, n);
		}
		in.close();
		return JsonParser.parseString(new String(data.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** A request of another user's app to a path of the web API, which answers it with status 0. */
	public static JsonObject request(String path, JsonObject body) throws Exception {
		JsonObject answer = post(WEB_API + path, body);
		assertEquals(0, answer.get("status").getAsInt());
		return answer;
	}

	/**
	 * The owner's app makes a group (bs:groupAdd) whose IM group id is new to the IM, which takes it as a group
	 * without members.
	 */
	public static JsonObject groupOf(JsonObject owner, String name) throws Exception {
		return groupOf(owner, name, "hx-" + name.hashCode() + "-" + System.nanoTime());
	}

	/** The owner's app makes a group (bs:groupAdd) with this IM group id; returns it as the stand-in keeps it. */
	public static JsonObject groupOf(JsonObject owner, String name, String groupHXId) throws Exception {
		JsonObject body = body(gagaId(owner));
		body.addProperty("groupName", name);
		body.addProperty("groupDes", "About " + name);
		body.addProperty("groupHXId", groupHXId);
		body.addProperty("nickName", owner.get("nickname").getAsString());
		body.addProperty("groupMembers", 200);
		body.addProperty("type", 0);
		body.addProperty("gmHXId", im(owner));
		return request(BS_PATH + "groupAdd", body).getAsJsonObject("group");
	}

	/** The group's owner lets the person in (bs:groupApply from the owner's app). */
	public static void letIn(JsonObject group, JsonObject person) throws Exception {
		JsonObject body = body(group.get("gagaId").getAsString());
		body.addProperty("gagaId", gagaId(person));
		body.addProperty("groupNo", group.get("groupNo").getAsString());
		body.addProperty("nickName", person.get("nickname").getAsString());
		body.addProperty("imUser", im(person));
		request(BS_PATH + "groupApply", body);
	}

	/** A text from the other user's app (not sent yet), with the sender's attributes the app's chat screens give it. */
	public static EMMessage message(JsonObject from, String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setFrom(im(from));
		message.setAttribute("gagaid", gagaId(from));
		message.setAttribute("nickname", from.get("nickname").getAsString());
		message.setAttribute("avatar", "");
		return message;
	}

	/** A text from a member's app to the group (not sent yet), with the attributes a group chat screen gives it. */
	public static EMMessage groupMessage(JsonObject from, JsonObject group, String text) {
		EMMessage message = message(from, text);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setReceipt(group.get("groupHXId").getAsString());
		message.setAttribute("groupno", group.get("groupNo").getAsString());
		message.setAttribute("groupname", group.get("groupName").getAsString());
		message.setAttribute("groupavatar", "");
		return message;
	}

	/** The IM session of this phone becomes that person's (the IM's log-in, answered at once by the in-process IM). */
	public static void logInToIm(JsonObject account) {
		EMChatManager.getInstance().login(im(account), account.get("imPwd").getAsString(), new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * The server's command (a CMD message) from the person to the user logged in here, with attributes as name, value
	 * pairs.
	 */
	public static void command(JsonObject from, String action, String... attributes) {
		EMMessage command = EMMessage.createSendMessage(EMMessage.Type.CMD);
		command.addBody(new CmdMessageBody(action));
		command.setFrom(im(from));
		command.setReceipt(GaGaApplication.getInstance().getUser_2().getImUser());
		for (int i = 0; i < attributes.length; i += 2) {
			command.setAttribute(attributes[i], attributes[i + 1]);
		}
		EMChatManager.getInstance().sendMessage(command, null);
	}

	/** A content provider of the phone that answers queries only (a test's provider gives the query). */
	public abstract static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
