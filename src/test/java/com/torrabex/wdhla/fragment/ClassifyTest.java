/*
 * Checks the classify screen, which is opened from the home tile. The category path starts a list
 * activity with the grid position as its extra, then pages that category. The region path swaps
 * the right-hand list as regions are tapped on the left. Expected region members are read from the
 * stub server's data file, so the test follows that file's contents. Waits poll exact row counts
 * together with visibility, so a list still loading behind another view never passes.
 */
package com.torrabex.wdhla.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.model.ClassifyListModel;
import com.torrabex.wdhla.model.LocCategoryModel;
import com.torrabex.wdhla.ui.ClassifyListActivity;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories and regions, opened from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

	private static Activity classifyScreen() {
		AppDriver.mainFrame().findViewById(R.id.img_classify).performClick();
		// AppDriver.next returns the activity the click started. Its grid is polled for before any
		// test uses it.
		final Activity screen = AppDriver.next();
		AppDriver.waitFor("the category grid", () -> screen.findViewById(R.id.classify_gv) != null);
		return screen;
	}

	private static ListView loaded(final ListView list, final int rows) {
		// Requiring the list to be shown as well as the exact count keeps a filled list that is
		// still hidden from passing.
		AppDriver.waitFor(rows + " rows", () -> AppDriver.rows(list) == rows && list.isShown());
		return list;
	}

	@Test
	public void aCategoryShowsOnlyItsAccounts() {
		GridView grid = (GridView) classifyScreen().findViewById(R.id.classify_gv);
		assertEquals(7, grid.getAdapter().getCount());
		// Grid position 2 must arrive unchanged as the intent's classify extra.
		grid.performItemClick(null, 2, 2);
		Intent opened = AppDriver.nextStarted();
		assertEquals(ClassifyListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("classify", -1));

		// The intent is started by hand so the list screen it opens can be driven.
		Activity screen = AppDriver.start(opened);
		assertEquals("生活交友", ((TextView) screen.findViewById(R.id.classify_tv_title)).getText().toString());
		ListView list = loaded((ListView) screen.findViewById(R.id.classify_list_lv), 20);
		AppDriver.loadMore(list);
		// a second tap while the page is on its way
		AppDriver.loadMore(list);
		// Twenty rows plus 2 gives 22, so the second page is this category's last.
		loaded(list, 22);
		// A page that should never arrive has no condition to wait for. The wait therefore just
		// lets 1500 ms of clock time pass, and then the count must still be 22.
		long end = System.currentTimeMillis() + 1500;
		AppDriver.waitFor("any second page", () -> System.currentTimeMillis() > end);
		assertEquals(22, AppDriver.rows(list));
		// Every row, from both pages, must carry the chosen category's title.
		for (int i = 0; i < 22; i++) {
			assertEquals("生活交友", ((ClassifyListModel) list.getItemAtPosition(i)).getAccountClassify());
		}
		list.performItemClick(null, 21, 21);
		Intent details = AppDriver.nextStarted();
		assertEquals(DetailsAccountActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(((ClassifyListModel) list.getItemAtPosition(21)).getAccountName(), details.getStringExtra("accountName"));
	}

	@Test
	public void aRegionShowsOnlyItsAccountsAndLoadsItsNextPage() throws Exception {
		Activity screen = classifyScreen();
		screen.findViewById(R.id.tv_type_category).performClick();
		final ListView accounts = loaded((ListView) screen.findViewById(R.id.lv_right_account), 20);
		final Set<String> region = new HashSet<String>();
		// Expected members are all accounts in the data file whose location is 3.
		try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data.json"), StandardCharsets.UTF_8)) {
			for (JsonElement account : new Gson().fromJson(in, JsonObject.class).getAsJsonArray("accounts")) {
				if (account.getAsJsonObject().get("location").getAsInt() == 3) {
					region.add(account.getAsJsonObject().get("name").getAsString());
				}
			}
		}
		((ListView) screen.findViewById(R.id.lv_left_location)).performItemClick(null, 2, 2);
		// Row 0 must belong to the location-3 set. That way the wait passes only after the tapped
		// region's accounts replace the first region's 20 rows.
		AppDriver.waitFor("the region's accounts", () -> AppDriver.rows(accounts) == 20
				&& region.contains(((LocCategoryModel) accounts.getItemAtPosition(0)).getAccountName()));
		AppDriver.loadMore(accounts);
		// One load-more must bring in the whole region, so the count equals the set's size. The
		// names then have to equal the set exactly.
		loaded(accounts, region.size());
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < region.size(); i++) {
			shown.add(((LocCategoryModel) accounts.getItemAtPosition(i)).getAccountName());
		}
		assertEquals(region, shown);
	}

	@Test
	public void aSecondTapWhileARegionLoadsAsksForNothingAndARegionAfterAnotherOnesEndLoadsMore() {
		Activity screen = classifyScreen();
		screen.findViewById(R.id.tv_type_category).performClick();
		final ListView accounts = loaded((ListView) screen.findViewById(R.id.lv_right_account), 20);
		AppDriver.loadMore(accounts);
		// The second tap lands while the first page is on its way. The later checks need distinct
		// names and a stopped spinner.
		AppDriver.loadMore(accounts);
		AppDriver.waitFor("the region's next page", () -> AppDriver.rows(accounts) > 20);
		AppDriver.idleFor(Duration.ofSeconds(1));
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < AppDriver.rows(accounts); i++) {
			shown.add(((LocCategoryModel) accounts.getItemAtPosition(i)).getAccountName());
		}
		assertEquals(AppDriver.rows(accounts), shown.size());
		assertEquals(View.GONE, AppDriver.footer(accounts).findViewById(R.id.load_more_progress).getVisibility());

		// Loading past the region's end adds no rows. Instead the footer text switches to the
		// empty-region string.
		AppDriver.loadMore(accounts);
		final TextView footer = (TextView) AppDriver.footer(accounts).findViewById(R.id.load_more_tv);
		final String end = AppDriver.context().getString(R.string.string_load_more_empty_local);
		AppDriver.waitFor("the region's end", () -> footer.getText().toString().equals(end));
		final String first = ((LocCategoryModel) accounts.getItemAtPosition(0)).getAccountName();
		((ListView) screen.findViewById(R.id.lv_left_location)).performItemClick(null, 2, 2);
		// The next region must really replace the list, so row 0 has to differ from the old first
		// name.
		AppDriver.waitFor("the next region's accounts", () -> AppDriver.rows(accounts) == 20
				&& !first.equals(((LocCategoryModel) accounts.getItemAtPosition(0)).getAccountName()));
		// A region tapped after another reached its end must still page: 20 plus 2 gives 22.
		AppDriver.loadMore(accounts);
		loaded(accounts, 22);
	}
}
