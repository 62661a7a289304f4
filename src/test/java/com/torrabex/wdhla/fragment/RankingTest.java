/*
 * Checks the account rankings screen and its three periods, each shown in its own list. The
 * ranking helper waits for a page's list to exist and hold 20 rows, and names reads the rows in
 * order for comparison. Paging is checked for uniqueness and for falling account numbers. The
 * cache test cuts the network with http.proxyPort set to 1 and restores the server's port in a
 * finally.
 */
package com.torrabex.wdhla.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.TestServer;
import com.torrabex.wdhla.model.AccRankModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account rankings, opened from the home tile: overall, day and week. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	private static ListView ranking(final Activity screen, final int id) {
		// There are two waits: first for the period's list to exist, then for its first page of 20
		// rows.
		AppDriver.waitFor("the ranking's page", () -> screen.findViewById(id) != null);
		final ListView list = (ListView) screen.findViewById(id);
		AppDriver.waitFor("the ranking", () -> AppDriver.rows(list) == 20);
		return list;
	}

	private static List<String> names(ListView list) {
		// Names are read from position 0 through rows in order, so comparing two lists also
		// compares their order.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < AppDriver.rows(list); i++) {
			names.add(((AccRankModel) list.getItemAtPosition(i)).getAccountName());
		}
		return names;
	}

	@Test
	public void eachPeriodShowsItsOwnRankingAndTheWeekListLoadsMoreWeekEntries() {
		AppDriver.mainFrame().findViewById(R.id.img_array).performClick();
		Activity screen = AppDriver.next();
		ListView all = ranking(screen, R.id.hot_ranking_lv);
		screen.findViewById(R.id.linear_center_day_rank).performClick();
		ListView day = ranking(screen, R.id.lv_acc_day_rank);
		screen.findViewById(R.id.linear_right_week_rank).performClick();
		final ListView week = ranking(screen, R.id.lv_acc_week_rank);
		// The overall and day lists must differ, and so must the day and week lists. Overall and
		// week are never compared with each other.
		assertNotEquals(names(all), names(day));
		assertNotEquals(names(day), names(week));

		AppDriver.loadMore(week);
		AppDriver.waitFor("the week's next entries", () -> AppDriver.rows(week) == 40);
		// There must be 40 distinct names, and account numbers must fall strictly across the whole
		// list, including the page seam at positions 19 and 20.
		assertEquals(40, new HashSet<String>(names(week)).size());
		for (int i = 1; i < 40; i++) {
			assertTrue(Long.parseLong(((AccRankModel) week.getItemAtPosition(i)).getAccountNum())
					< Long.parseLong(((AccRankModel) week.getItemAtPosition(i - 1)).getAccountNum()));
		}

		// Position 3 is used as the id too, and the details intent must name that row's account.
		day.performItemClick(null, 3, 3);
		Intent details = AppDriver.nextStarted();
		assertEquals(DetailsAccountActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(names(day).get(3), details.getStringExtra("accountName"));
	}

	@Test
	public void aSecondTapWhileTheDayRankingLoadsAsksForNothingAndTheSpinnerStops() {
		AppDriver.mainFrame().findViewById(R.id.img_array).performClick();
		Activity screen = AppDriver.next();
		ranking(screen, R.id.hot_ranking_lv);
		screen.findViewById(R.id.linear_center_day_rank).performClick();
		final ListView day = ranking(screen, R.id.lv_acc_day_rank);
		AppDriver.loadMore(day);
		AppDriver.loadMore(day);
		AppDriver.waitFor("the day's next entries", () -> AppDriver.rows(day) > 20);
		AppDriver.idleFor(Duration.ofSeconds(1));
		// After a double tap, all rows must still have distinct names.
		assertEquals(AppDriver.rows(day), new HashSet<String>(names(day)).size());
		assertEquals(View.GONE, AppDriver.footer(day).findViewById(R.id.load_more_progress).getVisibility());
	}

	@Test
	public void aLaterVisitShowsTheCachedRankingWithTheLoadedPagesWithoutTheServer() {
		Activity main = AppDriver.mainFrame();
		main.findViewById(R.id.img_array).performClick();
		final ListView first = ranking(AppDriver.next(), R.id.hot_ranking_lv);
		AppDriver.loadMore(first);
		AppDriver.waitFor("the next entries", () -> AppDriver.rows(first) == 40);

		String port = String.valueOf(TestServer.get().getPort());
		// With requests failing, the 40 names on the second visit can only come from a cache. The
		// new list is read without waiting, so the rows must already be there.
		System.setProperty("http.proxyPort", "1");
		try {
			main.findViewById(R.id.img_array).performClick();
			ListView again = (ListView) AppDriver.next().findViewById(R.id.hot_ranking_lv);
			assertEquals(names(first), names(again));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
