/*
 * Everything comes from RegActivity; only page(), the name appended to BASE_URL, differs.
 */
package com.beltetia;

/**
 * Shows the second registration page (register_3) in Tiny; window.back() closes it.
 */
public class Reg2Activity extends RegActivity {

	@Override
	protected String page() {
		return "tc_register_3.tml";
	}
}
