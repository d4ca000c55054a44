package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Flurry's analytics SDK, which can't be had here: keeps the key of each session
 * started and whether one is open.
 */
public final class FlurryAgent
{
	public static final List<String> keys = new ArrayList<String>();
	public static boolean sessionOpen;

	public static void onStartSession(Context context, String apiKey)
	{
		keys.add(apiKey);
		sessionOpen = true;
	}

	public static void onEndSession(Context context)
	{
		sessionOpen = false;
	}
}
