/*
 * A plain mutable holder for a scroll state code and whether scrolling is currently moving.
 */
package com.evdavex.device;

public class ScrollState {
	public int state;
	public boolean moving;
}
