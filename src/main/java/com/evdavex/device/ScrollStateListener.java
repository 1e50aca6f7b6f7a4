/*
 * A callback interface that receives a ScrollState object each time the scroll state changes.
 */
package com.evdavex.device;

public interface ScrollStateListener {
	void onScrollStateChanged(ScrollState state);
}
