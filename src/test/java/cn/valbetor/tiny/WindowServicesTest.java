/*
 * Tests services a page's window can reach: stored values, messages between Tiny instances and the
 * host, intervals and timeouts, and cleanup when a page is left. MessageManager is a singleton
 * shared by every PageHost in the JVM. Each test that adds a receiver therefore removes it again.
 * The restart test stops and starts the manager around its send threads.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valbetor.tiny.message.Message;
import cn.valbetor.tiny.message.MessageManager;
import cn.valbetor.tiny.message.MessageReceiver;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

@RunWith(RobolectricTestRunner.class)
public class WindowServicesTest {
	@Test
	public void storedValuesReadBackAndPersistentOnesOutliveTheTiny() throws Exception {
		TmlElement out = new PageHost(null).loaded(PageHost.base() + "jobs/store.tml", "out").getElement();
		// 'one|two|undefined' shows two stored values read back and a key never stored; a new Tiny
		// loading kept.tml still reads 'two', the persistent one.
		PageHost.await(() -> "one|two|undefined".equals(out.getAttribute("value")));
		TmlElement kept = new PageHost(null).loaded(PageHost.base() + "jobs/kept.tml", "out").getElement();
		PageHost.await(() -> "two".equals(kept.getAttribute("value")));
	}

	@Test
	public void notificationReachesOtherTinyAndHost() throws Exception {
		AtomicReference<String> got = new AtomicReference<>();
		// A host-side receiver, registered before the pages load, sees the same message that the
		// listening page shows.
		MessageReceiver receiver = message -> got.set(message.messageName + ":" + message.message);
		MessageManager.getInstance().addReceiver(receiver);
		PageHost listener = new PageHost(null);
		listener.loaded(PageHost.base() + "jobs/messages.tml", "out");
		// A second Tiny posts the message, and the first one's 'out' must receive its text.
		PageHost.tap(new PageHost(null).loaded(PageHost.base() + "jobs/messages.tml", "post"));
		PageHost.await(() -> "hi there".equals(listener.box("out").getElement().getAttribute("value")));
		assertEquals("hello:hi there", got.get());
		MessageManager.getInstance().removeReceiver(receiver);
	}

	@Test
	public void messagesFlowPastAThrowingReceiverAndAfterARestart() throws Exception {
		MessageManager manager = MessageManager.getInstance();
		AtomicReference<String> got = new AtomicReference<>();
		// This receiver throws on every message; delivery to the receiver added after it must
		// still happen.
		MessageReceiver thrower = message -> {
			throw new IllegalStateException(message.messageName);
		};
		MessageReceiver receiver = message -> got.set(message.messageName);
		manager.start();
		manager.addReceiver(thrower);
		manager.addReceiver(receiver);
		for (String name : new String[] { "one", "two" }) {
			Message message = new Message();
			message.messageName = name;
			manager.sendMessage(message);
			// Each message is awaited before the next is sent, so both are seen in order despite
			// the throwing receiver.
			PageHost.await(() -> name.equals(got.get()));
		}
		manager.stop();
		// A message is sent after stop, then every MessageSendThread is joined so that none is
		// still running when the manager restarts.
		manager.sendMessage(new Message());
		Class<?> sendThread = Class.forName("cn.valbetor.tiny.message.MessageSendThread");
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (sendThread.isInstance(thread))
				thread.join();
		manager.start();
		Message again = new Message();
		again.messageName = "again";
		manager.sendMessage(again);
		PageHost.await(() -> "again".equals(got.get()));
		manager.removeReceiver(thrower);
		manager.removeReceiver(receiver);
	}

	@Test
	public void intervalRunsUntilClearedAndTimeoutFires() throws Exception {
		TmlElement out = new PageHost(null).loaded(PageHost.base() + "jobs/timers.tml", "out").getElement();
		PageHost.await(() -> "3".equals(out.getAttribute("value")) && "done".equals(out.getAttribute("later")));
		// After the interval reached 3 and the timeout set 'done', 100 ms more must leave the
		// value at 3, so the interval was cleared.
		Thread.sleep(100);
		assertEquals("3", out.getAttribute("value"));
	}

	@Test
	public void loadingAMissingKeyGivesUndefined() throws Exception {
		PageHost host = new PageHost(null);
		PageHost.tap(host.loaded(PageHost.base() + "jobs/store.tml", "missing"));
		PageHost.await(() -> "undefined".equals(host.box("out").getElement().getAttribute("value")));
	}

	@Test
	public void leavingAPageEndsItsIntervalsAndListeners() throws Exception {
		PageHost host = new PageHost(null);
		LocalStorage storage = host.tiny.getLocalStorage();
		host.loaded(PageHost.base() + "jobs/leave.tml", "go");
		// 'ticks' appears once the page's interval has written it.
		PageHost.await(() -> storage.getValue("ticks", false) != null);
		PageHost.tap(host.box("go"));
		PageHost.await(() -> host.box("go") == null);
		String ticks = storage.getValue("ticks", false);
		// 'ticks' unchanged 100 ms after leaving shows that the left page's interval stopped.
		Thread.sleep(100);
		assertEquals(ticks, storage.getValue("ticks", false));
		AtomicReference<String> got = new AtomicReference<>();
		MessageReceiver receiver = message -> got.set(message.messageName);
		MessageManager.getInstance().addReceiver(receiver);
		Message ping = new Message();
		ping.messageName = "ping";
		MessageManager.getInstance().sendMessage(ping);
		PageHost.await(() -> got.get() != null);
		// 'pinged' stays unset, so no listener from the left page handled the ping that the host
		// receiver got.
		assertNull(storage.getValue("pinged", false));
		MessageManager.getInstance().removeReceiver(receiver);
	}
}
