package com.torrabex.wdhla.recom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.model.SpecialSubjectModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhArticleDetailsActivity;
import com.torrabex.wdhla.ui.WdhRecomActivity;
import com.torrabex.wdhla.ui.WdhSpecialDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommendations screen the home's recommendation tile opens: articles, accounts, topics. */
@RunWith(RobolectricTestRunner.class)
public class RecomTest {

	/** Started with the Intent the home tile sends. */
	static Activity recom() {
		return AppDriver.start(new Intent(AppDriver.context(), WdhRecomActivity.class));
	}

	/** A list once the server's rows are in it (the footer counts as one more). */
	static ListView rows(Activity screen, int listId, int count) {
		AppDriver.waitFor("the rows of the list", () -> {
			ListView list = (ListView) screen.findViewById(listId);
			return list != null && list.isShown() && list.getCount() == count + 1 && list.getChildCount() > 1;
		});
		return (ListView) screen.findViewById(listId);
	}

	/** Taps a shown row as a finger would; returns the Intent of the screen it opened. */
	static Intent tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		return AppDriver.nextStarted();
	}

	/** Scrolls to a list's load-more footer and taps it. */
	static void loadMore(ListView list) {
		list.setSelection(list.getCount() - 1);
		AppDriver.waitFor("the load-more footer", () -> list.findViewById(R.id.load_more_linear) != null);
		list.findViewById(R.id.load_more_linear).performClick();
	}

	@Test
	public void eachPageShowsItsRecommendationsAndOpensTheirDetails() {
		Activity recom = recom();
		assertTrue(AppDriver.shownText(recom).contains("编辑推荐"));
		ListView articles = rows(recom, R.id.lv_article_recom, 20);
		assertTrue(AppDriver.shownText(articles).contains("城市交通新规清单来了"));
		Intent details = tap(articles, 0);
		assertEquals(WdhArticleDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("120", details.getStringExtra("articleId"));

		ViewPager pager = (ViewPager) recom.findViewById(R.id.info_viewpager);
		recom.findViewById(R.id.linear_center_acc_recom).performClick();
		assertEquals(1, pager.getCurrentItem());
		ListView accounts = rows(recom, R.id.lv_recom_acc, 20);
		assertTrue(AppDriver.shownText(accounts).startsWith("关注\n晚间速递"));
		details = tap(accounts, 0);
		assertEquals(DetailsAccountActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("id"));

		pager.setCurrentItem(2);
		int selected = recom.getResources().getColor(R.color.color_mColorSelected);
		assertEquals(selected, ((TextView) recom.findViewById(R.id.right_tv_special_recom)).getCurrentTextColor());
		assertTrue(((TextView) recom.findViewById(R.id.center_tv_acc_recom)).getCurrentTextColor() != selected);
		ListView topics = rows(recom, R.id.lv_special_recom, 20);
		assertTrue(AppDriver.shownText(topics).startsWith("早安新闻精选"));
		for (int i = 0; i < 20; i++) {
			assertEquals("recommended", "1", ((SpecialSubjectModel) topics.getItemAtPosition(i)).getSubRecom());
		}
		details = tap(topics, 0);
		assertEquals(WdhSpecialDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("26", ((SpecialSubjectModel) details.getSerializableExtra("special_subject")).getSubId());

		recom.findViewById(R.id.top_bar_back).performClick();
		assertTrue(recom.isFinishing());
	}

	@Test
	public void articlesFromTheCacheLoadTheNextPageAfterThem() {
		rows(recom(), R.id.lv_article_recom, 20);
		ListView cached = rows(recom(), R.id.lv_article_recom, 20);
		loadMore(cached);
		AppDriver.waitFor("the second page", () -> cached.getCount() == 41);
		assertEquals("早高峰出行入门指南", ((RelatedArticleModel) cached.getItemAtPosition(20)).getArticleTitle());
	}
}
