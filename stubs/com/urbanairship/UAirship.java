package com.urbanairship;

import android.app.Application;

/**
 * Stand-in for Urban Airship's push service, which can't be had here: keeps the options it took
 * off with.
 */
public class UAirship
{
	public static AirshipConfigOptions options;

	public static void takeOff(Application application, AirshipConfigOptions airshipConfigOptions)
	{
		options = airshipConfigOptions;
	}
}
