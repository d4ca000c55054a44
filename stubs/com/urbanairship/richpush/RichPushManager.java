package com.urbanairship.richpush;

/**
 * Stand-in for Urban Airship's RichPushManager, which can't be had here: keeps the JavaScript
 * interface that rich pushes would get.
 */
public class RichPushManager
{
	public static Class<?> javascriptInterface;
	public static String javascriptName;

	public static void setJavascriptInterface(Class<?> jsInterface, String name)
	{
		javascriptInterface = jsInterface;
		javascriptName = name;
	}
}
