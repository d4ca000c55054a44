/*
 * Runs VservServiceManager under Robolectric with every tracker switched on. It then checks,
 * through the stubs' static records, that each tracker started once with its own key and that the
 * crash and push setup took place. Finally it checks that sessions close when the activity
 * finishes and that tracking ends when it stops.
 */
package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.exitWithAdsOff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.apsalar.sdk.Apsalar;
import com.appsflyer.AppsFlyerLib;
import com.bugsense.trace.BugSenseHandler;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.mobileapptracker.MobileAppTracker;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import mobi.vserv.android.AdService;
import mobi.vserv.android.urbanAirship.IntentReceiver;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest
{
	@Test
	public void enabledTrackersStartOnceWithTheirKeysAndEndAtExit()
	{
		// The stubs keep their records in static lists that may outlive one test, so they are
		// emptied first; otherwise the one-element assertions below would see earlier keys.
		for (List<String> keys : List.of(FlurryAgent.keys, Crittercism.keys, BugSenseHandler.keys, Apsalar.keys,
				MobileAppTracker.keys, AppsFlyerLib.keys, AdService.installs))
			keys.clear();
		// The arguments read as name and value pairs; each tracker is switched on with a short
		// distinct key, so each assertion ties one key to one tracker.
		ActivityController<VservServiceManager> controller = exitWithAdsOff("flurry", "true", "flurryKey", "fk",
				"critercism", "true", "critercismKey", "ck", "bugsense", "true", "bugsenseKey", "bk",
				"apsalar", "true", "apsalarKey", "ak", "hockeyapp", "true", "hockeyappKey", "hk",
				"vservTracking", "true", "hasOffers", "true", "advertiserId", "adv", "appsFlyer", "true",
				"developerKey", "dev", "urbanAirShip", "true", "urbanAirShipAppKey", "uk",
				"googleanalytics", "true");
		assertEquals(List.of("fk"), FlurryAgent.keys);
		assertEquals(List.of("ck"), Crittercism.keys);
		assertEquals(List.of("bk"), BugSenseHandler.keys);
		assertEquals(List.of("ak"), Apsalar.keys);
		assertEquals(List.of("adv"), MobileAppTracker.keys);
		assertEquals(List.of("dev"), AppsFlyerLib.keys);
		assertEquals(List.of("com.Cyvilio.SpiderManMemoryGame"), AdService.installs);
		// The private listener field of the default handler is read by reflection and must hold a
		// CrashReportListener.
		assertTrue(ReflectionHelpers.getField(Thread.getDefaultUncaughtExceptionHandler(), "listener")
				instanceof CrashReportListener);
		assertEquals("uk", UAirship.options.developmentAppKey);
		assertEquals(IntentReceiver.class, PushManager.shared().intentReceiver);
		assertEquals("urbanairship", RichPushManager.javascriptName);
		assertTrue(EasyTracker.getInstance(null).tracking);

		// Exiting finishes the activity, and both session-based trackers must already be closed
		// before any pause or stop.
		assertTrue(controller.get().isFinishing());
		assertFalse(FlurryAgent.sessionOpen);
		assertFalse(BugSenseHandler.sessionOpen);
		// Google Analytics tracking is expected to end on stop, not on finish, so the activity is
		// driven through pause and stop before the check.
		controller.pause().stop();
		assertFalse(EasyTracker.getInstance(null).tracking);

		// The install is reported once; a restored activity ends no Flurry session it did not start.
		FlurryAgent.sessionOpen = true;
		ActivityController<VservServiceManager> restored = Robolectric.buildActivity(VservServiceManager.class)
				.create(new Bundle());
		// The config is filled by hand after create, with only Flurry and install tracking on.
		restored.get().vservConfigBundle.putString("flurry", "true");
		restored.get().vservConfigBundle.putString("vservTracking", "true");
		restored.get().showPromotions();
		restored.get().finish();
		// The test set sessionOpen above, not this activity, so finishing must leave it true.
		assertTrue(FlurryAgent.sessionOpen);
		assertEquals(List.of("com.Cyvilio.SpiderManMemoryGame"), AdService.installs);
	}
}
