/*
 * Style element that stores each attribute, then for an href or src key (any case) asks the
 * context to load the stylesheet the value names. Loading is skipped when the document's base URI
 * file path is a key in Turbo.turboMap.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.turbo.Turbo;

import java.net.URI;
import java.net.URISyntaxException;

public class StyleElement extends TmlElement {
	/**
	 * -1 means no tab index has been set.
	 */
	protected int tabIndex = -1;

	public StyleElement() {
	}

	public void setTabIndex(int newTabIndex) {
		tabIndex = newTabIndex;
	}

	public boolean hasTabIndex() {
		return tabIndex != -1;
	}

	@Override
	public void setAttribute(String key, String value) {
		super.setAttribute(key, value);
		// Any failure while computing the base URI's file path is ignored, and loading goes ahead.
		try {
			if (Turbo.turboMap.containsKey(getOwnerDocument().getBaseURI()
					.toURL().getFile())) {
				return;
			}
		} catch (Exception e) {

		}
		if (key.toLowerCase().equals("href")
				|| key.toLowerCase().equals("src")) {
			TinyContext ctx = ((TmlDocument) ownerDocument).getContext();
			try {
				ctx.loadStyleSheet(new URI(value), this);
			} catch (URISyntaxException e) {
				// A value that is not a valid URI prints a stack trace and loads nothing.
				e.printStackTrace();
			}
		}
	}
}
