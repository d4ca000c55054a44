package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads;

import mobi.vserv.android.AdService;

/**
 * One ad as the ad service answered it.
 */
public class VservAd
{
	/**
	 * Never null: request returns null instead of an ad without text.
	 */
	final String text;
	final AdOrientation orientation;

	private VservAd(String text, AdOrientation orientation)
	{
		this.text = text;
		this.orientation = orientation;
	}

	/**
	 * Asks the ad service for an ad; null when it has none (no fill).
	 */
	static VservAd request(String zoneId, AdOrientation orientation)
	{
		// A null orientation is sent as null rather than as a name.
		String text = AdService.requestAd(zoneId,
				orientation == null ? null : orientation.name());
		return text == null ? null : new VservAd(text, orientation);
	}
}
