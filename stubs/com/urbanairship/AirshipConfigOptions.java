package com.urbanairship;

import android.content.Context;

/**
 * Stand-in for Urban Airship's config options, which can't be had here: the fields the app sets.
 */
public class AirshipConfigOptions
{
	public String gcmSender, developmentAppKey, developmentAppSecret, productionAppKey,
			productionAppSecret, transport;
	public boolean inProduction, richPushEnabled;

	public static AirshipConfigOptions loadDefaultOptions(Context context)
	{
		return new AirshipConfigOptions();
	}
}
