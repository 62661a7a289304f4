/*
 * Runs the whole app start under Robolectric and prints what each screen shows, without asserting
 * anything. It launches past the welcome screen and walks through the guide when the app shows it.
 * It then waits until the main frame's visible text stops changing, and prints the current tab,
 * the bottom bar and any dialog that is still showing.
 */
package com.torrabex.wdhla;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.torrabex.wdhla.ui.GuideAcitivity;
import com.torrabex.wdhla.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): runs the app in Robolectric, its host here, against the backend
 * stand-in. It starts the manifest's launcher as a device would, follows it to the main frame,
 * lets the main frame load its data and prints what each screen shows. Not a test: surefire runs
 * it only when asked by name (mvn -q test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Activity screen = AppDriver.launchPastWelcome();
		if (screen instanceof GuideAcitivity) {
			print(screen);
			// a first-time user swipes to the guide's last page and taps its button
			final Activity guide = screen;
			((ViewPager) guide.findViewById(R.id.logo_viewpager)).setCurrentItem(3);
			AppDriver.waitFor("the guide's last page", () -> guide.findViewById(R.id.start_btn) != null);
			guide.findViewById(R.id.start_btn).performClick();
			screen = AppDriver.next();
		}
		final Activity main = screen;
		final String[] shown = { "" };
		// Counts consecutive 50 ms looper steps that show identical text; 20 of them means about
		// one second of simulated time without change.
		final int[] still = { 0 };
		// the screen has loaded when what it shows stays the same for a while
		AppDriver.waitFor("the main frame to load", () -> {
			String now = AppDriver.shownText(main);
			// Any change resets the count to 0, so a slow load keeps extending the wait, up to the
			// 15 s limit in waitFor.
			still[0] = now.equals(shown[0]) ? still[0] + 1 : 0;
			shown[0] = now;
			return still[0] >= 20;
		});
		// the main frame shows the current tab's page above its bottom bar
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		System.out.println("==== MainFrameActivity, tab " + tabs.getCurrentTabTag() + "\n"
				+ AppDriver.shownText(tabs.getCurrentView()) + AppDriver.shownText(main.findViewById(R.id.main_frame_bottom_bg)));
		// Only the most recent dialog is printed, and only if it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("==== dialog\n" + AppDriver.shownText(dialog.getWindow().getDecorView()));
		}
	}

	private static void print(Activity screen) {
		System.out.println("==== " + screen.getClass().getSimpleName() + "\n" + AppDriver.shownText(screen));
	}
}
