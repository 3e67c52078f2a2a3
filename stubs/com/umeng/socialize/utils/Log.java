// Stand-in for Umeng's sign-in/share SDK: its log switch.
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG = true;
}
