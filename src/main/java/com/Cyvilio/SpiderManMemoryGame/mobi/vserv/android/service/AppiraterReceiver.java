package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ijsbrandslob.appirater.LocalBroadcastManager;

/**
 * Told by the rating prompt that it is done: unregisters itself and closes the activity.
 */
class AppiraterReceiver extends BroadcastReceiver
{
	private final VservServiceManager manager;

	AppiraterReceiver(VservServiceManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Unregistered before finishing, so it does not outlive the activity it holds.
		LocalBroadcastManager.getInstance(manager).unregisterReceiver(this);
		manager.finish();
	}
}
