package cn.valbetor.tiny.script;

import cn.valbetor.tiny.css.Declaration;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.SpanElement;
import cn.valbetor.tiny.tml.dom.impl.TmlBlockElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.TmlEmbedElement;
import cn.valbetor.tiny.tml.dom.impl.TmlImageElement;
import cn.valbetor.tiny.tml.dom.impl.TmlLinkElement;
import cn.valbetor.tiny.tml.dom.impl.TmlTextInputElement;
import cn.valbetor.tiny.ui.Box;
import cn.valbetor.tiny.ui.HtmlView;

import java.util.Iterator;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

/**
 * TML元素与JS元素接口
 * 
 */
public class Element {

	/**
	 * 日志Tag
	 */
	public static final String TAG = "jsElement";
	/**
	 * Not read by any method here; listeners are bound on the TML element itself.
	 */
	private List eventListener;
	/**
	 * 元素对应的TML对象
	 */
	private TmlElement tmlElement;
	
	/**
	 * 脚本执行器
	 */
	private ScriptExecutor executor;
	
	/**
	 * 构造方法
	 * 
	 * @param syriptExecutor 脚本解释器
	 * @param element TML元素
	 */
	public Element(ScriptExecutor syriptExecutor, TmlElement element) {
		// A thin wrapper holding no state of its own; several wrappers may share one TML element.
		this.executor = syriptExecutor;
		this.tmlElement = element;
	}

	/**
	 * 添加属性(样式)动画
	 * 
	 * @param name 属性/样式(opacity,top,height,width,left)
	 * @param begin 起始值
	 * @param end 终点值
	 * @param duration 动画时长
	 */
	public void addAnimation(String name, float begin, float end, int duration){
		// Short form of the seven-argument overload, with delay, repeat count and fill mode all 0.
		tmlElement.addAnimation(name, begin, end, duration, 0, 0, 0);
	}
	
	/**
	 * 添加属性(样式)动画
	 * 
	 * @param name 属性/样式(opacity,top,height,width,left)
	 * @param begin 起始值
	 * @param end 终点值
	 * @param duration 动画时长
	 * @param delay 延时时间
	 * @param repeatCount 重复次数
	 */
	public void addAnimation(String name, float begin, float end, int duration, int delay, int repeatCount){
		// Fill mode defaults to 0.
		tmlElement.addAnimation(name, begin, end, duration, delay, repeatCount, 0);
	}
	
	/**
	 * 添加属性(样式)动画
	 * 
	 * @param name 属性/样式(opacity,top,height,width,left)
	 * @param begin 起始值
	 * @param end 终点值
	 * @param duration 动画时长
	 * @param delay 延时时间
	 * @param repeatCount 重复次数
	 * @param fillMode 填充模式1-forwords 0(default)
	 */
	public void addAnimation(String name, float begin, float end, int duration, int delay, int repeatCount, int fillMode){
		tmlElement.addAnimation(name, begin, end, duration, delay, repeatCount, fillMode);
	}
	
	/**
	 * 为元素绑定监听方法
	 * 
	 * @param eventName 事件名
	 * @param jsfunction js方法（function(e)）
	 */
	public void addEventListener(String eventName, Function jsfunction) {
		tmlElement.bindEventCall(eventName, jsfunction);
	}

	/**
	 * 获取属性值
	 * 
	 * @param name 属性名称
	 * @return 属性值
	 */
	public Object attributeForName(String name) {
		return getAttribute(name);
	}

	/**
	 * 失去焦点
	 */
	public void blur() {
		tmlElement.blur();
	}

	/**
	 * 获得焦点
	 */
	public void focus() {
		tmlElement.focus();
	}

	/**
	 * 按属性名获取属性值
	 * 
	 * @param name 属性名称
	 * @return 属性值
	 */
	public Object getAttribute(String name) {
		Object object;
		// A missing or empty "value" attribute comes back as a plain empty string. Every other
		// name is converted to a JS object in the global scope.
		if (name.equals("value") && (tmlElement.getAttribute(name) == null || tmlElement.getAttribute(name).equals(""))) {
			object = "";
		} else {
			object = Context.toObject(tmlElement.getAttribute(name), executor.getGlobalScope());
		}
		return object;
	}

	/**
	 * 获取图片元素加载的数据
	 * 
	 * @return object
	 */
	public Object getData(){
		// The result is undefined unless this is an image element whose data has loaded.
		Object object = Context.getUndefinedValue();
		if (tmlElement instanceof TmlImageElement){
			TmlImageElement imgElement = (TmlImageElement)tmlElement;
			if (imgElement.loadImageData() != null){
				object = imgElement.loadImageData();
			}else{
				object = Context.getUndefinedValue();
			}
		}else{
			object = Context.getUndefinedValue();
		}
		return object;
	}
	
	/**
	 * 通过元素标签别名获取元素对象集合
	 * 
	 * @param tagName 标签别名
	 * @return 元素对象集合 array(element)
	 */
	public NativeArray getElementsByTagName(String tagName) {
		// Same contract as Document.getElementsByTagName: never null, and an empty array when
		// there is no list.
		TinyLog.i("element", "array:" + tagName);
		List list = tmlElement.getElementsByTagName(tagName);
		if (list != null) {
			NativeArray nativearray = new NativeArray(list.size());
			int i = 0;
			for (Iterator iterator = list.iterator(); iterator.hasNext(); i++) {
				TmlElement tmlelement = (TmlElement) iterator.next();
				nativearray.put(i, executor.getGlobalScope(), new Element(executor, tmlelement));
			}
			TinyLog.i("element", "array:" + nativearray.size());
			return nativearray;
		}
		return new NativeArray(0);
	}

