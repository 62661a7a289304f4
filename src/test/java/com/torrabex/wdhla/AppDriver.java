/*
 * Test helpers that run the app under Robolectric the way a device would. launchApp finds the
 * launcher through the package manager and builds it. start turns any started Intent into a fully
 * set-up activity, and nextStarted and next take the Intents the app has started from the shadow
 * application. waitFor lets asynchronous loads finish by advancing the main looper in 50 ms steps
 * until a condition holds or 15 real seconds pass. shownText and the list helpers read what the
 * screen shows, for assertions.
 */
package com.torrabex.wdhla;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.utils.GuideUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test plumbing: drives the app as a device would. It starts the backend stand-in, launches the
 * manifest's launcher, brings up each activity the app starts, and lets the main looper run while
 * the app's background loads finish.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the manifest's launcher activity, as the device's home screen does. */
	public static Activity launchApp() {
		TestServer.get();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolves the CATEGORY_LAUNCHER activity within this package only, so the run follows
		// whatever the manifest declares.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertNotNull("no launcher activity", launcher);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		return start(main);
	}

	/** Launches the app as a returning user (guide already seen) and brings up the main frame it opens. */
	public static Activity mainFrame() {
		android.content.Context app = context();
		try {
			// Uses the installed versionCode, so the mark matches the version that is about to
			// launch.
			GuideUtils.setIsGuided(app, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
		return launchPastWelcome();
	}

	/** Launches the app and brings up the screen its welcome screen opens. */
	public static Activity launchPastWelcome() {
		launchApp();
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda pass the Intent it found back out. waitFor keeps
		// draining the looper until the welcome screen starts its next activity.
		waitFor("the welcome screen to move on", () -> (next[0] = nextStarted()) != null);
		return start(next[0]);
	}

	public static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Brings up the activity an Intent names, through its whole start-up. */
	public static Activity start(Intent intent) {
		TestServer.get();
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup runs create, start, postCreate, resume and visible, so views are laid out and
			// attached as on a device.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The Intent of the next activity the app started, or null. */
	public static Intent nextStarted() {
		// Each call removes the Intent it returns, so a second call gives the next started
		// activity or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Brings up the activity the app started last; fails if it started none. */
	public static Activity next() {
		Intent intent = nextStarted();
		assertNotNull("no activity was started", intent);
		return start(intent);
	}

	/** Lets the main looper run, with time passing, until the condition holds (at most 15 s). */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The time limit is measured in real time, while idleFor advances the looper's simulated
		// clock, so delayed posts fire sooner than on a wall clock.
		long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The condition is checked only after the looper has run, so even a condition that is
			// already true costs one 50 ms step.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The short real sleep gives background threads time to post their results to the
				// main looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the shown TextViews (buttons included) under a view, one per line. */
	public static String shownText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// isShown is false when the view or any of its ancestors is not visible, so a hidden
		// subtree is skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Buttons extend TextView, so their labels are included; empty texts add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The texts shown on an activity's screen. */
	public static String shownText(Activity activity) {
		return shownText(activity.getWindow().getDecorView());
	}

	/** The data rows a list shows (its header and footer rows left out), 0 while it has no adapter. */
	public static int rows(ListView list) {
		// Casts to HeaderViewListAdapter, the wrapper ListView uses when it has header or footer
		// views; counting the wrapped adapter leaves those rows out.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Lets the main looper run, with time passing, for the given time (replies still on their way arrive). */
	public static void idleFor(Duration time) {
		final long end = System.nanoTime() + time.toNanos();
		// Goes through waitFor so the looper keeps draining while the real time passes; a time
		// longer than 15 s fails there.
		waitFor("the time to pass", () -> System.nanoTime() > end);
	}

	/** A list's load-more footer (its last row). */
	public static View footer(ListView list) {
		// Builds a fresh view for the last position instead of finding the one on screen, so a
		// click reaches whatever listener that new view carries.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Taps a list's load-more footer (its last row). */
	public static void loadMore(ListView list) {
		footer(list).performClick();
	}
}
