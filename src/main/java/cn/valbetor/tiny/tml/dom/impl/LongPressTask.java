/*
 * Runnable that fires the element's "longPress" listeners in list order. String entries run as
 * script bound to the element, and Function entries are called with no arguments.
 */
package cn.valbetor.tiny.tml.dom.impl;

import java.util.Iterator;
import java.util.List;

import org.mozilla.javascript.Function;

class LongPressTask implements Runnable {
	 final TmlElement element;
	LongPressTask(TmlElement element){
		this.element=element;
		
	}
	  public void run() {
	    	List erlist=(List)element.eventListeners.get("longPress");
			// Nothing runs when "longPress" has no list or an empty one.
			if(erlist!=null&&!erlist.isEmpty()){
				Iterator it=erlist.iterator();
				while(it.hasNext()){
					Object fun=it.next();
					if(fun instanceof String)
						((TmlDocument)element.getOwnerDocument()).getScriptExecutor().execute(element,(String)fun);
					else if(fun instanceof Function){
						((TmlDocument)element.getOwnerDocument()).getScriptExecutor().call((Function)fun,new Object[]{});
					}
				}
			}
	    }
}
