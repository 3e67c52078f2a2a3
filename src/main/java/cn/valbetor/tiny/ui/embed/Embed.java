/*
 * A Box whose setParam ignores everything, so a subclass that needs no params only has to supply
 * the public (Context, TmlElement) constructor that EmbedManager calls.
 */
package cn.valbetor.tiny.ui.embed;

import android.content.Context;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.Box;

/**
 * Native view inside a page, made by EmbedManager for an embed tag's classid. Subclasses take
 * their data in setParam, from the tag's param children and from script.
 */
public class Embed extends Box {

	public Embed(Context context, TmlElement element) {
		super(context, element);
	}

	public void setParam(String name, String value) {
	}
}
