/*
 * Keeps a list of scroll-state callbacks for each Context and passes each state a view reports to
 * the callbacks of that view's Context. register, unregister and notifyStateChanged all lock on
 * the class, so only one thread at a time touches the map.
 */
package com.evdavex.support.system;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrollRegistry {
	/**
	 * A Context stays referenced here until its last callback is unregistered.
	 */
	private static final Map<Context, List<ScrollCallback>> callbacks = new HashMap<Context, List<ScrollCallback>>();

	public interface ScrollCallback {
		void onStateChanged(View view, int scrollState);
	}

	public static synchronized void register(Context context, ScrollCallback callback) {
		List<ScrollCallback> list = callbacks.get(context);
		if (list == null) {
			list = new ArrayList<ScrollCallback>();
			callbacks.put(context, list);
		}
		// A callback registered twice is kept once, so it is called once per state.
		if (!list.contains(callback)) {
			list.add(callback);
		}
	}

	public static synchronized void unregister(Context context, ScrollCallback callback) {
		List<ScrollCallback> list = callbacks.get(context);
		if (list != null) {
			list.remove(callback);
			if (list.isEmpty()) {
				callbacks.remove(context);
			}
		}
	}

	// 滚动中的视图通过此方法上报滚动状态，转发给其所在 Context 的回调
	public static synchronized void notifyStateChanged(View view, int scrollState) {
		List<ScrollCallback> list = callbacks.get(view.getContext());
		if (list == null) {
			return;
		}
		for (ScrollCallback callback : list) {
			callback.onStateChanged(view, scrollState);
		}
	}
}
