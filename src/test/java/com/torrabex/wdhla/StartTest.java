/*
 * Checks the launch path through AppDriver: the four-page guide on first launch leads to the main
 * frame on its home tab, a later launch reaches the main frame directly, and a single back press
 * there only warns.
 */
package com.torrabex.wdhla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.torrabex.wdhla.ui.GuideAcitivity;
import com.torrabex.wdhla.ui.MainFrameActivity;
import com.torrabex.wdhla.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: welcome screen, the guide on a version's first launch, then the main frame. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsTheGuideWhoseLastPageOpensTheMainFrameOnHome() {
		final Activity guide = AppDriver.launchPastWelcome();
		assertTrue(guide instanceof GuideAcitivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.logo_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		// The start button is found only once the last guide page's view exists, hence the wait
		// after setCurrentItem.
		AppDriver.waitFor("the last guide page", () -> guide.findViewById(R.id.start_btn) != null);
		guide.findViewById(R.id.start_btn).performClick();
		assertTrue(guide.isFinishing());

		Activity main = AppDriver.next();
		assertTrue(main instanceof MainFrameActivity);
		// Home must be chosen both as the radio button and as the TabHost's current tag.
		assertTrue(((RadioButton) main.findViewById(R.id.rbutton_home)).isChecked());
		assertEquals("home", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void laterLaunchGoesStraightToTheMainFrame() {
		assertTrue(AppDriver.mainFrame() instanceof MainFrameActivity);
	}

	@Test
	public void oneBackOnTheMainFrameOnlyWarns() {
		Activity main = AppDriver.mainFrame();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
		// The warning toast shows, the activity stays open, and no new activity is started.
		assertNull(AppDriver.nextStarted());
	}
}
