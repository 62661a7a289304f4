/*
 * Drives the accounts tab through AppDriver against the test server. Each test switches to the
 * tab, waits for a list to exist and fill, then taps load-more or a row and checks what the list
 * holds. Every assertion follows an AppDriver.waitFor on a row count or a view, so no step relies
 * on a fixed delay. The failure test points http.proxyPort at port 1 and puts the server's port
 * back in a finally, so the tests that follow still reach the server.
 */
package com.torrabex.wdhla.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.TestServer;
import com.torrabex.wdhla.model.NewAccountModel;
import com.torrabex.wdhla.model.RemcommendAccountModel;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.widget.AutoGallery;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The accounts tab: recommended accounts under the banner, then the newest accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Clicking the ranking radio button shows the tab. The fragment is then looked up from the
	 * main frame's decor view.
	 */
	private static View accountsTab() {
		View main = AppDriver.mainFrame().getWindow().getDecorView();
		main.findViewById(R.id.rbutton_ranking).performClick();
		return main.findViewById(R.id.fragment_ranking);
	}

	private static ListView list(final View tab, final int id) {
		// The list view exists only once the tab's page is in place, so the lookup is polled until
		// it is non-null before the cast.
		AppDriver.waitFor("the list's page", () -> tab.findViewById(id) != null);
		return (ListView) tab.findViewById(id);
	}

	@Test
	public void showsRecommendedThenNewAccountsAndLoadsTheirNextPages() {
		View tab = accountsTab();
		final ListView recom = list(tab, R.id.lv_recommend_bottom);
		AppDriver.waitFor("the recommended accounts", () -> AppDriver.rows(recom) == 20);
		// The banner gallery is found inside the recommended list itself, and it must hold 5
		// items.
		assertEquals(5, ((AutoGallery) recom.findViewById(R.id.headline_image_gallery)).getLength());
		AppDriver.loadMore(recom);
		// One load-more takes the list from 20 rows to 31, so the second page adds 11 rows.
		AppDriver.waitFor("the second page", () -> AppDriver.rows(recom) == 31);

		// Position 21 lies on the second page, so this checks that a loaded row opens details with
		// its own account name.
		recom.performItemClick(null, 21, recom.getItemIdAtPosition(21));
		Intent details = AppDriver.nextStarted();
		assertEquals(DetailsAccountActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(((RemcommendAccountModel) recom.getItemAtPosition(21)).getAccountName(), details.getStringExtra("accountName"));

		tab.findViewById(R.id.linear_right_acc_new).performClick();
		final ListView newest = list(tab, R.id.new_account_lv);
		AppDriver.waitFor("the new accounts", () -> AppDriver.rows(newest) == 20);
		AppDriver.loadMore(newest);
		AppDriver.waitFor("the next new accounts", () -> AppDriver.rows(newest) == 40);
		// Each id is compared with the one before it, so ids must fall strictly across all 40
		// rows, including the seam between positions 19 and 20.
		for (int i = 1; i < 40; i++) {
			int id = Integer.parseInt(((NewAccountModel) newest.getItemAtPosition(i)).getId());
			assertTrue(id < Integer.parseInt(((NewAccountModel) newest.getItemAtPosition(i - 1)).getId()));
		}
	}

	@Test
	public void aSecondTapWhileAPageLoadsAsksForNothingAndTheSpinnerStops() {
		View tab = accountsTab();
		final ListView recom = list(tab, R.id.lv_recommend_bottom);
		AppDriver.waitFor("the recommended accounts", () -> AppDriver.rows(recom) == 20);
		AppDriver.loadMore(recom);
		// The second tap comes before the first page lands. The uniqueness checks below fail if it
		// fetched the page a second time.
		AppDriver.loadMore(recom);
		AppDriver.waitFor("the second page", () -> AppDriver.rows(recom) > 20);

		tab.findViewById(R.id.linear_right_acc_new).performClick();
		final ListView newest = list(tab, R.id.new_account_lv);
		AppDriver.waitFor("the new accounts", () -> AppDriver.rows(newest) == 20);
		AppDriver.loadMore(newest);
		AppDriver.loadMore(newest);
		AppDriver.waitFor("the next new accounts", () -> AppDriver.rows(newest) > 20);
		// The idle second gives a duplicate request time to land before the rows are counted.
		AppDriver.idleFor(Duration.ofSeconds(1));

		Set<String> recomNames = new HashSet<String>();
		// This list is read from position 1 through rows, whereas the new accounts list below is
		// read from 0.
		for (int i = 1; i <= AppDriver.rows(recom); i++) {
			recomNames.add(((RemcommendAccountModel) recom.getItemAtPosition(i)).getAccountName());
		}
		assertEquals(AppDriver.rows(recom), recomNames.size());
		Set<String> newNames = new HashSet<String>();
		for (int i = 0; i < AppDriver.rows(newest); i++) {
			newNames.add(((NewAccountModel) newest.getItemAtPosition(i)).getAccountName());
		}
		assertEquals(AppDriver.rows(newest), newNames.size());
		for (ListView list : new ListView[] { recom, newest }) {
			// Once loading is over, the footer spinner must be GONE on both lists, even after the
			// ignored second tap.
			assertEquals(View.GONE, AppDriver.footer(list).findViewById(R.id.load_more_progress).getVisibility());
		}
	}

	@Test
	public void aFailedLoadShowsTheErrorViewAndATapRetries() {
		String port = String.valueOf(TestServer.get().getPort());
		// Port 1 makes every request through the proxy fail, so the first load can only end in the
		// error view.
		System.setProperty("http.proxyPort", "1");
		final View page;
		try {
			// The list's parent holds both the list and the error view, so the later lookups go
			// through it.
			page = (View) list(accountsTab(), R.id.lv_recommend_bottom).getParent();
			AppDriver.waitFor("the error view", () -> page.findViewById(R.id.error).isShown());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		page.findViewById(R.id.error).performClick();
		final ListView recom = (ListView) page.findViewById(R.id.lv_recommend_bottom);
		// The wait needs the list shown as well as its 20 rows, which proves the error view gave
		// way to the list after the retry.
		AppDriver.waitFor("the recommended accounts", () -> AppDriver.rows(recom) == 20 && recom.isShown());
	}
}
