/*
 * Tiny.back() posts onBack to its main-looper handler, so it runs on the UI thread.
 */
package cn.valbetor.tiny;

/**
 * 页面调用window.back()时通知宿主
 */
public interface BackListener {
	void onBack();
}
