/*
 * Opens WdhSpecialActivity's topic list and checks it with RecomTest's rows, tap and loadMore
 * helpers: the list includes topics that are not recommended, and page two brings it to 26 rows.
 * It also checks that a footer tap while a scroll-started load is still under way sends no second
 * request. Finally, a topic's detail screen must list exactly its eight accounts in order and open
 * an account's details. scrollToFooter is this class's own helper: it brings the footer on screen
 * and then reports an idle scroll to the list's listener.
 */
package com.torrabex.wdhla.recom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.model.SpecialSubjectModel;
import com.torrabex.wdhla.model.SubjectAssignModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhSpecialActivity;
import com.torrabex.wdhla.ui.WdhSpecialDetailsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The topics the home's topic tile opens, and a topic's own screen. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

	/** Started with the Intent the home tile sends. */
	static Activity topics() {
		return AppDriver.start(new Intent(AppDriver.context(), WdhSpecialActivity.class));
	}

	@Test
	public void listShowsAllTopicsAndLoadsTheSecondPage() {
		Activity topics = topics();
		assertTrue(AppDriver.shownText(topics).contains("账号专题"));
		ListView list = RecomTest.rows(topics, R.id.lv_acc_special_subject, 20);
		assertTrue(AppDriver.shownText(list).startsWith("早安新闻精选"));
		assertEquals("a topic that is not recommended", "本地生活精选", ((SpecialSubjectModel) list.getItemAtPosition(2)).getSubTitle());
		RecomTest.loadMore(list);
		// 27 = 20 + 6 + footer, so item 25 is the sixth and last row of page two.
		AppDriver.waitFor("the second page", () -> list.getCount() == 27);
		assertEquals("科技前沿精选", ((SpecialSubjectModel) list.getItemAtPosition(25)).getSubTitle());
	}

	/** Scrolls to the last row, which brings the load-more footer on screen, and comes to rest there. */
	static void scrollToFooter(ListView list) {
		// Selecting getCount() - 2, the last data row, brings the footer into view below it. The
		// wait confirms the footer is the last visible position before the idle state is sent.
		list.setSelection(list.getCount() - 2);
		AppDriver.waitFor("the footer on screen", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		// Calls the list's scroll listener, reached through its shadow, with SCROLL_STATE_IDLE to
		// report that scrolling stopped with the footer shown; the next test relies on this to
		// have page two under way.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void aTapWhileAScrolledPageIsOnItsWaySendsNoSecondRequest() {
		ListView list = RecomTest.rows(topics(), R.id.lv_acc_special_subject, 20);
		scrollToFooter(list);
		TextView footer = (TextView) list.findViewById(R.id.load_more_tv);
		// The footer already shows the loading label, so page two is under way before the tap
		// below.
		assertEquals(AppDriver.context().getString(R.string.string_load_more_ing), footer.getText().toString());
		// a tap while that page is on its way
		list.findViewById(R.id.load_more_linear).performClick();
		AppDriver.waitFor("the second page", () -> list.getCount() == 27);
		// After page two is in, a further 1.5 s (1500 ms) wait gives any duplicate request time to
		// land; a count still at 27 means only one page was added.
		long end = System.currentTimeMillis() + 1500;
		AppDriver.waitFor("any second page", () -> System.currentTimeMillis() > end);
		assertEquals(27, list.getCount());
	}

	@Test
	public void topicShowsExactlyItsAccounts() {
		ListView list = RecomTest.rows(topics(), R.id.lv_acc_special_subject, 20);
		// Tapping index 0 is valid because the freshly loaded list is still at its top.
		Intent intent = RecomTest.tap(list, 0);
		assertEquals(WdhSpecialDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("26", ((SpecialSubjectModel) intent.getSerializableExtra("special_subject")).getSubId());
		Activity topic = AppDriver.start(intent);
		// Here the one extra item that rows() counts is at position 0, ahead of the accounts,
		// which is why names are read from positions 1 to 8.
		ListView accounts = RecomTest.rows(topic, R.id.lv_special_acc, 8);
		String shown = AppDriver.shownText(topic);
		// The shown text is the failure message, so a mismatch prints what the screen actually
		// showed.
		assertTrue(shown, shown.contains("早安新闻精选") && shown.contains("木子") && shown.contains("8\n个公众号"));
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= 8; i++) {
			names.add(((SubjectAssignModel) accounts.getItemAtPosition(i)).getAccountName());
		}
		// Comparing whole lists fails on order, on a missing account or on an extra one.
		assertEquals(Arrays.asList("剧集放映室", "时尚日报", "电影影院", "手绘志", "美食达人", "衣橱课堂", "潮人日报", "建筑画报"), names);

		// Position 1 is the first account, whose id extra must be "2".
		Intent account = RecomTest.tap(accounts, 1);
		assertEquals(DetailsAccountActivity.class.getName(), account.getComponent().getClassName());
		assertEquals("2", account.getStringExtra("id"));
		topic.findViewById(R.id.top_bar_back).performClick();
		assertTrue(topic.isFinishing());
	}
}
