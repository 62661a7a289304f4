/*
 * Calls ListFetcher directly and watches its result on a main-looper Handler. The handler copies
 * each message's what into result, and awaitResult polls until it is non-zero. After an OK result,
 * the parsed models are read from ZTTApplication's temp map under the key for the parse type. So
 * the test needs both the map entry and the result code, with the map already filled when the code
 * arrives.
 */
package com.torrabex.wdhla.listlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.TestServer;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.model.AccRankModel;
import com.torrabex.wdhla.update.UpdateInfoModel;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The path from a screen's loader to its data: fetch, parse, tempMap, result code. */
@RunWith(RobolectricTestRunner.class)
public class ListFetcherTest {

	/**
	 * A one-element array lets the anonymous handler write the value. Zero means no message yet,
	 * so awaitResult can only finish on a non-zero code.
	 */
	private final int[] result = { 0 };
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			result[0] = msg.what;
		}
	};

	private void awaitResult() {
		AppDriver.waitFor("the loader's result", () -> result[0] != 0);
	}

	@Test
	public void postLoadFillsTheRankingScreensEntry() {
		TestServer.get();
		HashMap<String, String> request = new HashMap<String, String>();
		// The ranking request's parameters are posted as a map.
		request.put("tag", "1");
		request.put("isRefresh", "0");
		request.put("accountNum", "0");
		new ListFetcher(AppDriver.context(), ListSimpleParse.DEFAULT_JSON_HOT_RANKING, handler, 1)
				.loadJsonDataList("http://www.rank.example/Interface/AccRankPost", request);
		awaitResult();

		assertEquals(ListWork.LIST_OK, result[0]);
		@SuppressWarnings("unchecked")
		List<AccRankModel> ranking = (List<AccRankModel>) ZTTApplication.getInstance().getTempMap().get("acc_rank");
		assertEquals(20, ranking.size());
		for (int i = 1; i < ranking.size(); i++) {
			// Account numbers must not rise from one entry to the next. Equal neighbours pass
			// here, unlike the strict check in the ranking screen test.
			assertTrue(Long.parseLong(ranking.get(i - 1).getAccountNum()) >= Long.parseLong(ranking.get(i).getAccountNum()));
		}
	}

	@Test
	public void getLoadFillsTheUpdateEntry() {
		TestServer.get();
		// This form has no trailing int and takes no parameter map, and its result lands under
		// app_update.
		new ListFetcher(AppDriver.context(), ListSimpleParse.DEFAULT_JSON_APP_UPDATE, handler)
				.loadJsonDataList("http://app-update.example/Interface/AppUpdatePost");
		awaitResult();

		assertEquals(ListWork.LIST_OK, result[0]);
		UpdateInfoModel update = (UpdateInfoModel) ZTTApplication.getInstance().getTempMap().get("app_update");
		assertEquals("2", update.getServerVersion());
	}

	@Test
	public void nothingListeningGivesListError() {
		// a loopback address bypasses the proxy setting, and nothing listens on port 1
		new ListFetcher(AppDriver.context(), ListSimpleParse.DEFAULT_JSON_HOT_RANKING, handler, 1)
				.loadJsonDataList("http://127.0.0.1:1/Interface/AccRankPost", new HashMap<String, String>());
		awaitResult();

		// A failed connection must still post a result, LIST_ERROR, rather than leave the handler
		// waiting.
		assertEquals(ListWork.LIST_ERROR, result[0]);
	}
}
