package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import mobi.vserv.android.AdService;

/**
 * Reports the session start to the ad service and stores the config its answer carries, which
 * initTrackers reads: "117" (ads on) and "adposition" (1, 2 or 3).
 */
class SessionStartThread extends Thread
{
	private final VservServiceManager manager;

	SessionStartThread(VservServiceManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		Bundle answer = AdService.startSession(manager.getPackageName());
		SharedPreferences.Editor editor = manager.getSharedPreferences(
				"get_config_prefrence", Context.MODE_PRIVATE).edit();
		// Only keys the answer carries are written; absent ones keep their stored value.
		if (answer.containsKey("117"))
			editor.putBoolean("117", answer.getBoolean("117"));
		if (answer.containsKey("adposition"))
			editor.putInt("adposition", answer.getInt("adposition"));
		// commit writes synchronously, so the config is stored once run returns.
		editor.commit();
	}
}
