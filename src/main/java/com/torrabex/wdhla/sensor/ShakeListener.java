/*
 * Registers itself for accelerometer events as soon as it is built and turns large changes into
 * shake callbacks. Each accepted reading is compared with the previous accepted one as a 3D
 * vector. stop() unregisters, and start() re-registers and resets the baseline.
 */
package com.torrabex.wdhla.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，两次采样间加速度的变化超过阈值时回调 OnShakeListener.onShake()。
 * 创建时即开始监听；stop() 停止，start() 重新开始。
 */
public class ShakeListener implements SensorEventListener {

	/** 加速度变化阈值 (m/s²) */
	private static final float SHAKE_THRESHOLD = 15f;
	/** 两次比较的最小间隔 (ms) */
	private static final long SAMPLE_INTERVAL = 70;

	private SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;

	private float mLastX, mLastY, mLastZ;
	private long mLastTime;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	public void start() {
		// Zero marks that no baseline exists, so the first reading after each start only records
		// values and cannot trigger a shake.
		mLastTime = 0;
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer, nothing is registered and onShake never fires.
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		if (mLastTime != 0 && now - mLastTime < SAMPLE_INTERVAL) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float dx = x - mLastX, dy = y - mLastY, dz = z - mLastZ;
		boolean first = mLastTime == 0;
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		mLastTime = now;
		// Example: previous (0, 0, 9.8) and current (12, 0, 19.8) give sqrt(144 + 0 + 100) ≈ 15.6
		// > 15, so a shake is reported.
		if (!first && Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD && mOnShakeListener != null) {
			mOnShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
