/*
 * Checks the more tab of the main frame. Its rows open screens, its switches change images, and
 * its cache row reports and clears the image disk cache. The moreTab and tap helpers are
 * package-private and static, so SubmitTest reuses them to reach the feedback and submission
 * forms. Rows are tapped only once laid out, since performItemClick is handed the row's child
 * view.
 */
package com.torrabex.wdhla.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.sensor.GravitySensorActivity;
import com.torrabex.wdhla.ui.AboutActivity;
import com.torrabex.wdhla.ui.HelpActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhCollectAccActivity;
import com.torrabex.wdhla.ui.WdhMoreActivity;
import com.torrabex.wdhla.ui.WdhSearchActivity;

import java.io.File;
import java.nio.file.Files;

import tv.pps.modules.imagelogic.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The more tab of the main frame: its rows and what they open. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	/** The main frame with its more tab shown. */
	static Activity moreTab() {
		// The more radio button is clicked on the main frame, which stays the activity the rows
		// are tapped in.
		Activity main = AppDriver.mainFrame();
		main.findViewById(R.id.rbutton_more).performClick();
		return main;
	}

	/** Taps a list's row as a finger would, once the row is laid out. */
	static void tap(Activity screen, int listId, int position) {
		final ListView list = (ListView) screen.findViewById(listId);
		// The wait lasts until the list has more children than the position, so getChildAt returns
		// the row's view. The position also serves as the id.
		AppDriver.waitFor("the rows of the list", () -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void rowsOpenTheirScreens() {
		Activity more = moreTab();
		// The row labels must appear in this order in the shown text.
		assertTrue(AppDriver.shownText(more).contains("关于我们\n意见反馈\n检查更新\n使用帮助\n摇一摇\n账号提交\n分享给好友"));

		tap(more, R.id.more_setting_lv, 0);
		Activity about = AppDriver.next();
		assertTrue(about instanceof AboutActivity);
		assertTrue(AppDriver.shownText(about).contains("V1.0"));
		about.findViewById(R.id.linear_about_net).performClick();
		// The website row on the about screen must fire an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, AppDriver.nextStarted().getAction());

		tap(more, R.id.more_help_share_lv, 0);
		assertTrue(AppDriver.next() instanceof HelpActivity);
		tap(more, R.id.more_help_share_lv, 1);
		// The shake row is checked through the intent it starts, not through a created activity.
		assertEquals(GravitySensorActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
		tap(more, R.id.more_help_share_lv, 2);
		assertTrue(AppDriver.next() instanceof WdhCollectAccActivity);
		tap(more, R.id.more_help_share_lv, 3);
		Intent chooser = AppDriver.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share row opens a chooser. The wrapped intent's text must contain the download
		// label.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("下载地址"));
	}

	private static int switchImage(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.more_setting_first_lv);
		ImageView img = (ImageView) list.getChildAt(position).findViewById(R.id.more_setting_first_item_img_swtich);
		// This returns the resource id the switch drawable was created from, read through
		// Robolectric's drawable shadow.
		return Shadows.shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachSwitchShowsItsNewStateFromTheFirstTap() {
		Activity more = moreTab();
		tap(more, R.id.more_setting_first_lv, 0);
		// Switch 0 shows disabled_pressed after its first tap and activated after its second.
		// Switch 1 shows activated after its first tap, so the two switches start in opposite
		// states.
		assertEquals(R.drawable.more_switch_thumb_disabled_pressed, switchImage(more, 0));
		tap(more, R.id.more_setting_first_lv, 0);
		assertEquals(R.drawable.more_switch_thumb_activated, switchImage(more, 0));
		tap(more, R.id.more_setting_first_lv, 1);
		assertEquals(R.drawable.more_switch_thumb_activated, switchImage(more, 1));
	}

	@Test
	public void theCacheRowShowsTheImageCacheSizeAndClearingEmptiesIt() throws Exception {
		File images = ImageUtils.getDiskCacheDir(AppDriver.context());
		new File(images, "a").mkdirs();
		Files.write(new File(images, "a/1.png").toPath(), new byte[1024]);
		Files.write(new File(images, "2.png").toPath(), new byte[1536]);
		final Activity more = moreTab();
		final TextView size = (TextView) more.findViewById(R.id.tv_more_cache_number);
		// The files total 1024 + 1536 = 2560 bytes, which is 2.50 KB at 1024 bytes per KB. The
		// file in subfolder a is counted, so the size covers nested folders.
		AppDriver.waitFor("the cache size", () -> size.getText().toString().equals("2.50KB"));

		tap(more, R.id.more_setting_first_lv, 2);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.custom_dialog_btn_submit).performClick();
		AppDriver.waitFor("the cache to be cleared", () -> !dialog.isShowing());
		assertEquals("0B", size.getText().toString());
		// After clearing, the cache folder holds nothing, not even the subfolder a.
		assertEquals(0, images.list().length);
	}

	@Test
	public void theUnstartedMoreAndSearchScreensShowTheirRowsAndGoBack() {
		for (Class<?> screen : new Class<?>[] { WdhMoreActivity.class, WdhSearchActivity.class }) {
			Activity shown = AppDriver.start(new Intent(AppDriver.context(), screen));
			AppDriver.waitFor("the screen", () -> true);
			String text = AppDriver.shownText(shown);
			// The shown text must begin with the back label and then the screen's own title.
			assertTrue(text, text.startsWith(screen == WdhMoreActivity.class ? "返回\n更多\n" : "返回\n搜索\n"));
			// Only the more screen lists the about, feedback, update and help rows.
			assertEquals(screen == WdhMoreActivity.class, text.contains("关于我们\n意见反馈\n检查更新\n使用帮助"));
			shown.findViewById(R.id.top_bar_back).performClick();
			assertTrue(shown.isFinishing());
		}
	}
}
