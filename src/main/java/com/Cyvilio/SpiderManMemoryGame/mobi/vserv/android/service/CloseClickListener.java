package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import android.content.DialogInterface;

/**
 * Close of the "Data Connection Unavailable" dialog: leaves the app.
 */
class CloseClickListener implements DialogInterface.OnClickListener
{
	private final VservServiceManager manager;

	CloseClickListener(VservServiceManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Either button ends the activity; which is not read.
		manager.finish();
	}
}
