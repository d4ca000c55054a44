package com.bugsense.trace;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BugSense's crash SDK, which can't be had here: keeps the key of each session
 * started and whether one is open.
 */
public final class BugSenseHandler
{
	public static final List<String> keys = new ArrayList<String>();
	public static boolean sessionOpen;

	public static void initAndStartSession(Context context, String apiKey)
	{
		keys.add(apiKey);
		sessionOpen = true;
	}

	public static void closeSession(Context context)
	{
		sessionOpen = false;
	}
}
