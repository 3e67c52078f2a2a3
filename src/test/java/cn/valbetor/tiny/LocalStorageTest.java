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
		storage.putValue("k", "session", false);
		storage.putValue("k", "kept", true);
		assertEquals("session", storage.getValue("k", false));
		assertEquals("kept", storage.getValue("k", true));
		storage.removeValue("k", false);
		assertNull(storage.getValue("k", false));
		assertEquals("kept", storage.getValue("k", true));
		storage.removeValue("k", true);
		assertNull(storage.getValue("k", true));
	}
}
