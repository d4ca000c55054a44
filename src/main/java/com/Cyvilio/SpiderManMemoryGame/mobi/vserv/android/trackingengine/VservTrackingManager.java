package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.trackingengine;

import android.content.Context;
import android.content.SharedPreferences;

import mobi.vserv.android.AdService;

/**
 * Reports this install to the ad service once, remembering in its preferences that it did.
 */
public class VservTrackingManager
{
	public static void process(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("vserv_tracking", Context.MODE_PRIVATE);
		// The flag is set only after reportInstall returns; a throw leaves it unset, so the next
		// call reports again.
		if (!prefs.getBoolean("installReported", false))
		{
			AdService.reportInstall(context.getPackageName());
			prefs.edit().putBoolean("installReported", true).commit();
		}
	}
}
