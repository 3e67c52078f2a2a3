/*
 * Switch element that mirrors its "value" attribute (key in any case) into the switch view's
 * checked state.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Switch;

public class SwitchElement extends TmlElement {
	public SwitchElement() {
		super();

	}

	@Override
	public void setAttribute(String key, String value) {
		super.setAttribute(key, value);
		if (key.toLowerCase().equals("value")) {
			if (renderable != null) {
				Switch s = ((Switch) renderable);
				// Only the exact string "1" checks the switch; any other value unchecks it.
				// Nothing happens before the view exists.
				if (value.equals("1"))
					s.setChecked(true);
				else
					s.setChecked(false);
			}
		}
	}

}
