package cn.valbetor.tiny.tml.dom.events;

import android.view.MotionEvent;

/**
 * @Description:事件处理接口,实现该接口的类,可对UI上的事件进行处理
 */
public interface EventHandler {

	/**
	 * 当元素获取Focus时触发,一般由Touch事件触发
	 * 
	 * @return
	 */
	public boolean onfocus();

	/**
	 * 当元素失去Focus时触发
	 * 
	 * @return
	 */
	public boolean onblur();

	/**
	 * 当前元素获取为Focus且键盘按下时触发
	 * 
	 * @return
	 */
	public boolean onkeypress();

	/**
	 * 当点击元素时触发
	 * 
	 * @param e
	 * @return
	 */
	public boolean onclick(MotionEvent e);

	/**
	 * 当点击提交按钮时触发
	 * input获取Focus且键盘Enter按下时,也触发该事件
	 * 
	 * @return
	 */
	public boolean onsubmit();

	/**
	 * 当时间轴元素移动时触发
	 * 
	 * @param scrollX
	 * @param scrollY
	 * @param oldScrollX
	 * @param oldScrollY
	 * @return
	 */
	public boolean onscroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

	/**
	 * 当有动态view的buffer加载完成后触发
	 * 
	 * @return
	 */
	public boolean onload();

	/**
	 * 当有动态view的buffer被卸载后触发
	 * 
	 * @return
	 */
	public boolean onunload();

	/**
	 * 快滑动式触发
	 * 
	 * @param velocityX
	 * @param velocityY
	 */
	public void onfling(int velocityX, int velocityY);

}
