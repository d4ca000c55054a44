package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import net.hockeyapp.android.CrashManagerListener;

/**
 * Sends crash reports without asking, since a dialog would stop the ad flow.
 */
class CrashReportListener extends CrashManagerListener
{
	/**
	 * The manager is taken but not kept.
	 */
	CrashReportListener(VservServiceManager manager)
	{
	}

	@Override
	public boolean shouldAutoUploadCrashes()
	{
		return true;
	}
}
