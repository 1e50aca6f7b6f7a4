/*
 * Wraps the platform clipboard in a lazily created singleton that fetches the ClipboardManager
 * from ServiceProvider on first use. Both getText and setText call ensureManager first and then
 * degrade quietly when no manager could be obtained.
 */
package com.evdavex.device;

import android.content.ClipboardManager;
import android.content.Context;

import com.evdavex.support.system.ServiceProvider;

public class ClipboardHelper {
	private Context appContext;
	private ClipboardManager clipboardManager;
	private static ClipboardHelper instance;

	private ClipboardHelper(Context context) {
		// Keeps only the application context, so the long-lived singleton holds no reference to
		// the caller's context.
		this.appContext = context.getApplicationContext();
	}

	public static final ClipboardHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ClipboardHelper(context);
		}
		return instance;
	}

	private void ensureManager() {
		// Retries the lookup on each call until it succeeds.
		if (this.clipboardManager == null) {
			try {
				this.clipboardManager = ServiceProvider
						.getClipboardManager(this.appContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getText() {
		ensureManager();
		// Stays empty when there is no manager, no clip text, or getText throws.
		String result = "";
		ClipboardManager manager = this.clipboardManager;
		if (manager == null) {
			return result;
		}
		try {
			CharSequence datas = manager.getText();
			if (datas != null) {
				result = datas.toString();
			}
		} catch (Exception e) {
		}
		return result;
	}

	public boolean setText(String text) {
		ensureManager();
		ClipboardManager manager = this.clipboardManager;
		if (manager == null) {
			return true;
		}
		try {
			manager.setText(text);
		} catch (Exception e) {
			// This is the only path that returns false, because a missing manager still reports
			// true.
			return false;
		}
		return true;
	}
}
