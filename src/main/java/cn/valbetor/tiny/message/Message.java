/*
 * Plain holder with three public, mutable fields: a type number, a name and a payload of any type.
 */
package cn.valbetor.tiny.message;

/**
 * 页面与宿主之间传递的消息
 */
public class Message {
	public int messageType;
	public String messageName;
	public Object message;
}
