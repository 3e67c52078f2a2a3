/*
 * Plain holder of a name, a type and a value, plus an untyped map for extra entries.
 */
package cn.valbetor.tiny.net;

import java.util.HashMap;

public class RequestInfo {
	public String value;
	public String type;
	public String name;
	public HashMap extras=new HashMap();
}
