/*
 * Checks the home fragment of the main frame: the banner gallery filled from the server, and six
 * tiles that each start their own activity. The banner test waits for the title text before
 * asserting, because the caption is empty until the banner's data is in. The tile test only reads
 * the intent each click starts, so no tile screen is created.
 */
package com.torrabex.wdhla.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.model.HomeTopAdModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhAccArrayActivity;
import com.torrabex.wdhla.ui.WdhArticleRankActivity;
import com.torrabex.wdhla.ui.WdhClassifyFrameActivity;
import com.torrabex.wdhla.ui.WdhFindActivity;
import com.torrabex.wdhla.ui.WdhRecomActivity;
import com.torrabex.wdhla.ui.WdhSpecialActivity;
import com.torrabex.wdhla.widget.AutoGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab: its banner of featured accounts and its six tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static View home() {
		// The home fragment is looked up from the main frame activity, where it is shown without
		// any tab click.
		return AppDriver.mainFrame().findViewById(R.id.fragment_home);
	}

	@Test
	public void bannerShowsTheFeaturedAccountsAndATapOpensOne() {
		View home = home();
		final AutoGallery gallery = (AutoGallery) home.findViewById(R.id.headline_image_gallery);
		final TextView title = (TextView) home.findViewById(R.id.home_ad_tv_title);
		AppDriver.waitFor("the banner's title", () -> title.getText().length() > 0);
		// Once the banner has data, the prompt frame must be GONE.
		assertEquals(View.GONE, home.findViewById(R.id.prompt_framelayout).getVisibility());
		assertEquals(5, gallery.getLength());

		// The selected gallery item's title must match the caption. A tap on it must pass its
		// account name and id to the details screen.
		HomeTopAdModel shown = (HomeTopAdModel) gallery.getSelectedItem();
		assertEquals(shown.getTitle(), title.getText().toString());
		// The selected view and position identify the item, and the id argument is passed as 0.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		Intent details = AppDriver.nextStarted();
		assertEquals(DetailsAccountActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(shown.getAccountName(), details.getStringExtra("accountName"));
		assertEquals(shown.getId(), details.getStringExtra("id"));
	}

	@Test
	public void eachTileOpensItsScreen() {
		View home = home();
		// The tiles and screens arrays run in parallel: tile i must open screen i, so reordering
		// one array means reordering the other.
		int[] tiles = { R.id.img_classify, R.id.img_find, R.id.img_article_array, R.id.img_special, R.id.img_recom, R.id.img_array };
		Class<?>[] screens = { WdhClassifyFrameActivity.class, WdhFindActivity.class, WdhArticleRankActivity.class,
				WdhSpecialActivity.class, WdhRecomActivity.class, WdhAccArrayActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), AppDriver.nextStarted().getComponent().getClassName());
		}
	}
}
