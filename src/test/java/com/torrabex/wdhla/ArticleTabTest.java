/*
 * Drives the main frame's articles tab and the add-subscription screen against TestServer.
 * articlesTab opens the main frame on that tab. rows reaches past the HeaderViewListAdapter to the
 * app's ArticleListAdapter and its row list, a helper ArticleRankTest also uses. Some tests change
 * that row list in place, or write to the local database before the screen opens, to build states
 * the server's replies alone would not produce. Waits use wall-clock pauses where a test must
 * prove that something late did not happen.
 */
package com.torrabex.wdhla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.adapter.ArticleListAdapter;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhArticleListAcivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The articles tab: all articles, my subscriptions, adding subscriptions and an account's articles. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTabTest {

	static Activity articlesTab() {
		Activity main = AppDriver.mainFrame();
		main.findViewById(R.id.rbutton_find).performClick();
		return main;
	}

	static List<RelatedArticleModel> rows(ListView list) {
		// The list carries header or footer views, so getAdapter returns the wrapper rather than
		// the app's adapter.
		return ((ArticleListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getmLists();
	}

	@Test
	public void allArticlesShowTheNewestAndAPullBringsOnlyNewerOnes() {
		ListView list = (ListView) articlesTab().findViewById(R.id.lv_sub_all_article);
		AppDriver.waitFor("the newest articles", () -> AppDriver.shownText(list).contains("城市交通新规清单来了"));
		List<RelatedArticleModel> rows = rows(list);
		assertEquals(20, rows.size());
		// The newest article is id 120, the highest id on the server.
		assertEquals("120", rows.get(0).getArticleId());
		// as if the three newest had come out after the list was loaded
		rows.subList(0, 3).clear();
		long t = SystemClock.uptimeMillis();
		// A drag from y = 10 down to y = 800 starting at the top is a pull-down refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 800, 0));
		// The pull must add back exactly the three missing rows: 17 + 3 = 20. The toast reports 3,
		// and 117 sits at index 3 again, so nothing older than the top row was added.
		AppDriver.waitFor("the pulled articles", () -> rows.size() == 20);
		assertEquals("更新了3条数据", ShadowToast.getTextOfLatestToast());
		assertEquals("120", rows.get(0).getArticleId());
		assertEquals("117", rows.get(3).getArticleId());
	}

	@Test
	public void subscribingInTheAddScreenShowsTheAccountsArticlesOnReturn() {
		Activity main = articlesTab();
		main.findViewById(R.id.fragment_find).findViewById(R.id.top_home_add_article).performClick();
		// The captured intent is launched by hand and kept, so receiveResult below can answer that
		// same request.
		Intent request = AppDriver.nextStarted();
		Activity add = AppDriver.start(request);
		((ListView) add.findViewById(R.id.lv_left_classify)).performItemClick(null, 3, 3);
		ListView accounts = (ListView) add.findViewById(R.id.lv_right_sub);
		AppDriver.waitFor("the category's accounts", () -> AppDriver.shownText(accounts).contains("魅力指南"));
		accounts.getChildAt(2).findViewById(R.id.btn_account_sub).performClick();
		AppDriver.waitFor("the subscription", () -> "订阅账号成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The server counted exactly one subscription for that account, so a single tap sent a
		// single request.
		assertEquals(Integer.valueOf(1), TestServer.get().getSubscriptions().get("魅力指南"));

		add.findViewById(R.id.top_bar_back).performClick();
		// The add screen's result is not delivered on its own, so it is handed to main for the
		// same request, as a return would deliver it.
		shadowOf(main).receiveResult(request, shadowOf(add).getResultCode(), null);
		main.findViewById(R.id.linear_right_sub_article).performClick();
		ListView subscribed = (ListView) main.findViewById(R.id.lv_sub_sub_article);
		AppDriver.waitFor("its article among my subscriptions", () -> AppDriver.shownText(subscribed).contains("春季穿搭一周回顾"));
	}

	@Test
	public void mySubscriptionsShowAfterALoadingCategoryAndEachCategoryPagesOnItsOwn() {
		articlesTab().findViewById(R.id.fragment_find).findViewById(R.id.top_home_add_article).performClick();
		Activity add = AppDriver.next();
		ListView left = (ListView) add.findViewById(R.id.lv_left_classify);
		ListView right = (ListView) add.findViewById(R.id.lv_right_sub);
		// my subscriptions picked while a category loads
		left.performItemClick(null, 3, 3);
		left.performItemClick(null, 0, 0);
		assertTrue(right.isShown());
		long end = System.currentTimeMillis() + 1500;
		// After 1.5 s the category's reply has come. It must not replace my subscriptions: an
		// account from my subscriptions stays shown, and the category's account does not appear.
		AppDriver.waitFor("the category's reply", () -> System.currentTimeMillis() > end);
		String shown = AppDriver.shownText(right);
		assertTrue(shown, shown.contains("出境天下") && !shown.contains("魅力指南"));

		// a category paged to its end, then the next one pages on when scrolled to its footer
		left.performItemClick(null, 3, 3);
		// This category has 22 accounts: a first page of 20, then a second page of 2.
		AppDriver.waitFor("the category's accounts", () -> AppDriver.rows(right) == 20 && right.isShown());
		AppDriver.loadMore(right);
		AppDriver.waitFor("its second page", () -> AppDriver.rows(right) == 22);
		TextView footer = (TextView) right.findViewById(R.id.load_more_tv);
		String ended = add.getString(R.string.string_load_more_empty_local);
		// A load past the last page changes the footer to the "nothing more" text.
		AppDriver.loadMore(right);
		AppDriver.waitFor("its end", () -> ended.equals(footer.getText().toString()));
		left.performItemClick(null, 4, 4);
		// Switching to category 4 must start over at 20 rows, not carry the previous category's
		// ended state.
		AppDriver.waitFor("the next category", () -> AppDriver.rows(right) == 20 && AppDriver.shownText(right).contains("时尚"));
		right.setSelection(right.getCount() - 2);
		AppDriver.waitFor("the footer on screen", () -> right.getLastVisiblePosition() == right.getCount() - 1);
		// The scroll listener is called directly with the idle state while the footer is visible.
		// The footer turning to the loading text shows the new category pages on.
		shadowOf(right).getOnScrollListener().onScrollStateChanged(right, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(add.getString(R.string.string_load_more_ing), footer.getText().toString());
		// a tap while that page is on its way
		right.findViewById(R.id.load_more_linear).performClick();
		// The tap comes while that page is loading. After a further 1.5 s the count must still be
		// 22, so only one second page arrived.
		AppDriver.waitFor("its second page", () -> AppDriver.rows(right) == 22);
		long later = System.currentTimeMillis() + 1500;
		AppDriver.waitFor("any second page", () -> System.currentTimeMillis() > later);
		assertEquals(22, AppDriver.rows(right));
	}

	@Test
	public void anAccountsArticleListShowsOnlyItsArticles() {
		articlesTab().findViewById(R.id.fragment_find).findViewById(R.id.top_home_add_article).performClick();
		Activity add = AppDriver.next();
		ListView mine = (ListView) add.findViewById(R.id.lv_right_sub);
		AppDriver.waitFor("my subscriptions", () -> AppDriver.shownText(mine).contains("运动指南"));
		// The first row of my subscriptions opens that account's article list.
		mine.performItemClick(mine.getChildAt(0), 0, 0);
		Activity articles = AppDriver.next();
		assertTrue(articles instanceof WdhArticleListAcivity);
		ListView list = (ListView) articles.findViewById(R.id.lv_article_list);
		AppDriver.waitFor("its articles", () -> AppDriver.shownText(list).contains("亲子时光今日推荐"));
		List<RelatedArticleModel> rows = rows(list);
		// The server has 6 articles for this account, and every row must name it as the account.
		assertEquals(6, rows.size());
		for (RelatedArticleModel row : rows) {
			assertEquals("运动指南", row.getArticleAcc());
		}
	}

	@Test
	public void aLoadedPageHidesTheFootersSpinner() {
		ListView list = (ListView) articlesTab().findViewById(R.id.lv_sub_all_article);
		AppDriver.waitFor("the newest articles", () -> AppDriver.rows(list) == 20);
		AppDriver.loadMore(list);
		// Waiting for 40 rows means the second page has been added before the spinner is checked.
		AppDriver.waitFor("the next page", () -> AppDriver.rows(list) == 40);
		assertEquals(View.GONE, AppDriver.footer(list).findViewById(R.id.load_more_progress).getVisibility());
	}

	@Test
	public void subscriptionsWithoutArticlesShowTheEmptyPage() {
		// a returning user whose one subscription has published nothing
		new ZTTDBManager(AppDriver.context()).addSubArticle("时尚日报", "", false);
		Activity main = articlesTab();
		main.findViewById(R.id.linear_right_sub_article).performClick();
		// The empty and loading views are siblings of the list, so they are looked up from its
		// parent.
		View page = (View) main.findViewById(R.id.lv_sub_sub_article).getParent();
		AppDriver.waitFor("the empty page", () -> page.findViewById(R.id.empty).isShown());
		assertTrue(AppDriver.shownText(page).contains("暂时没有订阅的文章数据"));
		// Once the empty page is shown, the loading view must be hidden too.
		assertFalse(page.findViewById(R.id.loading).isShown());
	}
}
