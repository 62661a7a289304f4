/*
 * Drives WdhFindActivity's grid, the web screen its fixed sites open, and the navigation centre
 * behind the grid's last cell. findGrid waits until every cell has a view, because tap picks the
 * cell through getChildAt, shifted by the first visible position. rows joins the visible rows'
 * names with spaces. The last test writes into the same ACache the app reads, to force a fresh
 * fetch.
 */
package com.torrabex.wdhla.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.html5webviewcore.HTML5WebViewCustomAD;
import com.torrabex.wdhla.navfind.NavListActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhFindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The find grid (opened by the home's find tile), the web screen and the navigation centre. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

	private static Activity findGrid() {
		Activity find = AppDriver.start(new Intent(AppDriver.context(), WdhFindActivity.class));
		AdapterView<?> grid = (AdapterView<?>) find.findViewById(R.id.gv_find);
		// A child count equal to the item count means every cell is laid out, so any position can
		// be tapped.
		AppDriver.waitFor("the find grid", () -> grid.getChildCount() == grid.getCount());
		return find;
	}

	/** Taps a cell or row and brings up the screen it opens. */
	private static Activity tap(Activity on, int viewId, int position) {
		AdapterView<?> view = (AdapterView<?>) on.findViewById(viewId);
		// getChildAt indexes visible children only, so the adapter position is shifted by the
		// first visible one.
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
		return AppDriver.next();
	}

	private static String rows(ListView list, int nameId) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.append(((TextView) list.getChildAt(i).findViewById(nameId)).getText()).append(' ');
		}
		return out.toString().trim();
	}

	private static Activity navCentre() {
		Activity find = findGrid();
		// The navigation centre is always the grid's last cell.
		return tap(find, R.id.gv_find, ((AdapterView<?>) find.findViewById(R.id.gv_find)).getCount() - 1);
	}

	@Test
	public void aFixedSiteOpensInTheWebScreenWhoseBackKeyWalksThePageHistoryFirst() {
		// Cell 2 is a fixed site. It opens in the web screen with the site's title and mobile
		// address.
		Activity web = tap(findGrid(), R.id.gv_find, 2);
		assertTrue(web instanceof HTML5WebViewCustomAD);
		assertEquals("淘宝网", ((TextView) web.findViewById(R.id.wv_tv_title)).getText().toString());
		WebView page = (WebView) web.findViewById(R.id.vw_customwebview);
		assertEquals("http://m.taobao.com", shadowOf(page).getLastLoadedUrl());

		shadowOf(page).pushEntryToHistory("http://m.taobao.com");
		// With two history entries the page can go back. The first back press returns to the
		// earlier address and keeps the screen, and the second, with no history left, finishes it.
		shadowOf(page).pushEntryToHistory("http://m.taobao.com/next");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(web.isFinishing());
		assertEquals("http://m.taobao.com", page.getUrl());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(web.isFinishing());
	}

	@Test
	public void anAddedRecommendedSiteShowsInTheFindGridBeforeTheCentreAndOpens() {
		Activity centre = navCentre();
		ListView list = (ListView) centre.findViewById(R.id.lv_nva_recommend);
		AppDriver.waitFor("the recommended sites", () -> list.isShown() && list.getChildCount() > 0);
		assertTrue(rows(list, R.id.lv_nav_tv_name).startsWith("百度 网易 美团 腾讯娱乐"));
		// Row 1 is the second recommended site. Its button changes to the added label on tap.
		Button add = (Button) list.getChildAt(1).findViewById(R.id.lv_nav_btn_add);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		assertEquals("已添加", add.getText().toString());

		Activity find = findGrid();
		AdapterView<?> grid = (AdapterView<?>) find.findViewById(R.id.gv_find);
		// The added site takes cell 8, and the centre moves to cell 9, the last of 10.
		assertEquals(10, grid.getCount());
		assertEquals("网易", ((TextView) grid.getChildAt(8).findViewById(R.id.tv_item_name)).getText().toString());
		Activity web = tap(find, R.id.gv_find, 8);
		assertEquals("http://m.163.com", shadowOf((WebView) web.findViewById(R.id.vw_customwebview)).getLastLoadedUrl());
	}

	@Test
	public void aCategoryListsOnlyItsOwnSites() {
		Activity centre = navCentre();
		centre.findViewById(R.id.tv_type_category).performClick();
		// The category grid exists only after its tab is picked, and more than 3 children make
		// cell 3 tappable.
		AppDriver.waitFor("the categories", () -> centre.findViewById(R.id.gv_nav_category) != null
				&& ((AdapterView<?>) centre.findViewById(R.id.gv_nav_category)).getChildCount() > 3);
		Activity games = tap(centre, R.id.gv_nav_category, 3);
		assertTrue(games instanceof NavListActivity);
		assertEquals("游戏", ((TextView) games.findViewById(R.id.nav_list_tv_title)).getText().toString());
		ListView list = (ListView) games.findViewById(R.id.lv_nav_app_list);
		AppDriver.waitFor("the category's sites", () -> list.isShown() && list.getChildCount() > 0);
		assertEquals("4399小游戏 17173 多玩游戏", rows(list, R.id.lv_nav_tv_name));
	}

	@Test
	public void aCategoryWhoseCachedListNoLongerParsesIsFetchedAgain() {
		Activity centre = navCentre();
		centre.findViewById(R.id.tv_type_category).performClick();
		AppDriver.waitFor("the categories", () -> centre.findViewById(R.id.gv_nav_category) != null
				&& ((AdapterView<?>) centre.findViewById(R.id.gv_nav_category)).getChildCount() > 3);
		Activity games = tap(centre, R.id.gv_nav_category, 3);
		ListView list = (ListView) games.findViewById(R.id.lv_nav_app_list);
		AppDriver.waitFor("the category's sites", () -> list.isShown() && list.getChildCount() > 0);

		// The cache key is "find" plus the category's extra. The stored value is a cut-off JSON
		// array, so it fails to parse, and reopening must fetch the list again and show the same
		// three sites.
		ACache.get(AppDriver.context()).put("find" + games.getIntent().getStringExtra("navCategory"), "[{\"navName\"");
		Activity again = tap(centre, R.id.gv_nav_category, 3);
		ListView fetched = (ListView) again.findViewById(R.id.lv_nav_app_list);
		AppDriver.waitFor("the fetched sites", () -> fetched.isShown() && fetched.getChildCount() > 0);
		assertEquals("4399小游戏 17173 多玩游戏", rows(fetched, R.id.lv_nav_tv_name));
	}
}
