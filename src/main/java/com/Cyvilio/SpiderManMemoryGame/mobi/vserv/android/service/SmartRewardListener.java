package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import mobi.vserv.android.SmartRewardManager;

/**
 * When the reward flow ends, lets onResume go on and starts the promotions.
 */
class SmartRewardListener implements SmartRewardManager.Listener
{
	private final VservServiceManager manager;

	SmartRewardListener(VservServiceManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onRewardFlowFinished()
	{
		// Set before showPromotions, so onResume can go on.
		manager.rewardGranted = true;
		manager.showPromotions();
	}
}
