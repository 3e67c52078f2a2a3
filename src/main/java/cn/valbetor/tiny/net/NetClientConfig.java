/*
 * Network settings held in static fields, so every NetClientConfig instance and NetClient reads
 * and changes the same values; NetClient checks fileCache and memoryCache before caching
 * responses.
 */
package cn.valbetor.tiny.net;

/**
 * <code>NetClientConfig</code>网络参数<br>
 * 包含网络配置信息
 */
public class NetClientConfig {
	/**
	 * 连接超时时间
	 */
	public static long connectionTimeout = 20000;
	/**
	 * 读取超时时间
	 */
	public static long readTimeout = 20000;
	/**
	 * 文件缓存
	 */
	public static boolean fileCache = false;
	/**
	 * 缓存
	 */
	public static boolean memoryCache = false;
	/**
	 * GZIP
	 */
	public static boolean gzip = true;
	/**
	 * 图片灵敏度
	 */
	public static int densityDpi = 320;
	public static int resDensityDpi =320;
	/**
	 * 大图
	 */
	public static String resStuff = "@2x";
}
