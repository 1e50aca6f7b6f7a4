/*
 * Fans scroll-state callbacks out to a list of listeners through one singleton. It registers a
 * single ScrollRegistry callback when the first listener is added and unregisters it when the list
 * empties. The list is guarded by synchronizing on itself. Every event reuses one ScrollState
 * object, so its fields are overwritten on the next change.
 */
package com.evdavex.device;

import android.content.Context;
import android.view.View;

import com.evdavex.support.system.ScrollRegistry;

import java.util.ArrayList;
import java.util.List;

public class ScrollMonitor {
	private boolean running;
	private Context context;
	private List<ScrollStateListener> listeners = new ArrayList<ScrollStateListener>();
	private static ScrollMonitor instance;
	private ScrollListener listener;

	private class ScrollListener implements ScrollRegistry.ScrollCallback {
		private ScrollState event = new ScrollState();

		@Override
		public void onStateChanged(View view, int scrollState) {
			// States above 1 count as moving. For example, 2 gives moving true, while 0 or 1 give
			// false.
			boolean moving = scrollState > 1;
			this.event.state = scrollState;
			this.event.moving = moving;
			dispatchEvent(this.event);
		}
	}

	private ScrollMonitor(Context context) {
		this.context = context;
	}

	public static ScrollMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new ScrollMonitor(context);
		}
		return instance;
	}

	private void dispatchEvent(ScrollState state) {
		synchronized (listeners) {
			for (ScrollStateListener l : listeners) {
				l.onScrollStateChanged(state);
			}
		}
	}

	private void start() {
		// Created once and reused, so stop unregisters the same callback instance that start
		// registered.
		if (listener == null) {
			listener = new ScrollListener();
		}
		ScrollRegistry.register(context, listener);
		setRunning(true);
	}

	private void stop() {
		ScrollRegistry.unregister(context, listener);
		setRunning(false);
	}

	public void addListener(ScrollStateListener l) {
		if (l == null) {
			return;
		}
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
			// Also runs when l was already present, restarting registration if it had stopped.
			if (!isRunning()) {
				start();
			}
		}
	}

	public void removeListener(ScrollStateListener l) {
		synchronized (listeners) {
			listeners.remove(l);
			// Removing an absent listener from an already empty list still calls stop.
			if (listeners.isEmpty()) {
				stop();
			}
		}
	}

	protected void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isRunning() {
		return running;
	}
}