	/**
	 * 获取元素高度
	 * 
	 * @return 元素高度（px）
	 */
	public int getHeight() {
		return tmlElement.getHeight();
	}

	/**
	 * 获取元素宽度
	 * 
	 * @return 元素宽度（px）
	 */
	public int getWidth() {
		return tmlElement.getWidth();
	}

	/**
	 * 获取元素X轴坐标
	 * 
	 * @return X坐标（px）
	 */
	public int getX() {
		return tmlElement.getX();
	}

	/**
	 * 获取元素Y轴坐标
	 * 
	 * @return Y坐标（px）
	 */
	public int getY() {
		return tmlElement.getY();
	}

	/**
	 * 插入元素内容
	 * 
	 * @param position 位置(up, down)
	 * @param tml 元素内容
	 */
	public void insertInnerTML(String position, String tml) {
		TinyLog.i(TAG, "insertInnerTML:"+position + " " + tml.trim());
		// Only "up" (insert index 0) and "down" (insert index 1) are acted on. Any other position
		// is logged and ignored.
		if (position.equals("up")){
			tmlElement.insertTML(tml, 0);
		}
		if (position.equals("down")){
			tmlElement.insertTML(tml, 1);
		}
	}

	/**
	 * 移除元素中指定ID的子元素
	 * 
	 * @param id 要删除的元素ID
	 */
	public void removeChild(String id) {
		tmlElement.removeChild(id);
	}

	/**
	 * 按偏移量滚动至指定位置
	 * 
	 * @param offset 偏移量
	 */
	public void scrollTo(int offset) {
		// Block elements scroll vertically and spans scroll horizontally. Other element types
		// ignore the call.
		if (tmlElement instanceof TmlBlockElement) {
			tmlElement.scrollTo(0, offset);
		}
		if (tmlElement instanceof SpanElement) {
			tmlElement.scrollTo(offset, 0);
		}
	}

	/**
	 * 滚动至指定元素
	 * 
	 * @param id 指定元素ID
	 */
	public void scrollToElement(String id) {
		// The id is looked up in the whole owner document, not only among this element's
		// descendants.
		TmlElement actionTml = (TmlElement) tmlElement.getOwnerDocument().getElementById(id);
		// An element that has not been rendered yet has no box, so nothing scrolls.
		if (actionTml != null && actionTml.getRenderable() != null) {
			// The element's y in page units, as scrollTo takes it.
			float y = actionTml.getY();
			scrollTo((int) y);
		}
	}

	/**
	 * 设置属性值
	 * 
	 * @param name 属性名称
	 * @param value 属性值
	 */
	public void setAttribute(String name, String value) {
		// The "class" attribute goes through setClass rather than as a plain attribute.
		if (name.equals("class")) {
			tmlElement.setClass(name, value);
		} else {
			tmlElement.setAttribute(name, value);
		}
	}

	/**
	 * 填充元素加载的网页内容
	 * 
	 * @param data 加载内容
	 */
	public void setData(String data) {
		// This only acts on link elements that already have a renderable. That renderable is
		// expected to be an HtmlView.
		if (tmlElement instanceof TmlLinkElement){
			TmlLinkElement a = (TmlLinkElement)tmlElement;
			Box box = a.getRenderable();
			if (box != null){
				((HtmlView)box).loadHtml(data);
			}
		}
	}

	/**
	 * 填充插件元素的参数
	 *  
	 * @param key 参数名称
	 * @param value 参数值
	 */
	public void setParam(String key, String value) {
		if (tmlElement instanceof TmlEmbedElement) {
			TmlEmbedElement embed = (TmlEmbedElement) tmlElement;
			embed.putParam(key, value);
		}
	}

	/**
	 * 设置输入框的光标选择范围
	 * 
	 * @param begin 起始位置
	 * @param end 终点位置
	 */
	public void setSelection(int begin, int end) {
		if (tmlElement instanceof TmlTextInputElement) {
			TmlTextInputElement textInput = (TmlTextInputElement) tmlElement;
			textInput.setSelection(begin, end);
		}
	}

	/**
	 * 为元素添加内联（inline）样式属性，该属性设置后优先级高于CSS
	 * 
	 * @param name 样式名称
	 * @param value 样式值
	 */
	public void setStyle(String name, String value) {
		// The inline declaration takes precedence over stylesheet rules for this element.
		Declaration declaration = new Declaration(null);
		declaration.setPropertyName(name);
		declaration.addValue(value);
		tmlElement.addInlineStyle(declaration);
		// Visibility and the cached backgrounds are reset so the new value is used on the next
		// draw.
		if (name.equals("visibility")){
			tmlElement.resetVisibility();
		}
		if (name.equals("background-image")){
			tmlElement.background = null;
		}
		if (name.equals("background9-image")){
			tmlElement.background9 = null;
		}
		TinyLog.i(TAG, "setStyle:"+name+" "+value+" "+tmlElement);
		// Invalidate comes last so the redraw sees every change made above.
		tmlElement.invalidate();
	}

	/**
	 * 提交表单（预留，当前无操作）
	 */
	public void submit() {
	}

	/**
	 * 开始已设置的属性动画
	 */
	public void startAnimations() {
		tmlElement.startAnimations();
	}

	/**
	 * 立即停止元素当前正在执行的属性动画
	 */
	public void stopAnimations() {
		tmlElement.stopAnimations();
	}

}
