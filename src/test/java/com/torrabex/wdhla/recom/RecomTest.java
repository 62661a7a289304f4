/*
 * Opens WdhRecomActivity and exercises its three pager pages (articles, accounts, topics) against
 * TestServer data, through helpers that TopicsTest reuses. rows() waits until a list holds exactly
 * count rows plus one extra item, tap() clicks a visible child and returns the Intent it started,
 * and loadMore() scrolls to the footer and clicks it. The tests check the detail Intent each row
 * opens, that a second start of the screen still loads page two after its first page, and that a
 * double footer tap adds one page only. A last test checks that list images are fetched again
 * after a pause and resume with ImageLogic's memory cache emptied.
 */
package com.torrabex.wdhla.recom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.TestServer;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.model.SpecialSubjectModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhArticleDetailsActivity;
import com.torrabex.wdhla.ui.WdhRecomActivity;
import com.torrabex.wdhla.ui.WdhSpecialDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import tv.pps.modules.imagelogic.ImageLogic;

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
			// getCount() includes the footer, so 20 server rows mean a count of 21.
			// getChildCount() > 1 ensures at least one row besides the footer has a laid-out view
			// for tap() and shownText to read.
			return list != null && list.isShown() && list.getCount() == count + 1 && list.getChildCount() > 1;
		});
		return (ListView) screen.findViewById(listId);
	}

	/** Taps a shown row as a finger would; returns the Intent of the screen it opened. */
	static Intent tap(ListView list, int position) {
		// The position doubles as the child index and the id. This only picks the intended row
		// while the list's first visible position is 0, which holds for every call in these tests.
		list.performItemClick(list.getChildAt(position), position, position);
		return AppDriver.nextStarted();
	}

	/** Scrolls to a list's load-more footer and taps it. */
	static void loadMore(ListView list) {
		// Selecting the last position, the footer, scrolls it into view so that load_more_linear
		// exists as a child that can be clicked.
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
		// The first row's Intent carries that article's id as a String extra, not a number.
		assertEquals("120", details.getStringExtra("articleId"));

		ViewPager pager = (ViewPager) recom.findViewById(R.id.info_viewpager);
		// Clicking the centre header must switch the pager to page 1, the accounts list.
		recom.findViewById(R.id.linear_center_acc_recom).performClick();
		assertEquals(1, pager.getCurrentItem());
		ListView accounts = rows(recom, R.id.lv_recom_acc, 20);
		assertTrue(AppDriver.shownText(accounts).startsWith("关注\n晚间速递"));
		details = tap(accounts, 0);
		assertEquals(DetailsAccountActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("id"));

		// Moving the pager directly instead of clicking a header checks that the header colours
		// follow page changes too: the right header takes the selected colour and the centre one
		// loses it.
		pager.setCurrentItem(2);
		int selected = recom.getResources().getColor(R.color.color_mColorSelected);
		assertEquals(selected, ((TextView) recom.findViewById(R.id.right_tv_special_recom)).getCurrentTextColor());
		assertTrue(((TextView) recom.findViewById(R.id.center_tv_acc_recom)).getCurrentTextColor() != selected);
		ListView topics = rows(recom, R.id.lv_special_recom, 20);
		assertTrue(AppDriver.shownText(topics).startsWith("早安新闻精选"));
		// All 20 topics on this page must have getSubRecom "1". TopicsTest's list, by contrast,
		// includes a topic that is not recommended.
		for (int i = 0; i < 20; i++) {
			assertEquals("recommended", "1", ((SpecialSubjectModel) topics.getItemAtPosition(i)).getSubRecom());
		}
		details = tap(topics, 0);
		assertEquals(WdhSpecialDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("26", ((SpecialSubjectModel) details.getSerializableExtra("special_subject")).getSubId());

		// The top bar's back button must finish the screen.
		recom.findViewById(R.id.top_bar_back).performClick();
		assertTrue(recom.isFinishing());
	}

	@Test
	public void articlesFromTheCacheLoadTheNextPageAfterThem() {
		// The first start only loads the list; the second start must show the same 20 rows and
		// then append page two. That gives 41 items (20 + 20 + footer), with item 20 being page
		// two's first article.
		rows(recom(), R.id.lv_article_recom, 20);
		ListView cached = rows(recom(), R.id.lv_article_recom, 20);
		loadMore(cached);
		AppDriver.waitFor("the second page", () -> cached.getCount() == 41);
		assertEquals("早高峰出行入门指南", ((RelatedArticleModel) cached.getItemAtPosition(20)).getArticleTitle());
	}

	@Test
	public void tappingTheFooterTwiceLoadsTheNextPageOnce() {
		// Two footer taps in a row; the wait below only needs more than 21 items, and the final
		// count of 41 then shows the second tap added neither a third page nor a copy of page two.
		ListView articles = rows(recom(), R.id.lv_article_recom, 20);
		loadMore(articles);
		loadMore(articles);
		AppDriver.waitFor("the second page", () -> articles.getCount() > 21);
		// the 40 recommended articles are all in: a further tap finds no more
		loadMore(articles);
		TextView footer = (TextView) articles.findViewById(R.id.load_more_tv);
		// The text the footer shows when nothing more comes back. Waiting for it ensures the third
		// tap's answer has arrived before the count is checked.
		String noMore = articles.getContext().getString(R.string.string_load_more_empty_local);
		AppDriver.waitFor("the end of the list", () -> noMore.equals(footer.getText().toString()));
		assertEquals(41, articles.getCount());
	}

	@Test
	public void listImagesLoadAgainWhenTheScreenComesBack() {
		// TestServer.get() runs first here because this test builds the activity with Robolectric
		// directly rather than through AppDriver.start.
		TestServer.get();
		// Keeping the ActivityController lets the test pause, stop, restart and resume this same
		// instance later.
		ActivityController<WdhRecomActivity> screen = Robolectric.buildActivity(WdhRecomActivity.class,
				new Intent(AppDriver.context(), WdhRecomActivity.class)).setup();
		Activity recom = screen.get();
		recom.findViewById(R.id.linear_center_acc_recom).performClick();
		ListView accounts = rows(recom, R.id.lv_recom_acc, 20);
		((ViewPager) recom.findViewById(R.id.info_viewpager)).setCurrentItem(2);
		ListView topics = rows(recom, R.id.lv_special_recom, 20);

		// away to another app and back; meanwhile the images in memory were let go
		screen.pause().stop().restart().resume();
		((LruCache<?, ?>) ReflectionHelpers.getStaticField(ImageLogic.class, "MEMORY")).evictAll();
		// Each entry holds the list, its total rows after page two (accounts 31, topics 22), the
		// row's image view id, and the default drawable a row shows until its real image is set.
		// The count wait adds 1 for the footer.
		Object[][] lists = {{accounts, 31, R.id.accountIcon, R.drawable.default_accont_logo},
				{topics, 22, R.id.lv_special_subLogo, R.drawable.default_item_special_logo}};
		for (Object[] list : lists) {
			ListView view = (ListView) list[0];
			loadMore(view);
			AppDriver.waitFor("the second page", () -> view.getCount() == (Integer) list[1] + 1);
			AppDriver.waitFor("the first new row's image", () -> {
				// Row 20 is page two's first item. Subtracting getFirstVisiblePosition turns that
				// adapter position into a child index, and the child is null while the row is off
				// screen.
				View row = view.getChildAt(20 - view.getFirstVisiblePosition());
				ImageView image = row == null ? null : (ImageView) row.findViewById((Integer) list[2]);
				// The bitmap must not come from the default resource. That means the real image
				// was fetched and set after the memory cache was evicted and the screen had been
				// paused and resumed.
				return image != null && image.getDrawable() instanceof BitmapDrawable
						&& shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId() != (Integer) list[3];
			});
		}
	}
}
