/*
 * Checks the device helpers under Robolectric. ClipboardHelper gives back what it stores.
 * ShakeDetector reacts to accelerometer events sent through the shadow sensor manager and turns
 * durations and levels into vibration effects. ScrollMonitor hears the states that views report
 * through ScrollRegistry until its last listener is removed.
 */
package com.evdavex.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.vibrator.StepSegment;
import android.view.View;

import com.evdavex.support.system.ScrollRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void clipboardGivesBackTheTextItWasGiven() {
		ClipboardHelper clipboard = ClipboardHelper.getInstance(context);
		assertTrue(clipboard.setText("copied"));
		assertEquals("copied", clipboard.getText());
	}

	private static void move(ShadowSensorManager sensors, Sensor sensor, float x) throws InterruptedException {
		// Waits 100 ms before each event so successive readings are spaced out in real time rather
		// than sent at once.
		Thread.sleep(100);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { x, 0, 0 }).build());
	}

	@Test
	public void aShakeVibratesAndReachesTheListenersButASlowMoveDoesNot() throws Exception {
		ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		ShakeDetector detector = ShakeDetector.getInstance(context);
		int[] shakes = { 0 };
		ShakeListener listener = () -> shakes[0]++;
		detector.addListener(listener);
		// Adding the first listener registers the detector itself with the accelerometer.
		assertTrue(sensors.hasListener(detector, accelerometer));

		move(sensors, accelerometer, 0);
		// A change from 0 to 1 on x is too small to count as a shake.
		move(sensors, accelerometer, 1);
		assertEquals(0, shakes[0]);
		move(sensors, accelerometer, 100);
		assertEquals(1, shakes[0]);
		assertArrayEquals(new long[] { 100, 300, 100, 300 }, shadowOf(context.getSystemService(Vibrator.class)).getPattern());

		detector.removeListener(listener);
		// Removing the only listener unregisters the detector from every sensor.
		assertFalse(sensors.hasListener(detector));
	}

	private static StepSegment lastVibration() {
		// The shadow vibrator keeps each effect's segments in a private static list, with the
		// newest last.
		List<?> segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
		return (StepSegment) segments.get(segments.size() - 1);
	}

	@Test
	public void vibrationsTakeTheirDurationAndAmplitude() {
		ShakeDetector detector = ShakeDetector.getInstance(context);
		detector.vibrate(500, 51);
		assertEquals(500, lastVibration().getDuration());
		// Amplitude 51 out of 255 is stored in the segment as 51 / 255 = 0.2.
		assertEquals(0.2f, lastVibration().getAmplitude(), 0.001f);
		detector.vibrateOnce();
		assertEquals(400, lastVibration().getDuration());
		detector.vibrateByLevel("light");
		// Level light gives 15 ms at amplitude 75, stored as 75 / 255, about 0.294.
		assertEquals(15, lastVibration().getDuration());
		assertEquals(75 / 255f, lastVibration().getAmplitude(), 0.001f);
		// 未知等级：levelToAmplitude 为 -1，按默认强度振动
		detector.vibrateByLevel("loud");
		assertEquals(15, lastVibration().getDuration());
		assertEquals(VibrationEffect.DEFAULT_AMPLITUDE, lastVibration().getAmplitude(), 0);
	}

	@Test
	public void scrollStatesReachEveryListenerUntilTheLastIsRemoved() {
		ScrollMonitor monitor = ScrollMonitor.getInstance(context);
		List<String> heard = new ArrayList<>();
		ScrollStateListener first = state -> heard.add("first " + state.state + " " + state.moving);
		ScrollStateListener second = state -> heard.add("second " + state.state + " " + state.moving);
		monitor.addListener(first);
		monitor.addListener(second);
		View view = new View(context);
		// The view and the monitor share the application context, which is the key ScrollRegistry
		// looks callbacks up by.
		ScrollRegistry.notifyStateChanged(view, 2);
		monitor.removeListener(first);
		// After first is removed, state 1 reaches only second, and it arrives with moving false
		// where state 2 gave true.
		ScrollRegistry.notifyStateChanged(view, 1);
		monitor.removeListener(second);
		// With no listeners left the monitor is unregistered, so this state reaches no one.
		ScrollRegistry.notifyStateChanged(view, 2);
		assertEquals(List.of("first 2 true", "second 2 true", "second 1 false"), heard);
		assertFalse(monitor.isRunning());
		// Unregistering emptied the Context's list, so ScrollRegistry dropped the key as well.
		assertTrue(((Map<?, ?>) ReflectionHelpers.getStaticField(ScrollRegistry.class, "callbacks")).isEmpty());
	}
}
