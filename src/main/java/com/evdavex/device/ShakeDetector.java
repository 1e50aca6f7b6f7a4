/*
 * Detects shakes from the accelerometer and offers vibration helpers, through one shared instance
 * per process. addListener starts sensor listening when the detector is inactive, and
 * removeListener stops it once the list is empty. onSensorChanged samples at most every 70 ms and
 * turns the change in acceleration into a speed value; at 3000 or more triggerShake vibrates a
 * fixed pattern and calls every listener. The vibrate methods cancel any running vibration first
 * and use an amplitude only on Android 8.0 and later.
 */
package com.evdavex.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Vibrator;

import com.evdavex.support.system.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

public class ShakeDetector implements SensorEventListener {
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdate;
	private Vibrator vibrator;
	private Context context;
	private SensorManager sensorManager;
	private List<ShakeListener> listeners = new ArrayList<ShakeListener>();
	private static ShakeDetector instance;
	private boolean active;

	private ShakeDetector(Context context) {
		// Keeps the application context so the singleton does not hold an activity.
		this.context = context.getApplicationContext();
	}

	public static final ShakeDetector getInstance(Context context) {
		if (instance == null) {
			instance = new ShakeDetector(context);
		}
		return instance;
	}

	/**
	 * Maps a level name to an amplitude; null or an unknown name gives -1, which vibrate treats as
	 * default strength.
	 */
	private int levelToAmplitude(String level) {
		if (level == null) {
			return -1;
		}
		int amplitude;
		switch (level) {
		case "light":
			amplitude = 75;
			break;
		case "medium":
			amplitude = 155;
			break;
		case "heavy":
			amplitude = 200;
			break;
		default:
			amplitude = -1;
		}
		return amplitude;
	}

	/**
	 * Service and sensor failures are ignored, yet the detector is still marked active, so later
	 * addListener calls do not retry start.
	 */
	private void start() {
		if (this.sensorManager == null) {
			try {
				this.sensorManager = ServiceProvider
						.getSensorManager(this.context);
			} catch (Exception e) {
			}
		}
		Sensor sensor = null;
		if (this.sensorManager != null) {
			sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			// SENSOR_DELAY_GAME delivers events often enough for the 70 ms sampling gate in
			// onSensorChanged.
			this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
		setActive(true);
	}

	private void stop() {
		if (this.sensorManager != null) {
			this.sensorManager.unregisterListener(this);
		}
		setActive(false);
	}

	private void triggerShake() {
		if (listeners.isEmpty()) {
			return;
		}
		cancelVibration();
		if (this.vibrator != null) {
			// Pattern waits 100 ms, vibrates 300, pauses 100, vibrates 300; repeat index -1 plays
			// it once.
			this.vibrator.vibrate(new long[] { 100, 300, 100, 300 }, -1);
		}
		synchronized (listeners) {
			for (ShakeListener l : listeners) {
				l.onShake();
			}
		}
	}

	/**
	 * Also lazily fetches the vibrator on first use, which is why every vibrate path calls it
	 * first.
	 */
	private void cancelVibration() {
		if (this.vibrator == null) {
			try {
				this.vibrator = ServiceProvider.getVibrator(this.context);
				if (!this.vibrator.hasVibrator()) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			this.vibrator.cancel();
		} catch (Exception e) {
		}
	}

	public void vibrateWithAmplitude(int amplitude) {
		vibrate(15, amplitude);
	}

	/**
	 * Zero or negative durations do nothing; amplitude 0 or below, or an older Android, falls back
	 * to a plain timed vibration.
	 */
	public void vibrate(long duration, int amplitude) {
		if (duration <= 0) {
			return;
		}
		cancelVibration();
		if (this.vibrator != null) {
			// 如果安卓版本不低于 8.0，且振动强度大于 0
			if (amplitude > 0
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				VibratorCompat.vibrate(this.vibrator, duration, amplitude);
			} else {
				this.vibrator.vibrate(duration);
			}
		}
	}

	public void vibrateOnce() {
		vibrate(400, -1);
	}

	public void vibrateByLevel(String level) {
		// For example "heavy" gives a 15 ms vibration at amplitude 200, and an unknown level gives
		// 15 ms at default strength.
		vibrateWithAmplitude(levelToAmplitude(level));
	}

	public final void addListener(ShakeListener l) {
		if (l == null) {
			return;
		}
		synchronized (listeners) {
			// Adding the same listener twice keeps one entry.
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
			if (!isActive()) {
				start();
			}
		}
	}

	public final void removeListener(ShakeListener l) {
		synchronized (listeners) {
			listeners.remove(l);
			if (listeners.isEmpty()) {
				stop();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 获取当前系统时间 /毫秒
		long currentTime = System.currentTimeMillis();
		// 计算当前系统时间和上一次获取的系统时间之间的时间差
		long gabOfTime = currentTime - lastUpdate;
		// Events less than 70 ms after the last accepted one are dropped, which also keeps
		// gabOfTime above zero in the division below.
		if (gabOfTime < 70L) {
			return;
		}
		// 上一次获取系统时间的赋值
		lastUpdate = currentTime;
		// 获取事件的 x、y、z 轴的参数值
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 获取当前系统时间的 x、y、z 的差值
		float xGab = x - lastX;
		float yGab = y - lastY;
		float zGab = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// 获取 三个轴上变化的总距离。
		double distanceOfShake = Math.sqrt(xGab * xGab + yGab * yGab
				+ zGab * zGab);
		// 变化的总距离 / 这个时间差，再乘上一个基数10000，这里是震动的速度值。
		double speed = (distanceOfShake / gabOfTime) * 10000.0D;
		// At 100 ms between samples, axis changes of (18, 24, 0) give distance 30 and speed
		// 30/100*10000 = 3000, which triggers; (12, 16, 0) gives 2000 and does not.
		if (speed >= 3000.0D) {
			triggerShake();
		}
	}

	protected void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}
}
