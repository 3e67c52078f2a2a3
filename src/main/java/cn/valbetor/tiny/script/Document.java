/*
 * Wraps a TML document for scripts: lookups return new Element wrappers bound to the shared script
 * executor, and a missing single element comes back as JavaScript undefined rather than null.
 * Tag-name lookups build a Rhino array filled in list order, and return an empty array when the
 * document yields no list.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.Iterator;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

/**
 * TML与JS文档对象接口
 * 
 */
public class Document {

	/**
	 * TML文档对象
	 */
	private TmlDocument tmlDocument;
	
	/**
	 * 脚本执行器
	 */
	private ScriptExecutor executor;
	
	/**
	 * Document对象构造方法
	 * 
	 * @param scriptExecute
	 * @param tmlDocument
	 */
	public Document(ScriptExecutor scriptExecute, TmlDocument tmlDocument) {
		this.executor = scriptExecute;
		this.tmlDocument = tmlDocument;
	}
	
	/**
	 * 添加文档事件回调
	 * 
	 * @param eventName 事件名
	 * @param jsfunction 事件回调（js function）
	 */
	public void addEventListener(String eventName, Function jsfunction) {
	    ((TmlElement)tmlDocument.getDocumentElement()).bindEventCall(eventName, jsfunction);
	}

	/**
	 * 获取文档根节点元素对象
	 * 
	 * @return 元素节点js对象 element(scriptable object)
	 */
	public Object getDocumentElement() {
		TmlElement element = (TmlElement) tmlDocument.getDocumentElement();
		if (element == null){
			// 空返回不是null而是undefined
			return Context.getUndefinedValue();
		}
		return new Element(executor, element);
	}

	/**
	 * 根据节点ID获取文档元素对象
	 * 
	 * @param id 元素ID
	 * @return 元素节点js对象 element(scriptable object)
	 */
	public Object getElementById(String id) {
		TmlElement element = (TmlElement) tmlDocument.getElementById(id);
		if (element == null){
			// 空返回不是null而是undefined
			return Context.getUndefinedValue();
		}
		return new Element(executor, element);
	}

	/**
	 * 根据节点别名获取元素合集
	 * 
	 * @param tagName 元素别名
	 * @return 元素节点js对象数组 Array(element)
	 */
	public NativeArray getElementsByTagName(String tagName) {
		List elements = tmlDocument.getElementsByTagName(tagName);
		if (elements != null) {
			NativeArray array = new NativeArray(elements.size());
			int i = 0;
			for (Iterator iterator = elements.iterator(); iterator.hasNext(); i++) {
				TmlElement element = (TmlElement) iterator.next();
				// Each wrapper is put at index i with the executor's global scope as start object;
				// a fresh Element is made per call, so two lookups of one node give distinct
				// objects.
				array.put(i, executor.getGlobalScope(), new Element(executor, element));
			}
			return array;
		}
		// A null list becomes an empty array so scripts can read its length without a check.
		return new NativeArray(0);
	}

}
