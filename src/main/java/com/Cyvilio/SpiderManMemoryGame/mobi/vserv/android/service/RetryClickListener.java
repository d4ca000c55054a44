package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Retry of the "Data Connection Unavailable" dialog: the ad flow with a network, else the dialog
 * again.
 */
class RetryClickListener implements DialogInterface.OnClickListener
{
	private final VservServiceManager manager;
	private final AlertDialog.Builder builder;

	RetryClickListener(VservServiceManager manager, AlertDialog.Builder builder)
	{
		this.manager = manager;
		this.builder = builder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (manager.isNetworkAvailable())
			manager.runAdFlow();
		else
			builder.show();
	}
}
