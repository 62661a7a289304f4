/*
 * Opens DetailsAccountActivity with the extras a ranking row sends for the server's account 1,
 * checks the shown fields, and follows the follow, share, article and like taps through the
 * intents they start. A second test opens the screenshot viewer from the gallery. count gives an
 * AdapterView's item count, or 0 before its adapter is set, and ShakeTest reuses it. shown tells a
 * loaded screenshot from the default drawable.
 */
package com.torrabex.wdhla.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.TestServer;
import com.torrabex.wdhla.model.GuessYouLikeModel;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.DetailsPicActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhArticleDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The account details screen, opened as a ranking row opens it, and its screenshot viewer. */
@RunWith(RobolectricTestRunner.class)
public class DetailsAccountTest {

	/** The details of the server's account 1 (晚间速递: 2 screenshots, 新闻资讯), as RankingFragment's row opens them. */
	private static Activity detailsOfAccountOne() {
		// The icon and QR addresses point at the server's /files/ path, so the images load from
		// it.
		String files = TestServer.get().getBaseUrl() + "/files/";
		Intent row = new Intent(AppDriver.context(), DetailsAccountActivity.class).putExtra("id", "1")
				.putExtra("accountName", "晚间速递").putExtra("account", "xinwen01").putExtra("accountID", "gh_xinwen01")
				.putExtra("accountClassify", "新闻资讯").putExtra("accountNum", "1244406")
				.putExtra("accountContent", "实用干货，一看就懂。").putExtra("accountIcon", files + "icon/1.png")
				.putExtra("qrUrl", files + "qr/1.png");
		return AppDriver.start(row);
	}

	static int count(Activity screen, int id) {
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(id);
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
	}

	@Test
	public void aRankingRowShowsTheServersDetailsWhoseArticlesLikesFollowAndShareWork() {
		final Activity details = detailsOfAccountOne();
		// The account has 2 screenshots. Likes and articles come in separately, so all three are
		// waited for.
		AppDriver.waitFor("the details and the likes", () -> count(details, R.id.details_gallery) == 2
				&& count(details, R.id.details_gv_like) > 0 && count(details, R.id.details_lv_article) > 0);
		String shown = AppDriver.shownText(details);
		// The fields must appear in this order, one per line, in the shown text.
		assertTrue(shown, shown.contains("晚间速递\n新闻资讯\n1244406\n微信号：xinwen01\n实用干货，一看就懂。\n最新文章"));
		assertTrue(shown, shown.contains("账号截图") && shown.contains("猜你喜欢"));

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registering a package named com.tencent.mm makes the follow button find it. It then
		// starts that package's LauncherUI and puts the account name xinwen01 on the clipboard.
		Shadows.shadowOf(details.getPackageManager()).installPackage(wechat);
		details.findViewById(R.id.details_btn_focus).performClick();
		assertEquals("com.tencent.mm.ui.LauncherUI", AppDriver.nextStarted().getComponent().getClassName());
		assertEquals("xinwen01", ((ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		details.findViewById(R.id.details_btn_share).performClick();
		AdapterView<?> platforms = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.gv_shared_plat);
		// The share dialog offers 6 platforms. Item 4 starts an smsto: intent whose body names the
		// account.
		assertEquals(6, platforms.getAdapter().getCount());
		platforms.performItemClick(null, 4, 4);
		Intent sms = AppDriver.nextStarted();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("晚间速递（微信号：xinwen01）"));

		AdapterView<?> articles = (AdapterView<?>) details.findViewById(R.id.details_lv_article);
		articles.performItemClick(null, 0, 0);
		Intent article = AppDriver.nextStarted();
		assertEquals(WdhArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
		// An article tap passes the tapped row's articleId to the article details screen.
		assertEquals(((RelatedArticleModel) articles.getAdapter().getItem(0)).getArticleId(), article.getStringExtra("articleId"));

		AdapterView<?> likes = (AdapterView<?>) details.findViewById(R.id.details_gv_like);
		GuessYouLikeModel like = (GuessYouLikeModel) likes.getAdapter().getItem(0);
		// A like shares the account's category. Tapping it reopens the details with that like's id
		// and name.
		assertEquals("新闻资讯", like.getAccountClassify());
		likes.performItemClick(null, 0, 0);
		Intent next = AppDriver.nextStarted();
		assertEquals(like.getId(), next.getStringExtra("id"));
		assertEquals(like.getAccountName(), next.getStringExtra("accountName"));
	}

	@Test
	public void aScreenshotTapOpensTheViewerAtThatPicture() {
		final Activity details = detailsOfAccountOne();
		final AdapterView<?> gallery = (AdapterView<?>) details.findViewById(R.id.details_gallery);
		// the viewer reads the pictures the gallery has cached, so wait until both are shown
		AppDriver.waitFor("both screenshots", () -> gallery.getChildCount() == 2
				&& shown(gallery.getChildAt(0)) && shown(gallery.getChildAt(1)));
		// Tapping the second screenshot opens the viewer on page 1 of 2.
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		final Activity viewer = AppDriver.next();
		assertTrue(viewer instanceof DetailsPicActivity);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pict_brower_vp);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		AppDriver.waitFor("the picture", () -> pager.getChildCount() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Every page the viewer has created holds a decoded bitmap.
			assertNotNull(((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap());
		}
		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
	}

	private static boolean shown(android.view.View cell) {
		ImageView img = (ImageView) cell;
		// A cell counts as shown once its drawable no longer comes from the default_details_pics
		// resource.
		return img.getDrawable() != null && Shadows.shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.default_details_pics;
	}
}
