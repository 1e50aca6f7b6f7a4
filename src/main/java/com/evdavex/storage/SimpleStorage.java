/*
 * Keeps typed values in one SharedPreferences file through a single shared instance, storing each
 * as a string. put prefixes numbers with "[N]" and booleans with "[B]", and get reads those
 * prefixes back into Double and Boolean values. Every put and remove commits at once through the
 * one shared editor.
 */
package com.evdavex.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavex.support.text.StringUtils;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.external.PreferencesCompat;

public class SimpleStorage {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private static SimpleStorage instance;

	private SimpleStorage(Context context) {
		preferences = context.getSharedPreferences("UzSimpleStorage", PreferencesCompat.MODE);
		editor = preferences.edit();
	}

	public static SimpleStorage getInstance() {
		if (instance == null) {
			instance = new SimpleStorage(AppRuntime.getInstance().getContext());
		}
		return instance;
	}

	private void commit() {
		editor.commit();
	}

	/**
	 * Missing or empty values return "", not null; a "[N]" value that fails to parse is returned
	 * as its raw stored string.
	 */
	public final Object get(String key) {
		Object result = "";
		String value = preferences.getString(key, "");
		if (!StringUtils.isEmpty(value)) {
			try {
				if (value.startsWith("[N]")) {
					// Numbers always come back as Double, so put("k", 3) stores "[N]3" and
					// get("k") returns 3.0.
					result = Double.parseDouble(value.substring(3));
				} else if (value.startsWith("[B]")) {
					// Any text after "[B]" other than "true", ignoring case, reads as false.
					result = Boolean.parseBoolean(value.substring(3));
				} else {
					result = value;
				}
			} catch (Exception e) {
				result = value;
			}
		}
		return result;
	}

	public final void put(String key, Object value) {
		// Storing null removes the key instead of writing a value.
		if (value == null) {
			remove(key);
			return;
		}
		String stringValue;
		if (value instanceof Number) {
			stringValue = "[N]" + value;
		} else if (value instanceof Boolean) {
			stringValue = "[B]" + value;
		} else {
			stringValue = value.toString();
		}
		editor.putString(key, stringValue);
		commit();
	}

	public final void remove(String key) {
		removeAndCommit(key);
	}

	public void removeAndCommit(String key) {
		editor.remove(key);
		commit();
	}
}
