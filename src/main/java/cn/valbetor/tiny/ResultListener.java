/*
 * Callback contract that passes a started activity's outcome back to the code that started it.
 */
package cn.valbetor.tiny;

/**
 * 拍照、相册等startActivityForResult的结果回调
 */
public interface ResultListener {
	/**
	 * requestCode identifies which started activity this result belongs to.
	 */
	void onResult(int requestCode, int resultCode, Object obj);
}
