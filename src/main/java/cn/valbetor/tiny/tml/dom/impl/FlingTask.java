/*
 * Runnable that fires an element's "fling" listeners in list order. String entries run as script
 * bound to the element, and Function entries receive the two velocities.
 */
package cn.valbetor.tiny.tml.dom.impl;

import java.util.Iterator;
import java.util.List;

import org.mozilla.javascript.Function;

class FlingTask implements Runnable {
	 final TmlElement element;
	private final int velocityX;

	private final int velocityY;
	
	FlingTask(TmlElement element,int velocityX,int velocityY){
		this.element=element;
		this.velocityX=velocityX;
		this.velocityY=velocityY;
		
	}
	  public void run() {
	    	List erlist=(List)element.eventListeners.get("fling");
			if(erlist!=null&&!erlist.isEmpty()){
				Iterator it=erlist.iterator();
				while(it.hasNext()){
					Object fun=it.next();
					// Example: a fling of (0, -1200) calls each Function as f(0, -1200). Entries
					// of any other type are ignored.
					if(fun instanceof String)
						((TmlDocument)element.getOwnerDocument()).getScriptExecutor().execute(element,(String)fun);
					else if(fun instanceof Function){
						((TmlDocument)element.getOwnerDocument()).getScriptExecutor().call((Function)fun,new Object[]{velocityX,velocityY});
					}
				}
			}
	    }
}
