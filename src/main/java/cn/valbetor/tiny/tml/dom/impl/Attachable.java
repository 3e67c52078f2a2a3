/*
 * One-method interface; the implementer does its own child attaching in attach.
 */
package cn.valbetor.tiny.tml.dom.impl;

/**
 * An element that attaches its own children once its view is attached.
 */
public interface Attachable {
	void attach();
}
