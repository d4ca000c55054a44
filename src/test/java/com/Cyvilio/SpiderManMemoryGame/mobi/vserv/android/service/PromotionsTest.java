/*
 * Runs the purchase and donation screens end to end. Each helper turns a switch on by reflection,
 * calls showPromotions, checks the request code of the activity started for result and builds that
 * screen from its intent. InAppBilling.paid holds the product ids the tests mark as bought; it is
 * cleared before each test. Preferences kept between launches of one test carry the trial and
 * donation counters, and returnResult passes a finished screen's result back to the manager as
 * Android would.
 */
package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.configure;
import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.find;
import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.VservController;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.donate.DonationActivity;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.tryAndBuy.TryAndBuyManagerActivity;
import com.android.vending.billing.InAppBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The try-and-buy and donation screens, started with the extras that showPromotions and
 * showDonation put; the switch that the config leaves off is turned on in the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest
{
	/**
	 * One day in milliseconds, 86,400,000, used to back-date firstUsedTime.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Before
	public void unpaid()
	{
		InAppBilling.paid.clear();
	}

	private static Activity promoted(VservServiceManager manager, String enabled, int requestCode, Class<? extends Activity> screen)
	{
		ReflectionHelpers.setField(manager, enabled, true);
		manager.showPromotions();
		ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
		// Null means the manager started nothing for result, so the screen was skipped.
		if (started == null)
			return null;
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	private static TryAndBuyManagerActivity tryAndBuy(VservServiceManager manager)
	{
		return (TryAndBuyManagerActivity) promoted(manager, "tryAndBuyEnabled", 999, TryAndBuyManagerActivity.class);
	}

	private static DonationActivity donation(String... config)
	{
		return (DonationActivity) promoted(configure(config).get(), "donateEnabled", 777, DonationActivity.class);
	}

	private static void assertAllowedToPlay(Activity screen)
	{
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isAllowedToPlay", false));
	}

	private static void returnResult(VservServiceManager manager, Activity screen)
	{
		shadowOf(manager).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	@Test
	public void freeSessionsRunOutToABuyScreenThatOnlyAPaidPurchasePasses()
	{
		String[] config = { "freeSessions", "2", "showBuySceenForFreeTrial", "false", "productId", "full" };
		// freeSessions 2 lets two launches play straight through, each adding a session in
		// vserv_tryAndBuy; the third finds 2 not below 2 and shows the buy screen.
		assertAllowedToPlay(tryAndBuy(configure(config).get()));
		assertAllowedToPlay(tryAndBuy(configure(config).get()));

		TryAndBuyManagerActivity screen = tryAndBuy(configure(config).get());
		assertNotNull(find(screen, "Thank you for trying the app"));
		// The trial is over, so the screen has no Try button and only Buy is offered.
		assertNull(find(screen, "Try the App"));
		find(screen, "Buy the App").performClick();
		// Nothing is paid, so the purchase fails and the screen stays open with its status text.
		assertFalse(screen.isFinishing());
		assertNotNull(find(screen, "did not go through"));

		InAppBilling.paid.add("full");
		find(screen, "Buy the App").performClick();
		assertAllowedToPlay(screen);
		// Once the product is owned, a later launch passes at once without counting a session.
		assertAllowedToPlay(tryAndBuy(configure(config).get()));
	}

	@Test
	public void playingTheTrialGoesOnToTheAdsAndLeavingClosesTheApp()
	{
		ActivityController<VservServiceManager> controller = configure("freeSessions", "1");
		TryAndBuyManagerActivity screen = tryAndBuy(controller.get());
		// With freeSessions 1 the trial still lasts and the buy screen is shown, so Try plays the
		// one free session.
		find(screen, "Try the App").performClick();
		assertAllowedToPlay(screen);
		// Handing back RESULT_OK lets the next resume go on to the ad screen.
		returnResult(controller.get(), screen);
		controller.start().resume();
		assertEquals(VservController.class.getName(), nextStarted(controller.get()));

		VservServiceManager manager = configure("freeSessions", "1").get();
		screen = tryAndBuy(manager);
		// The one session is used, so there is no Try button; Back keeps the RESULT_CANCELED set
		// in onCreate, and the manager finishes on that result.
		assertNull(find(screen, "Try the App"));
		screen.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		returnResult(manager, screen);
		assertTrue(manager.isFinishing());
	}

	@Test
	public void unpaidDonationStoresNothingAndTheBoxStopsTheScreen()
	{
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("vserv_donatePrefernce", 0);
		DonationActivity screen = donation("donateProductId", "tip");
		find(screen, "Donate to the Developer").performClick();
		assertFalse(screen.isFinishing());
		assertNotNull(find(screen, "did not go through"));
		// A failed donation stores nothing.
		assertFalse(prefs.contains("isDonated"));

		((CheckBox) find(screen, "Don't show this screen again")).setChecked(true);
		find(screen, "Continue to the App").performClick();
		assertTrue(screen.isFinishing());
		// The checked box stored dontShowDonateScreenAgain, so the next launch starts no donation
		// screen.
		assertNull(donation("donateProductId", "tip"));
	}

	@Test
	public void donationWaitsForSessionsAndDaysAndStopsAfterItsCount()
	{
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("vserv_donatePrefernce", 0);
		// donateSessionsCount 2: the first two launches start nothing and the third shows the
		// screen.
		assertNull(donation("donateSessionsCount", "2"));
		assertNull(donation("donateSessionsCount", "2"));
		assertNotNull(donation("donateSessionsCount", "2"));

		// clear also drops the session count; back-dating the first use by 29 days stays under
		// donateDaysCount 30, while 31 days passes it.
		prefs.edit().clear().putLong("firstUsedTime", System.currentTimeMillis() - 29 * DAY).commit();
		assertNull(donation("donateDaysCount", "30"));
		prefs.edit().putLong("firstUsedTime", System.currentTimeMillis() - 31 * DAY).commit();
		assertNotNull(donation("donateDaysCount", "30"));

		prefs.edit().clear().commit();
		// donateStopAfterCount 1: the screen shows once and is skipped on the next launch.
		assertNotNull(donation("donateStopAfterCount", "1"));
		assertNull(donation("donateStopAfterCount", "1"));
	}
}
