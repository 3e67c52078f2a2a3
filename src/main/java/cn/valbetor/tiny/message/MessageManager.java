package cn.valbetor.tiny.message;

import cn.valbetor.tiny.log.TinyLog;

import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Process-wide message bus. Messages queue up, and one daemon thread hands each one to every
 * registered receiver.
 */
public class MessageManager {
	private final static String TAG = "MessageManager";
	private static MessageManager instance;
	private Vector receivers = new Vector();
	private Thread messageSendThread;
	private boolean done = true;
	private final ArrayBlockingQueue<Message> queue;

	public static MessageManager getInstance() {
		if (instance == null)
			instance = new MessageManager();

		return instance;
	}

	private MessageManager() {
		// The queue is fair and holds at most 200 messages. sendMessage uses add, which throws
		// once the queue is full.
		queue = new ArrayBlockingQueue<Message>(200, true);
		messageSendThread = new MessageSendThread(this);
		messageSendThread.setDaemon(true);
	}

	/**
	 * Blocks until a message arrives or done is set, so it returns null only when stopping.
	 */
	private Message nextMessage() {
		Message message = null;
		while (!done && (message = queue.poll()) == null) {
			try {
				synchronized (queue) {
					// A message sent since the poll above has already notified.
					if (queue.isEmpty())
						queue.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return message;
	}

	// 从队列取出消息并分发给各接收者.
	final void send(Thread writerThread) {
		try {
			while (!done && messageSendThread == writerThread) {
				Message packet = nextMessage();
				if (packet != null) {
					// Iterates over a snapshot, so receivers may add or remove themselves inside
					// onMessage.
					Vector vector = (Vector) receivers.clone();
					for (MessageReceiver receiver : (Vector<MessageReceiver>) vector) {
						// A receiver that throws does not keep the message from the others.
						try {
							receiver.onMessage(packet);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			queue.clear();
		} catch (Exception e) {
			e.printStackTrace();
			// An unexpected exception ends the loop and marks the manager done.
			if (!done)
				done = true;
		}

	}

	/**
	 * 增加消息监听器
	 */
	public void addReceiver(MessageReceiver receiver) {
		if (!receivers.contains(receiver)) {
			TinyLog.i(TAG, "addReceiver:" + receiver);
			receivers.add(receiver);
		}
	}

	/**
	 * 移除消息监听器
	 */
	public void removeReceiver(MessageReceiver receiver) {
		if (receiver != null && receivers.contains(receiver)) {
			receivers.remove(receiver);
		}
	}

	/**
	 * 发送消息
	 */
	public void sendMessage(Message message) {
		queue.add(message);
		// Wakes the sender thread if it is waiting in nextMessage.
		synchronized (queue) {
			queue.notifyAll();
		}
	}

	public void start() {
		if (done) {
			done = false;
			// A thread that has ended cannot start again, so a new one takes over.
			if (messageSendThread.getState() == Thread.State.TERMINATED) {
				messageSendThread = new MessageSendThread(this);
				messageSendThread.setDaemon(true);
			}
			try {
				messageSendThread.start();
			} catch (Exception e) {
			}
		}
	}

	public void stop() {
		done = true;
	}
}
