// Stand-in for Umeng's sign-in/share SDK: the service, holding its config.
package com.umeng.socialize.controller;

public class UMSocialService {
	private SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}
}
