package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.VservController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Drives VservServiceManager as Android would, for the tests.
 */
final class Flow
{
	/**
	 * Creates the activity and changes its config.
	 */
	static ActivityController<VservServiceManager> configure(String... config)
	{
		ActivityController<VservServiceManager> controller = Robolectric.buildActivity(VservServiceManager.class).create();
		// Key and value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < config.length; i += 2)
			controller.get().vservConfigBundle.putString(config[i], config[i + 1]);
		return controller;
	}

	/**
	 * Creates the activity, changes its config, runs the start phase again through
	 * showPromotions() and resumes it.
	 */
	static ActivityController<VservServiceManager> launch(String... config)
	{
		ActivityController<VservServiceManager> controller = configure(config);
		controller.get().showPromotions();
		return controller.start().resume();
	}

	/**
	 * A session with ads turned off by the stored server config, run on to its exit.
	 */
	static ActivityController<VservServiceManager> exitWithAdsOff(String... config)
	{
		// Stored in the app's preferences, so it holds for later launches in the same test too.
		RuntimeEnvironment.getApplication().getSharedPreferences("get_config_prefrence", 0).edit()
				.putBoolean("117", false).commit();
		ActivityController<VservServiceManager> controller = launch(config);
		// Pause and resume stand for coming back from the game, reaching the exit step.
		return controller.pause().resume();
	}

	/**
	 * The ad screen started for 888, closed: pauses the activity and hands the result back.
	 */
	static Intent closeAd(ActivityController<VservServiceManager> controller)
	{
		// Takes the oldest pending start-for-result and checks it is the ad screen for 888.
		ShadowActivity.IntentForResult ad = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(VservController.class.getName(), ad.intent.getComponent().getClassName());
		assertEquals(888, ad.requestCode);
		// Paused before the result, as Android delivers it before onResume; the caller resumes.
		controller.pause();
		// Always RESULT_CANCELED, as a Close press leaves it.
		shadowOf(controller.get()).receiveResult(ad.intent, Activity.RESULT_CANCELED, null);
		return ad.intent;
	}

	static String nextStarted(Activity activity)
	{
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static View find(Activity activity, String text)
	{
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		// First view whose text contains the given text, ignoring case, or null.
		return views.isEmpty() ? null : views.get(0);
	}
}
