/*
 * Drives the More tab's settings row at index 2 to the update dialog and checks three paths.
 * Accepting the offered release starts ApkDownService, which the test then runs by hand until its
 * auto-cancel notification is posted; that notification's intent must yield an installer Intent
 * whose content URI returns the served apk byte for byte. A forced release (setLastForce(2)) keeps
 * the dialog up after the back key. A fresh launch past the welcome screen reaches
 * MainFrameActivity and shows the same dialog. updateDialog() is the shared wait point for all
 * three.
 */
package com.torrabex.wdhla.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.TestServer;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.MainFrameActivity;
import com.torrabex.wdhla.update.ApkDownService;
import com.torrabex.wdhla.utils.GuideUtils;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The check-update row: the release dialog, and the download that ends on the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/** The update dialog, once the check has answered. */
	static Dialog updateDialog() {
		// The condition rereads the latest dialog on every check, and it requires update_info_tv,
		// so any other dialog that happens to be showing does not pass.
		AppDriver.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.update_info_tv) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aNewerReleaseIsOfferedAndAcceptingDownloadsItForTheInstaller() throws Exception {
		// Index 2 of more_setting_lv is the check-update row these tests rely on.
		MoreTabTest.tap(MoreTabTest.moreTab(), R.id.more_setting_lv, 2);
		Dialog dialog = updateDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.update_info_tv)).getText().toString().startsWith("1.1版"));
		dialog.findViewById(R.id.custom_dialog_btn_submit).performClick();

		// Under Robolectric, accepting only records the service start; getNextStartedService pops
		// that Intent so the test can check its target and later run the service with it.
		Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ApkDownService.class.getName(), start.getComponent().getClassName());
		// Registers 10000 total, free and available blocks for the data directory, so StatFs
		// queries on it report room.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 10000, 10000);
		// a shared card with room too: the apk still goes to private storage, out of other apps' reach
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		// The service is built and driven by hand with the recorded Intent; startCommand(0, 1)
		// passes flags 0 and start id 1.
		Robolectric.buildService(ApkDownService.class, start).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) AppDriver.context().getSystemService(Context.NOTIFICATION_SERVICE);
		// A one-element array lets the lambda hand out the matched notification, because a lambda
		// can only capture effectively final locals.
		final Notification[] shown = new Notification[1];
		// The download counts as ended only once the first posted notification carries
		// FLAG_AUTO_CANCEL; a progress notification without that flag does not satisfy the wait.
		AppDriver.waitFor("the download to end", () -> !Shadows.shadowOf(manager).getAllNotifications().isEmpty()
				&& ((shown[0] = Shadows.shadowOf(manager).getAllNotifications().get(0)).flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(R.layout.download_notification, shown[0].contentView.getLayoutId());
		// Sending the content PendingIntent starts its target, and the next started Intent is read
		// back here as the installer request.
		shown[0].contentIntent.send();
		Intent install = AppDriver.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the installer reads the private file through the granted content link
		assertEquals("content", install.getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Fetches the apk straight from the apkurl extra the service was started with and compares
		// it byte for byte with what the content URI serves, so a truncated or different file
		// fails.
		byte[] apk = new URL(start.getStringExtra("apkurl")).openStream().readAllBytes();
		assertArrayEquals(apk, AppDriver.context().getContentResolver().openInputStream(install.getData()).readAllBytes());
	}

	@Test
	public void aForcedUpdateIsNotClosedByTheBackKey() {
		// The value handed back is restored in finally, so later tests using the shared TestServer
		// see the force setting as before.
		int was = TestServer.get().setLastForce(2);
		try {
			MoreTabTest.tap(MoreTabTest.moreTab(), R.id.more_setting_lv, 2);
			Dialog dialog = updateDialog();
			// A cancelable dialog closes on the back key; a forced update must still be showing
			// afterwards.
			dialog.onBackPressed();
			assertTrue(dialog.isShowing());
		} finally {
			TestServer.get().setLastForce(was);
		}
	}

	@Test
	public void theLaunchRunsTheSameCheckThroughTheUpdateReceiver() throws Exception {
		Context app = AppDriver.context();
		// Records the installed versionCode through GuideUtils before launching, so the test
		// expects the launch to move on to MainFrameActivity.
		GuideUtils.setIsGuided(app, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
		AppDriver.launchApp();
		final Intent[] next = new Intent[1];
		// Each check stores whatever nextStarted returns; the wait ends at the first non-null
		// Intent, meaning the welcome screen has started something.
		AppDriver.waitFor("the welcome screen to move on", () -> (next[0] = AppDriver.nextStarted()) != null);
		// The started screen must be MainFrameActivity, and the update dialog then appears without
		// any tap on the settings row.
		assertTrue(AppDriver.start(next[0]) instanceof MainFrameActivity);
		assertTrue(((TextView) updateDialog().findViewById(R.id.update_info_tv)).getText().toString().startsWith("1.1版"));
	}
}
