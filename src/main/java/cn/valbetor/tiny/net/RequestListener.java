package cn.valbetor.tiny.net;

/**
 * <code>RequestListener</code>请求监听器<br>
 * 网络请求的回包将会通过该监听器接口通知请求者
 */
public interface RequestListener {

    /*********************************** 传输数据监听 ****************************************/
    /**
     * 传输数据监听,包含已传输大小与总大小
     */
    public void onTransferred(long size, long total);
    /**
     * 网络请求发生错误时的回调,包含错误摘要或原因
     * @param message
     */
    public void onError(Object message, Object... extraParams);
    /**
     * 请求进度监听
     * @param progress
     */
    public void onProgress(long progress);
    /**
     * 请求数据监听,包含对象
     * @param object
     */
    public void onData(Object object);

    /**
     * 请求数据监听,包含字节
     * @param byteData
     */
    public void onData(byte[] byteData);
}
