package com.mobileapptracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for HasOffers' MobileAppTracker, which can't be had here: keeps the advertiser id of
 * each install tracked.
 */
public class MobileAppTracker
{
	public static final List<String> keys = new ArrayList<String>();
	private final String advertiserId;

	public MobileAppTracker(Context context, String advertiserId, String conversionKey)
	{
		this.advertiserId = advertiserId;
	}

	public void trackInstall()
	{
		keys.add(advertiserId);
	}
}
