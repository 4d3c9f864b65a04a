// Stand-in for the Renren SDK's shared state (a sign-in service, not rebuilt).
package com.renren.utils;

public class Util {
	public static String code = "";
	public static String SESSION_KEY;
	public static String userid;
}
