/*
 * Drives VservServiceManager through whole sessions with Robolectric and checks which screens it
 * starts and when it finishes. Flow's launch rebuilds the activity, overwrites config keys and
 * reruns the start phase. closeAd plays the user closing the ad screen started for request 888,
 * and nextStarted names the activity started next, compared with GAME or AD. Each test reads the
 * zone requests AdService logs in adRequests. Shared preferences persist across launches within
 * one test, so counters and stored server config build up.
 */
package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.closeAd;
import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.find;
import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.launch;
import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.telephony.TelephonyManager;

import com.Cyvilio.SpiderManMemoryGame.SpiderManMemoryGame;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.VservController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import mobi.vserv.android.AdService;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest
{
	private static final String GAME = SpiderManMemoryGame.class.getName(), AD = VservController.class.getName();

	/**
	 * AdService keeps its request log and session answer in static fields, so both are emptied
	 * before each test to keep counts from leaking between tests.
	 */
	@Before
	public void clearAdService()
	{
		AdService.adRequests.clear();
		AdService.sessionConfig.clear();
	}

	@Test
	public void defaultFlowShowsStartAdThenGameThenCachedExitAdThenFinishes()
	{
		ActivityController<VservServiceManager> controller = Robolectric.buildActivity(VservServiceManager.class).setup();
		VservServiceManager manager = controller.get();
		// closeAd checks the start ad was launched for 888, pauses the manager and hands back a
		// cancelled result, as closing the ad screen would; it returns the ad's intent for
		// building that screen.
		Intent startAd = closeAd(controller);
		// The start ad, and the exit ad fetched to be cached.
		assertEquals(Arrays.asList("YOUR_ZONE_ID", "YOUR_ZONE_ID"), AdService.adRequests);

		// Built from the same intent, the ad screen shows the adText extra and a Close button, and
		// pressing Close finishes it.
		VservController screen = Robolectric.buildActivity(VservController.class, startAd).setup().get();
		assertNotNull(find(screen, "Ad for zone YOUR_ZONE_ID"));
		find(screen, "Close").performClick();
		assertTrue(screen.isFinishing());

		controller.resume();
		assertEquals(GAME, nextStarted(manager));
		// Pausing and resuming stands for returning from the game; the exit ad comes from the
		// cache, so the request count stays at two.
		controller.pause().resume();
		closeAd(controller);
		assertEquals(2, AdService.adRequests.size());
		assertTrue(manager.isFinishing());
	}

	@Test
	public void startAfterCountSkipsTheFirstSessions()
	{
		// With startAfterCount_start "2" the first two launches go straight to the game and only
		// the third shows the start ad, so the count carries over between launches.
		assertEquals(GAME, nextStarted(launch("startAfterCount_start", "2").get()));
		assertEquals(GAME, nextStarted(launch("startAfterCount_start", "2").get()));
		assertEquals(AD, nextStarted(launch("startAfterCount_start", "2").get()));
	}

	@Test
	public void preferenceFlagBlocksAdsWhenItMatches()
	{
		// Config pairs that configure applies two at a time: the int "paid" in preferences "game"
		// is compared with 1.
		String[] flag = { "preferenceName_start", "game", "flagName_start", "paid", "flagDataType_start", "int",
				"flagValueToCompare_start", "1", "showAdsOnNoFlags_start", "false" };
		Context app = RuntimeEnvironment.getApplication();
		// No flag stored: showAdsOnNoFlags "false" blocks.
		assertEquals(GAME, nextStarted(launch(flag).get()));
		app.getSharedPreferences("game", 0).edit().putInt("paid", 0).commit();
		// A stored 0 differs from 1, so ads show; a stored 1 matches and blocks them.
		assertEquals(AD, nextStarted(launch(flag).get()));
		app.getSharedPreferences("game", 0).edit().putInt("paid", 1).commit();
		assertEquals(GAME, nextStarted(launch(flag).get()));
	}

	@Test
	public void excludedOperatorGetsNoAd()
	{
		// Operator "40410" has country code 404: listed in "310,404" it blocks the ad, absent from
		// "310,405" it does not.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("40410");
		assertEquals(GAME, nextStarted(launch("mccExclusionList_start", "310,404").get()));
		assertEquals(AD, nextStarted(launch("mccExclusionList_start", "310,405").get()));
	}

	@Test
	public void adsOffInTheStoredServerConfigGoStraightToGameAndOut()
	{
		// The first launch supplies a context; running SessionStartThread synchronously stores
		// "117" false in get_config_prefrence before the second launch reads it.
		VservServiceManager first = launch().get();
		AdService.sessionConfig.putBoolean("117", false);
		new SessionStartThread(first).run();

		ActivityController<VservServiceManager> controller = launch();
		assertEquals(GAME, nextStarted(controller.get()));
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
		// The count stays at the first launch's two, start ad and cached exit ad, so the ads-off
		// session adds no request, even at exit.
		assertEquals(Collections.nCopies(2, "YOUR_ZONE_ID"), AdService.adRequests);
	}

	@Test
	public void storedAdPositionChoosesStartOnlyOrExitOnly()
	{
		SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("get_config_prefrence", 0);
		// adposition 1 is start only: one request, no cached exit ad, and the manager finishes
		// right after starting the game.
		config.edit().putInt("adposition", 1).commit();
		ActivityController<VservServiceManager> startOnly = launch();
		closeAd(startOnly);
		assertEquals(GAME, nextStarted(startOnly.get()));
		assertTrue(startOnly.get().isFinishing());
		assertEquals(1, AdService.adRequests.size());

		// adposition 2 is exit only: the game starts without a start ad, and the ad screen comes
		// on returning from it.
		config.edit().putInt("adposition", 2).commit();
		ActivityController<VservServiceManager> exitOnly = launch();
		assertEquals(GAME, nextStarted(exitOnly.get()));
		exitOnly.pause().resume();
		closeAd(exitOnly);
		assertTrue(exitOnly.get().isFinishing());
	}

	@Test
	public void differingEndOrientationGetsTheExitAdThroughGetAd()
	{
		// A landscape END orientation means no exit ad is cached (one request); at exit the ad
		// comes through getAd and lands in the manager's ad field.
		ActivityController<VservServiceManager> controller = launch("screenOrientation_end", "landscape");
		closeAd(controller);
		assertEquals(1, AdService.adRequests.size());
		controller.resume();
		assertEquals(GAME, nextStarted(controller.get()));
		controller.pause().resume();
		assertNotNull(controller.get().ad);
		Intent exitAd = closeAd(controller);
		// The exit ad screen fixes landscape from the orientation extra.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				Robolectric.buildActivity(VservController.class, exitAd).setup().get().getRequestedOrientation());
		assertTrue(controller.get().isFinishing());

		// No fill: the ad screen closes at once, and at exit the flow ends without one.
		controller = launch("screenOrientation_end", "portrait", "zoneId", "");
		// The ad screen built from that intent has no adText, so it finishes in onCreate.
		assertTrue(Robolectric.buildActivity(VservController.class, closeAd(controller)).setup().get().isFinishing());
		controller.resume();
		assertEquals(GAME, nextStarted(controller.get()));
		controller.pause().resume();
		// Without an exit ad the manager finishes on its return from the game.
		assertTrue(controller.get().isFinishing());
	}
}
