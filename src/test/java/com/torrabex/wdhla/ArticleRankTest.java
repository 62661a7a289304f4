package com.torrabex.wdhla;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhArticleRankActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Article rankings: all-time, today and this week, and their cached lists. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRankTest {

	/** The ranking's article ids once its page shows more than n of them. */
	static List<String> ids(Activity rank, int tab, int list, int n) {
		rank.findViewById(tab).performClick();
		ListView view = (ListView) rank.findViewById(list);
		AppDriver.waitFor("the ranking", () -> view.isShown() && view.getAdapter() != null && ArticleTabTest.rows(view).size() > n);
		List<String> ids = new ArrayList<String>();
		for (RelatedArticleModel row : ArticleTabTest.rows(view)) {
			ids.add(row.getArticleId());
		}
		return ids;
	}

	/** Taps the load-more footer under a list. */
	static void loadMore(Activity rank, int list) {
		ListView view = (ListView) rank.findViewById(list);
		view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view).performClick();
	}

	static Activity rankings() {
		return AppDriver.start(new Intent(AppDriver.context(), WdhArticleRankActivity.class));
	}

	@Test
	public void eachPeriodShowsItsOwnRanking() {
		Activity rank = rankings();
		assertEquals("[70, 7, 103]", ids(rank, R.id.linear_left_article_rank, R.id.lv_article_rank, 0).subList(0, 3).toString());
		assertEquals("[103, 113, 81]", ids(rank, R.id.linear_center_day_article_rank, R.id.lv_article_day, 0).subList(0, 3).toString());
		assertEquals("[70, 103, 64]", ids(rank, R.id.linear_right_week_article_rank, R.id.lv_article_week, 0).subList(0, 3).toString());
	}

	@Test
	public void aRestoredRankingKeepsItsOrderAndLoadsTheNextPage() {
		Activity first = rankings();
		ids(first, R.id.linear_center_day_article_rank, R.id.lv_article_day, 0);
		loadMore(first, R.id.lv_article_day);
		List<String> loaded = ids(first, R.id.linear_center_day_article_rank, R.id.lv_article_day, 20);

		// 44 articles of the last day: the cache holds pages 1 and 2, page 3 holds the last 4
		Activity again = rankings();
		assertEquals(loaded, ids(again, R.id.linear_center_day_article_rank, R.id.lv_article_day, 0));
		loadMore(again, R.id.lv_article_day);
		List<String> all = ids(again, R.id.linear_center_day_article_rank, R.id.lv_article_day, 41);
		assertEquals(44, all.size());
		assertEquals(loaded, all.subList(0, 40));
	}
}
