/*
 * One-method callback; an implementer gets each Message passed to onMessage.
 */
package cn.valbetor.tiny.message;

/**
 * 消息接收者
 */
public interface MessageReceiver {
	void onMessage(Message message);
}
