/*
 * Forwards registrations and broadcasts to the support library's manager; getInstance builds a new
 * wrapper each call.
 */
package com.ijsbrandslob.appirater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Replacement for Appirater's LocalBroadcastManager (no served package): hands on to the support
 * library's.
 */
public class LocalBroadcastManager
{
	private final android.support.v4.content.LocalBroadcastManager manager;

	private LocalBroadcastManager(Context context)
	{
		manager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
	}

	public static LocalBroadcastManager getInstance(Context context)
	{
		return new LocalBroadcastManager(context);
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		manager.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver)
	{
		manager.unregisterReceiver(receiver);
	}

	public boolean sendBroadcast(Intent intent)
	{
		return manager.sendBroadcast(intent);
	}
}
