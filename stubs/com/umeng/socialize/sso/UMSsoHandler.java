// Stand-in for Umeng's sign-in/share SDK: a platform's SSO handler (none exists in the stand-in).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
