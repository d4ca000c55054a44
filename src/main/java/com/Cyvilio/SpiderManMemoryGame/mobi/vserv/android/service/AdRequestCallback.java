package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.VservAd;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.VservController;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.VservManager;

/**
 * Receives the exit ad requested for a differing end orientation: shows it for 888, or without
 * one goes on as after a closed exit ad.
 */
class AdRequestCallback implements VservManager.AdCallback
{
	private final VservServiceManager manager;

	AdRequestCallback(VservServiceManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onAdResult(VservAd ad)
	{
		// No fill skips the ad and goes on to the rating step.
		if (ad != null)
		{
			// Kept on the manager, which then shows it for request 888.
			manager.ad = ad;
			VservController.show(manager, ad);
		} else
			manager.processAppirater();
	}
}
