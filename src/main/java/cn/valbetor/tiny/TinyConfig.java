/*
 * Plain settings read when Tiny is built. The instance fields apply to one Tiny, while the static
 * fields hold for every instance at once.
 */
package cn.valbetor.tiny;

/**
 * Tiny的配置
 */
public class TinyConfig {
	/**
	 * 不创建alert、进度和锁定对话框
	 */
	public boolean disableDialog = false;
	/**
	 * 使用共享的NetClient
	 */
	public boolean singleNetClient = false;
	/**
	 * 字体由外部提供，不从assets/fonts加载
	 */
	public boolean externalFonts = false;
	public boolean progressable = true;
	public boolean lockable = true;
	/**
	 * embed的classid与类名对照表(raw资源)
	 */
	public int embedListId = com.beltetia.R.raw.embeds;
	/**
	 * 非空时替换请求失败回调的错误信息
	 */
	public static String requestErrorMsg = null;
	public static boolean progressCancelable = false;
	/**
	 * 重复点击的屏蔽时间(ms)，-1不屏蔽
	 */
	public static long clickInterval = 500;
}
