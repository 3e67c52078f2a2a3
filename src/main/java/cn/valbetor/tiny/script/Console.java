/*
 * Exposes a print call to scripts that writes each message to the app log under the "Console" tag.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;

public class Console {

	private TinyContext context;
	public Console(TinyContext context){
		this.context = context;
	}
	
    public void log(int level, String message){
    	
    }

    public void print(String message){
    	TinyLog.i("Console", message);
    }
}
