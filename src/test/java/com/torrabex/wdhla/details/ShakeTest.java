/*
 * Opens GravitySensorActivity from the more tab's second row. tapTheShakeRow first registers an
 * accelerometer and the shake sound's media info. Each test then sends a reading at rest followed
 * by a sharply different one, which the screen takes as a shake. The first test follows the filled
 * grid to the details of an account opened without its id. The second drives the lifecycle through
 * an ActivityController to check the sound after a return and the sensor listener after an early
 * exit.
 */
package com.torrabex.wdhla.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.torrabex.wdhla.AppDriver;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.model.AccountDetailsModel;
import com.torrabex.wdhla.sensor.GravitySensorActivity;
import com.torrabex.wdhla.ui.DetailsAccountActivity;
import com.torrabex.wdhla.ui.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/** The shake screen, opened from the more tab: a shake fills the grid, a tap opens the details. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	@Test
	public void aShakeFillsTheGridAndATapOpensThatAccountsDetails() throws Exception {
		SensorManager sensors = (SensorManager) AppDriver.context().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = tapTheShakeRow();
		final Activity shake = AppDriver.next();
		assertTrue(shake instanceof GravitySensorActivity);

		// The first reading has gravity on z only. The second, 100 ms later, changes all three
		// axes sharply.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 20, 15, -9.8f }).build());
		final GridView grid = (GridView) shake.findViewById(R.id.gv_gravity_sensor);
		AppDriver.waitFor("the shaken accounts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// A successful shake also opens the drawer that holds the grid.
		assertTrue(((SlidingDrawer) shake.findViewById(R.id.shake_slidingDrawer)).isOpened());

		grid.performItemClick(null, 0, 0);
		Intent tap = AppDriver.nextStarted();
		// The grid's tap sends no id and a tag of 1. The details screen must therefore find the
		// account another way and store it under account_details in the app's temp map.
		assertFalse(tap.hasExtra("id"));
		assertEquals(1, tap.getIntExtra("tag", 0));
		final Activity details = AppDriver.start(tap);
		assertTrue(details instanceof DetailsAccountActivity);
		final String name = tap.getStringExtra("accountName");
		AppDriver.waitFor("the details of an account found without its id",
				() -> DetailsAccountTest.count(details, R.id.details_gv_like) > 0
						&& ZTTApplication.getInstance().getTempMap().get("account_details") != null);
		assertEquals(name, ((AccountDetailsModel) ZTTApplication.getInstance().getTempMap().get("account_details")).getAccountName());
	}

	@Test
	public void aShakeAfterComingBackPlaysItsSoundAndLeavingSoonAfterStopsListening() throws Exception {
		Context app = AppDriver.context();
		final ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
		// The create listener captures the shadow of the player the screen creates, so its state
		// can be read later.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = tapTheShakeRow();
		// A controller is used so the test can step through pause, stop, restart and destroy
		// itself.
		ActivityController<GravitySensorActivity> shake = Robolectric.buildActivity(GravitySensorActivity.class, AppDriver.nextStarted()).setup();
		// from here the player fails on calls its state does not allow, as on a device
		sound[0].setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

		// leave with the ringer on and come back: the shake still plays its sound
		shake.pause().stop().restart().resume();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 20, 15, -9.8f }).build());
		// The player must have reached STARTED after the shake that followed the return.
		assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());

		// leave within the two seconds after the shake: nothing listens to the sensor any more
		shake.pause().stop().destroy();
		// Idling 2.5 s runs anything scheduled in the two seconds after the shake. After that, no
		// listener may remain registered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	/** Gives the device the shake sound and an accelerometer, and taps the more tab's shake row. */
	private static Sensor tapTheShakeRow() {
		Context app = AppDriver.context();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.shake),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Adding the sensor gives the screen an accelerometer to register its listener with.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);

		Activity main = AppDriver.mainFrame();
		main.findViewById(R.id.rbutton_more).performClick();
		final ListView rows = (ListView) main.findViewById(R.id.more_help_share_lv);
		AppDriver.waitFor("the help and share rows", () -> rows.getChildCount() > 1);
		// Row 1 of the help-and-share list is the shake row.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		return accelerometer;
	}
}
