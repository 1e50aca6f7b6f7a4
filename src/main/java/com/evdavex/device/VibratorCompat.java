/*
 * Triggers a single vibration through VibrationEffect, which needs API level 26, as the TargetApi
 * annotation states.
 */
package com.evdavex.device;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

@TargetApi(Build.VERSION_CODES.O)
public class VibratorCompat {

	public static void vibrate(Vibrator vibrator, long duration, int amplitude) {
		// The duration is in milliseconds, and the amplitude is 1 to 255 or
		// VibrationEffect.DEFAULT_AMPLITUDE.
		vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
	}
}
