package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads;

import android.app.Activity;
import android.content.Context;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows ads on the ad screen for one activity, and keeps the ad it caches for a later slot.
 */
public class VservManager
{
	/**
	 * Receives what getAd's request brought: an ad, or null when the ad service had none.
	 */
	public interface AdCallback
	{
		void onAdResult(VservAd ad);
	}

	// One manager per activity, so what it caches lasts from the start ad to the exit ad.
	private static final Map<Context, VservManager> managers = new HashMap<Context, VservManager>();

	private final Activity activity;
	private final Map<AdPosition, VservAd> cache = new EnumMap<AdPosition, VservAd>(AdPosition.class);
	/**
	 * showAt starts at START; a null cacheFor means nothing is to be cached.
	 */
	private AdPosition showAt = AdPosition.START, cacheFor;

	private VservManager(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Keyed by the context itself, which must be an Activity or the cast throws; entries stay
	 * until release.
	 */
	public static VservManager getInstance(Context context)
	{
		VservManager manager = managers.get(context);
		if (manager == null)
		{
			manager = new VservManager((Activity) context);
			managers.put(context, manager);
		}
		return manager;
	}

	public static void release(Context context)
	{
		managers.remove(context);
	}

	public void setCacheNextAd(boolean cacheNextAd)
	{
		// With no position given, caches for the slot shown at now.
		setCacheNextAd(cacheNextAd, showAt);
	}

	public void setCacheNextAd(boolean cacheNextAd, AdPosition position)
	{
		cacheFor = cacheNextAd ? position : null;
	}

	public void setShowAt(AdPosition position)
	{
		showAt = position;
	}

	public void displayAd(String zoneId)
	{
		displayAd(zoneId, null);
	}

	/**
	 * Shows the ad cached for the current slot, else a freshly requested one; then, if asked to,
	 * fetches and keeps the next ad for the slot named.
	 */
	public void displayAd(String zoneId, AdOrientation orientation)
	{
		// A cached ad is used once: removing it empties the slot.
		VservAd ad = cache.remove(showAt);
		if (ad == null)
			ad = VservAd.request(zoneId, orientation);
		if (cacheFor != null)
		{
			// A null is stored on no fill; that slot then requests afresh when next shown.
			cache.put(cacheFor, VservAd.request(zoneId, orientation));
			// Caching is one-shot and must be asked for again before the next display.
			cacheFor = null;
		}
		VservController.show(activity, ad);
	}

	public void getAd(String zoneId, AdOrientation orientation, AdCallback callback)
	{
		// Calls back at once, on the caller's thread.
		callback.onAdResult(VservAd.request(zoneId, orientation));
	}
}
