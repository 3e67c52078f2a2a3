/*
 * Thread whose run calls MessageManager.send with itself, so the sending happens on this thread
 * once it is started.
 */
package cn.valbetor.tiny.message;

/**
 * 消息发送线程
 */
class MessageSendThread extends Thread {

	final MessageManager manager;

	MessageSendThread(MessageManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.send(this);
	}
}
