package com.beltetia;

/**
 * Shows the change-password page (opened from findPwdActivity) in Tiny; window.back() closes it.
 */
public class findPwd2Activity extends RegActivity {

	@Override
	protected String page() {
		return "tc_changePwd_1.tml";
	}
}
