package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppsFlyer's SDK, which can't be had here: keeps the developer key of each tracking
 * sent.
 */
public class AppsFlyerLib
{
	public static final List<String> keys = new ArrayList<String>();
	private static String appsFlyerKey;

	public static void setAppsFlyerKey(String key)
	{
		appsFlyerKey = key;
	}

	public static void sendTracking(Context context)
	{
		keys.add(appsFlyerKey);
	}
}
