/*
 * Set through Tiny.setStateListener, which passes it straight to TinyContext.
 */
package cn.valbetor.tiny;

/**
 * 页面状态监听：0 加载完成，1 加载失败
 */
public interface StateListener {
	void stateChanged(int state);
}
