/*
 * Rhino host object: by Rhino's naming rules jsConstructor backs new SnsPlatform(), the
 * jsGet_/jsSet_ pairs become the success and error properties, and jsFunction_login becomes login.
 * Scripts need to set both callbacks before calling login.
 */
package com.beltetia;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.script.ScriptEmbedObject;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Visible to scripts as "SnsPlatform": third-party login through the UMSocialService LoginActivity
 * uses. login(platform) calls success(platform) when the service offers that platform, else
 * error(message).
 */
public class SnsPlatform extends ScriptEmbedObject {
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private Tiny tiny;
	private Function success;
	private Function error;

	@Override
	public String getClassName() {
		return "SnsPlatform";
	}

	public static Scriptable jsConstructor(Context cx,
			java.lang.Object[] args, Function ctorObj, boolean inNewExpr) {
		SnsPlatform sns = new SnsPlatform();
		// The Tiny comes from the Rhino context's thread-local "tiny", so the object has to be
		// constructed on a thread where that was set; both callbacks are later called through it.
		sns.tiny = (Tiny) cx.getThreadLocal("tiny");
		return sns;
	}

	public void jsSet_success(Function success) {
		this.success = success;
	}

	public Function jsGet_success() {
		return success;
	}

	public void jsSet_error(Function error) {
		this.error = error;
	}

	public Function jsGet_error() {
		return error;
	}

	public void jsFunction_login(String platform) {
		if (mController.getConfig().isSupportedPlatform(platform)) {
			tiny.callFunction(success, new Object[] { platform });
		} else {
			// An unsupported name goes to error with a message built around it: platform "abc"
			// gives "暂不支持abc登录".
			tiny.callFunction(error, new Object[] { "暂不支持" + platform + "登录" });
		}
	}
}
