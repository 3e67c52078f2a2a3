/*
 * Callback for client-wide results and progress, which NetClient.notifyListeners calls
 * synchronously.
 */
package cn.valbetor.tiny.net;

public interface NetClientListener {
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_FAILED = -1;
	
	public void onResult(int resultCode, Object obj);

	public void onProgress(int progress);
}
