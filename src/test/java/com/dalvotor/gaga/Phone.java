package com.dalvotor.gaga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvotor.server.WebApi;
import com.dalvotor.sys.cache.CacheManager;
import com.dalvotor.sys.db.GagaDBHelper;
import com.easemob.chat.EMChatManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: the app on a phone, driven the way a user drives it. It starts the web API stand-in (one per
 * sandbox) and points the JVM's proxies at it, launches the manifest's launcher activity the way Android does,
 * follows each screen that the app starts, and reads or taps what shows.
 */
public final class Phone {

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
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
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

	/** Presses back on the screen in front. */
	public void back() {
		screen.onBackPressed();
		idle();
	}
}
