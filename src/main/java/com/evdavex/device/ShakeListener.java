/*
 * A callback interface whose single no-argument method signals that a shake event occurred.
 */
package com.evdavex.device;

public interface ShakeListener {
	void onShake();
}
