/*
 * Exposes clipboard copy through Tiny and a fixed platform version string to scripts as the system
 * object.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.TinyContext;

public class System {

	private TinyContext context;
	public System(TinyContext context){
		this.context = context;
	}
	
    public void copyToPasteboard(String text){
    	context.getTiny().copyToPasteboard(text);
    }

    public Object version(){
    	return "android/1.0.0";
    }
}
