// Stand-in for Umeng's sign-in/share SDK: the service's config; no third-party platform is available.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public boolean isSupportedPlatform(String platform) {
		return false;
	}

	/** No platform, so no SSO handler for any request. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
