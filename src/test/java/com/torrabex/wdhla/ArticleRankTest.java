/*
 * Drives the article ranking screen through its three period tabs (all time, last day, last week)
 * and checks the top rows, paging after a restart from the cache, a doubled footer tap, and paging
 * after an offline scroll. ids is the common step: it picks a tab, waits through AppDriver until
 * that tab's list holds more than n rows, then reads their ids through ArticleTabTest.rows.
 * loadMore and scrollToEnd are the two ways a test asks for the next page. The restore test keeps
 * two screens open at once, and the second screen's first rows must come from what the first
 * screen cached.
 */
package com.torrabex.wdhla;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhArticleRankActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Article rankings: all-time, today and this week, and their cached lists. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRankTest {

	/** The ranking's article ids once its page shows more than n of them. */
	static List<String> ids(Activity rank, int tab, int list, int n) {
		// The tab is clicked on every call, even when already chosen, because the wait below needs
		// this period's list to be shown.
		rank.findViewById(tab).performClick();
		ListView view = (ListView) rank.findViewById(list);
		// The adapter check comes first because rows casts the adapter. With 20 rows a page, n = 0
		// waits for the first page, n = 20 for the second page and n = 40 for the third.
		AppDriver.waitFor("the ranking", () -> view.isShown() && view.getAdapter() != null && ArticleTabTest.rows(view).size() > n);
		List<String> ids = new ArrayList<String>();
		for (RelatedArticleModel row : ArticleTabTest.rows(view)) {
			ids.add(row.getArticleId());
		}
		return ids;
	}

	/** Taps the load-more footer under a list. */
	static void loadMore(Activity rank, int list) {
		AppDriver.loadMore((ListView) rank.findViewById(list));
	}

	static Activity rankings() {
		return AppDriver.start(new Intent(AppDriver.context(), WdhArticleRankActivity.class));
	}

	@Test
	public void eachPeriodShowsItsOwnRanking() {
		Activity rank = rankings();
		// Each period has a different top three, so all three tabs sharing one list would fail
		// here.
		assertEquals("[70, 7, 103]", ids(rank, R.id.linear_left_article_rank, R.id.lv_article_rank, 0).subList(0, 3).toString());
		assertEquals("[103, 113, 81]", ids(rank, R.id.linear_center_day_article_rank, R.id.lv_article_day, 0).subList(0, 3).toString());
		assertEquals("[70, 103, 64]", ids(rank, R.id.linear_right_week_article_rank, R.id.lv_article_week, 0).subList(0, 3).toString());
	}

	@Test
	public void aRestoredRankingKeepsItsOrderAndLoadsTheNextPage() {
		// all time (120 articles), the last day (44) and the last week (84), 20 a page
		int[][] periods = {{R.id.linear_left_article_rank, R.id.lv_article_rank},
				{R.id.linear_center_day_article_rank, R.id.lv_article_day}, {R.id.linear_right_week_article_rank, R.id.lv_article_week}};
		Activity first = rankings();
		List<List<String>> loaded = new ArrayList<List<String>>();
		for (int[] period : periods) {
			// Page 1 arrives first. loadMore then asks for page 2, and waiting for more than 20
			// rows proves page 2 has landed.
			ids(first, period[0], period[1], 0);
			loadMore(first, period[1]);
			loaded.add(ids(first, period[0], period[1], 20));
		}

		// the cache holds pages 1 and 2: the restored ranking reads page 3 next, as the open one does
		Activity again = rankings();
		for (int i = 0; i < periods.length; i++) {
			// The restored screen must match the first screen's two cached pages, in the same
			// order, before it asks for anything.
			assertEquals(loaded.get(i), ids(again, periods[i][0], periods[i][1], 0));
			// The first screen loads page 3 as the reference. Then the restored screen loads its
			// next page, and the lists must be equal, so it asked for page 3 and not page 1 or 2
			// again.
			ids(first, periods[i][0], periods[i][1], 0);
			loadMore(first, periods[i][1]);
			List<String> all = ids(first, periods[i][0], periods[i][1], 40);
			loadMore(again, periods[i][1]);
			assertEquals(all, ids(again, periods[i][0], periods[i][1], 40));
		}
		// The last day has 44 articles, so three pages give 20 + 20 + 4 and the last page is
		// short.
		assertEquals(44, ids(again, R.id.linear_center_day_article_rank, R.id.lv_article_day, 40).size());
	}

	@Test
	public void tappingTheFooterTwiceLoadsTheNextPageOnce() {
		Activity rank = rankings();
		// The third column is the expected total after three pages: 44 for the day (20 + 20 + 4)
		// and 60 for the week, which has 84 articles.
		int[][] periods = {{R.id.linear_center_day_article_rank, R.id.lv_article_day, 44}, {R.id.linear_right_week_article_rank, R.id.lv_article_week, 60}};
		for (int[] period : periods) {
			ids(rank, period[0], period[1], 0);
			loadMore(rank, period[1]);
			// The second tap comes before the first page has arrived. If both taps loaded, the
			// size would overshoot, or the set of ids would be smaller than the list because of
			// duplicates.
			loadMore(rank, period[1]);
			ids(rank, period[0], period[1], 20);
			loadMore(rank, period[1]);
			List<String> all = ids(rank, period[0], period[1], 40);
			assertEquals(period[2], all.size());
			assertEquals(all.size(), new HashSet<String>(all).size());
		}
	}

	@Test
	public void aScrollWhileOfflineLeavesTheNextScrollFreeToLoad() {
		Activity rank = rankings();
		ListView list = (ListView) rank.findViewById(R.id.lv_article_rank);
		ids(rank, R.id.linear_left_article_rank, R.id.lv_article_rank, 0);
		ConnectivityManager connectivity = (ConnectivityManager) AppDriver.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// Clearing the active network makes the app see no connection while the footer is reached.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		scrollToEnd(list);
		TextView footer = (TextView) list.findViewById(R.id.load_more_tv);
		String noNetwork = rank.getString(R.string.string_load_more_net);
		AppDriver.waitFor("the no-network hint", () -> noNetwork.equals(footer.getText().toString()));

		shadowOf(connectivity).setActiveNetworkInfo(online);
		scrollToEnd(list);
		// Back online, one more scroll must bring the list from 20 to 40 rows. If the offline
		// attempt had left a load marked as running, this wait would time out.
		assertEquals(40, ids(rank, R.id.linear_left_article_rank, R.id.lv_article_rank, 20).size());
	}

	/** Brings a list's end into view, then drags it a little with a finger and lets it rest there. */
	static void scrollToEnd(ListView list) {
		// Selecting count - 2 scrolls the footer, the last position, into view. The wait confirms
		// it is actually visible before the gesture.
		list.setSelection(list.getCount() - 2);
		AppDriver.waitFor("the end of the list", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y = 100, moves 25 px over 500 ms and lifts where the move ended,
		// so the gesture ends with no further travel.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 125, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 125, 0));
	}
}
