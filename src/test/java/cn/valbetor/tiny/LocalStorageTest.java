package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {
	@Test
	public void sessionAndPersistentAreSeparateStores() {
		LocalStorage storage = LocalStorage.getInstance(RuntimeEnvironment.getApplication());
		storage.put("k", "session", false);
		storage.put("k", "kept", true);
		assertEquals("session", storage.get("k", false));
		assertEquals("kept", storage.get("k", true));
		storage.remove("k", false);
		assertNull(storage.get("k", false));
		assertEquals("kept", storage.get("k", true));
		storage.remove("k", true);
		assertNull(storage.get("k", true));
	}
}
