/*
 * Tests the article details screen, reached by tapping an article in the all-articles list of the
 * articles tab. The shared details() helper opens one article and waits for its body text, so
 * every test starts from a loaded screen. The tests cover the body's picture and the picture
 * viewer, related articles, subscribing, the SMS route of the share dialog, and a failed picture
 * fetch that must leave nothing cached for the viewer.
 */
package com.torrabex.wdhla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.ui.PictBrowerVPActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhArticleDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The article details screen, opened from the articles tab. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsTest {

	/** Opens the fourth newest article (117, whose account has others) from the all-articles list. */
	static Activity details() {
		ListView list = (ListView) ArticleTabTest.articlesTab().findViewById(R.id.lv_sub_all_article);
		AppDriver.waitFor("the articles", () -> AppDriver.shownText(list).contains("城市交通新规清单来了"));
		// Position 4 includes the list's header row, so it is data row 3, the fourth newest; the
		// id argument matches that index.
		list.performItemClick(null, 4, 3);
		Activity details = AppDriver.next();
		// Waits for text from the article body, because the details load after the activity has
		// started.
		AppDriver.waitFor("the article", () -> AppDriver.shownText(details).contains("整理了最实用的几点"));
		return details;
	}

	@Test
	public void theBodyShowsItsPictureAndATapOpensTheViewer() {
		Activity details = details();
		String shown = AppDriver.shownText(details);
		assertTrue(shown, shown.contains("亲子时光今日推荐\n"));
		assertTrue(shown, shown.contains("运动指南\n"));
		// mShareIcon is a static list on the activity, and exactly one entry is expected for this
		// article.
		assertEquals(1, WdhArticleDetailsActivity.mShareIcon.size());
		TextView body = (TextView) details.findViewById(R.id.wdh_details_article_content);
		// The body's picture is shown as a ClickableSpan, and the first span found is taken as the
		// article's picture.
		ClickableSpan picture = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0];
		// the viewer opens once the picture has been fetched
		final Intent[] viewer = new Intent[1];
		// The click is repeated on every looper step because the viewer starts only once the
		// picture has been fetched; an earlier click starts nothing.
		AppDriver.waitFor("the picture viewer", () -> {
			picture.onClick(body);
			return (viewer[0] = AppDriver.nextStarted()) != null;
		});
		Activity pictures = AppDriver.start(viewer[0]);
		assertTrue(pictures instanceof PictBrowerVPActivity);
		// Index and total are both 1, so the viewer opens on the article's only picture.
		assertEquals("1", ((TextView) pictures.findViewById(R.id.pics_tv_index)).getText().toString());
		assertEquals("1", ((TextView) pictures.findViewById(R.id.pics_tv_number)).getText().toString());
	}

	@Test
	public void aRelatedArticleOpens() {
		Activity details = details();
		ListView related = (ListView) details.findViewById(R.id.wdh_article_relative_lv);
		assertEquals(5, related.getCount());
		// Position 0 opens the first related article, and the next started Intent is its details
		// screen.
		related.performItemClick(null, 0, 0);
		Activity next = AppDriver.next();
		AppDriver.waitFor("the related article", () -> AppDriver.shownText(next).contains("一图看懂"));
		assertTrue(AppDriver.shownText(next).contains("居家收纳今日推荐\n"));
	}

	@Test
	public void subscribeAndShareActOnTheArticle() {
		Activity details = details();
		Button subscribe = (Button) details.findViewById(R.id.article_btn_sub);
		// This article's account starts out subscribed, so the button first offers to unsubscribe.
		assertEquals("取消订阅", subscribe.getText().toString());
		subscribe.performClick();
		// The label changes to 订阅 only after the unsubscription finishes; the local database must
		// then no longer hold the account.
		AppDriver.waitFor("the unsubscription", () -> "订阅".equals(subscribe.getText().toString()));
		assertFalse(new ZTTDBManager(details).querySubArticleByAcc("运动指南"));

		details.findViewById(R.id.article_btn_share).performClick();
		// The share dialog is the latest dialog shown, and its grid lists six platforms.
		GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_shared_plat);
		assertEquals(6, platforms.getCount());
		// Item 4 is the SMS entry; the started Intent carries the SMS intent as EXTRA_INTENT, as a
		// chooser does.
		platforms.performItemClick(null, 4, 4);
		Intent sms = AppDriver.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("smsto:", sms.getDataString());
		// The message is the article title, a space, then its link.
		assertTrue(sms.getStringExtra("sms_body").startsWith("亲子时光今日推荐 http://"));
	}

	@Test
	public void aPictureTheServerFailedToSendIsNotKeptAsTheCachedPicture() {
		// Adding the picture's path to failing makes the test server fail that request; the
		// finally block clears it so other tests get normal replies.
		TestServer.get().failing.add("/files/art/117.png");
		try {
			Activity details = details();
			TextView body = (TextView) details.findViewById(R.id.wdh_details_article_content);
			// the fetch has ended once the body is resized for the picture
			AppDriver.waitFor("the picture's fetch", () -> body.getMaxHeight() >= 0);
			((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0].onClick(body);
			// A tap after the failed fetch must start no viewer, which shows the error reply was
			// not kept as the cached picture.
			assertNull("the viewer opened on a cached error answer", AppDriver.nextStarted());
		} finally {
			TestServer.get().failing.clear();
		}
	}
}
