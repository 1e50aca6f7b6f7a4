/*
 * Checks that SimpleStorage returns stored values with their types and gives an empty string for
 * keys that are absent, removed or set to null.
 */
package com.evdavex.storage;

import static org.junit.Assert.assertEquals;

import com.uzmap.pkg.uzcore.UZWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleStorageTest {

	@Test
	public void valuesComeBackTypedAndRemovedOnesAsEmpty() {
		new UZWebView(RuntimeEnvironment.getApplication());
		SimpleStorage storage = SimpleStorage.getInstance();
		storage.put("number", 3);
		storage.put("flag", true);
		storage.put("text", "words");
		// Numbers come back as doubles: 3 is read as 3.0.
		assertEquals(3.0, storage.get("number"));
		assertEquals(Boolean.TRUE, storage.get("flag"));
		assertEquals("words", storage.get("text"));
		assertEquals("", storage.get("absent"));
		// Putting null clears a key just as remove does.
		storage.put("text", null);
		storage.remove("number");
		assertEquals("", storage.get("text"));
		assertEquals("", storage.get("number"));
	}
}
