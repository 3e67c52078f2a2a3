/*
 * Runnable that runs every listener registered on an element under one event name. String
 * listeners are executed as script source against the element. Function listeners are called with
 * the stored argument array.
 */
package cn.valbetor.tiny.tml.dom.impl;

import java.util.Iterator;
import java.util.List;

import org.mozilla.javascript.Function;

class EventDispatchTask implements Runnable {
	final TmlElement element;
	private final String eventName;
	private final Object[] args;

	EventDispatchTask(TmlElement element,String eventName,Object[] args){
		this.element=element;
		this.eventName=eventName;
		this.args=args;
	}
	  public void run() {
	    	List erlist=(List)element.eventListeners.get(eventName);
			// A missing or empty listener list means nothing runs. Entries that are neither String
			// nor Function are skipped.
			if(erlist!=null&&!erlist.isEmpty()){
				Iterator it=erlist.iterator();
				while(it.hasNext()){
					Object fun=it.next();
					if(fun instanceof String)
						((TmlDocument)element.getOwnerDocument()).getScriptExecutor().execute(element,(String)fun);
					else if(fun instanceof Function){
						((TmlDocument)element.getOwnerDocument()).getScriptExecutor().call((Function)fun,args);
					}
				}
			}
	    }
}
