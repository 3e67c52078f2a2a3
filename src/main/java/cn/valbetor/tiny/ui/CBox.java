/*
 * Adds no behaviour of its own: the constructor only passes the context and element on to Box.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * Container box: the Box the layout boxes (LinearBox, VSBox, Paging...) build on, and the view of
 * the "tml" tag.
 */
public class CBox extends Box {

	public CBox(Context context, TmlElement element) {
		super(context, element);
	}
}
