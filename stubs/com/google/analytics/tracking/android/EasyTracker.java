package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics v3's EasyTracker, which can't be had here: keeps whether an
 * activity is being tracked.
 */
public class EasyTracker
{
	private static final EasyTracker instance = new EasyTracker();
	public boolean tracking;

	public static EasyTracker getInstance(Context context)
	{
		return instance;
	}

	public void activityStart(Activity activity)
	{
		tracking = true;
	}

	public void activityStop(Activity activity)
	{
		tracking = false;
	}
}
