/*
 * Static accessors that look up the clipboard, sensor and vibrator system services from a Context
 * and cast each one to its typed manager.
 */
package com.evdavex.support.system;

import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ServiceProvider {

	/**
	 * Each accessor does a fresh getSystemService lookup on every call, and nothing is cached in
	 * this class.
	 */
	public static ClipboardManager getClipboardManager(Context context) {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public static SensorManager getSensorManager(Context context) {
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public static Vibrator getVibrator(Context context) {
		return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
}
