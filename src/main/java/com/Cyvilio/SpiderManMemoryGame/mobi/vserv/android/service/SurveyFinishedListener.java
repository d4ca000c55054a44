package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import com.apptentive.android.sdk.Apptentive;

/**
 * When the survey ends, goes on to the rating step.
 */
class SurveyFinishedListener implements Apptentive.OnSurveyFinishedListener
{
	private final VservServiceManager manager;

	SurveyFinishedListener(VservServiceManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onSurveyFinished()
	{
		// Goes on whatever the survey's outcome; it is not read.
		manager.processAppirater();
	}
}
