/*
 * Abstract Rhino host-object base requiring subclasses to give their script class name.
 */
package cn.valbetor.tiny.script;

import org.mozilla.javascript.ScriptableObject;

public abstract class ScriptEmbedObject extends ScriptableObject {

	@Override
	public abstract String getClassName();

}
