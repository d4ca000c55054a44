/*
 * Runs as a gate activity around the game, before launch and after exit. onCreate fills
 * vservConfigBundle with string settings. It then hands off to a smart-reward flow or to
 * showPromotions, which may open a try-and-buy or donation screen before initTrackers starts the
 * analytics and crash libraries and resolves the ad placement flags. Each onResume calls runAdFlow
 * once every pending screen has returned; the phase field decides what happens. In "start" it
 * shows a start ad or switches to "end" and launches the game. In "end" it shows an exit ad, a
 * survey or a rating prompt, then finishes.
 */
package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;

import com.Cyvilio.SpiderManMemoryGame.SpiderManMemoryGame;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.AdOrientation;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.AdPosition;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.VservAd;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.VservController;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.VservManager;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.donate.DonationActivity;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.trackingengine.VservTrackingManager;
import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.tryAndBuy.TryAndBuyManagerActivity;
import com.appsflyer.AppsFlyerLib;
import com.apptentive.android.sdk.Apptentive;
import com.apsalar.sdk.Apsalar;
import com.bugsense.trace.BugSenseHandler;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.ijsbrandslob.appirater.Appirater;
import com.ijsbrandslob.appirater.LocalBroadcastManager;
import com.mobileapptracker.MobileAppTracker;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushManager;
import com.urbanairship.richpush.RichPushMessageJavaScript;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import mobi.vserv.android.SmartRewardManager;
import mobi.vserv.android.urbanAirship.IntentReceiver;

import net.hockeyapp.android.CrashManager;

import org.json.JSONObject;

public class VservServiceManager extends Activity
{
	/**
	 * Every value is stored as a String, including flags and counts; flags are read with
	 * Boolean.parseBoolean, so anything other than "true" in any letter case counts as false.
	 */
	public Bundle vservConfigBundle;
	VservController controller;
	VservAd ad;
	/**
	 * vserv turns the ad flow on and off; initTrackers recomputes it and the two placement flags
	 * from stored preferences or from the bundle.
	 */
	public boolean vserv, showAdOnlyAtStart = false, showAdOnlyAtExit = false;
	/**
	 * All of these except tryAndBuy, donate and smartReward are parsed in initTrackers, so they
	 * stay false until it has run.
	 */
	private boolean flurryEnabled = false, appiraterEnabled = false,
			crittercismEnabled = false, hockeyAppEnabled = false,
			apsalarEnabled = false, googleAnalyticsEnabled = false, bugSenseEnabled = false,
			tryAndBuyEnabled = false, donateEnabled = false, vservTrackingEnabled = false, 
			hasOffersEnabled = false, appsFlyerEnabled = false, urbanAirShipEnabled = false, apptentiveEnabled=false, smartRewardEnabled=false;
	/**
	 * Set before the survey call so the survey is attempted at most once per instance, even if
	 * that call throws.
	 */
	private boolean surveyShown = false;
	/**
	 * True when the exit phase has work to do; it keeps this activity alive after the start ad so
	 * the later exit branch can run.
	 */
	private boolean exitWorkPending = false;
	/**
	 * Holds "start" until the game is launched, then "end". A restored instance starts directly in
	 * "end". Almost every method branches on it.
	 */
	private String phase = "start";
	/**
	 * Each flag is cleared when its screen or ad is opened and set when it returns. onResume waits
	 * on the returned flags, and runAdFlow uses the dismissed flags so an ad is not shown twice.
	 */
	private boolean startAdDismissed = false, endAdDismissed = false, restoredFromState = false, tryAndBuyReturned = false, donateReturned = false;
	Context host;
	private Context context;
	/**
	 * onResume does nothing while smart reward is enabled and this is still false.
	 */
	boolean rewardGranted = false;
	private SmartRewardManager smartRewardManager;

	// XORs the text with the key, repeating the key as needed
	private static String xorWithKey(String cryptoText, String cryptoKey)
	{
		// A null text gives null, so a failed decode passes straight through. The key must be
		// non-empty because the index is taken modulo its length; for a 5-char text and a 3-char
		// key, key positions 0,1,2,0,1 are used.
		if (cryptoText != null)
		{
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < cryptoText.length(); i++)
			{
				// XOR with the same key is its own inverse, so running the result through again
				// with the same key restores the input.
				buff.append((char) (cryptoText.charAt(i) ^ cryptoKey.charAt(i
						% cryptoKey.length())));
			}
			return (buff.toString());
		} else
			return null;
	}

	/**
	 * Called from onResume whenever the gate there passes, so it runs again each time this
	 * activity comes back to the front; the phase and dismissed flags make each call pick the next
	 * step.
	 */
	final void runAdFlow()
	{
		if (phase.equals("start"))
		{
			// Shows the start ad only when ads are on, placement is not exit-only, the start ad
			// has not already been dismissed, and the count, block-flag and MCC checks in
			// shouldShowAd pass.
			if (vserv && !showAdOnlyAtExit && startAdDismissed == false
					&& shouldShowAd())
			{
				VservManager manager = VservManager.getInstance(this);

				// When the two orientations differ, caching of the END ad is turned off. When they
				// match, caching is off only if no exit ad is wanted, and otherwise the END ad is
				// cached.
				if (!vservConfigBundle.getString("screenOrientation_start")
						.equals(vservConfigBundle
								.getString("screenOrientation_end")))
				{
					manager.setCacheNextAd(false, AdPosition.END);
				} else if (showAdOnlyAtStart)
				{
					manager.setCacheNextAd(false);
				} else
				{
					manager.setCacheNextAd(true, AdPosition.END);
				}

				manager.setShowAt(AdPosition.START);

				// Only the exact strings "landscape" and "portrait" select a fixed orientation;
				// any other value, such as the default "App Based", uses the overload without one.
				if (vservConfigBundle.getString("screenOrientation_start")
						.equals("landscape"))
				{
					manager.displayAd(vservConfigBundle.getString("zoneId"),
							AdOrientation.LANDSCAPE);
				} else if (vservConfigBundle
						.getString("screenOrientation_start").equals("portrait"))
				{
					manager.displayAd(vservConfigBundle.getString("zoneId"),
							AdOrientation.PORTRAIT);
				} else
				{

					manager.displayAd(vservConfigBundle.getString("zoneId"));
				}
			} else
			{
				// The phase flips before launching, so when the game returns to this activity the
				// next onResume takes the exit branch instead of showing a start ad again.
				phase = "end";

				launchGame();
			}
		} else if (phase.equals("end"))
		{
			// Mirrors the start check, but the exit ad is skipped when placement is start-only or
			// it was already dismissed.
			if (vserv && !showAdOnlyAtStart && !endAdDismissed
					&& shouldShowAd())
			{
				VservManager manager = VservManager.getInstance(this);

				manager.setShowAt(AdPosition.END);

				// With matching orientations the ad is displayed directly; otherwise it is
				// requested through getAd with a callback, and the orientation is passed as null
				// when the end value is neither "landscape" nor "portrait".
				if (vservConfigBundle.getString("screenOrientation_start")
						.equals(vservConfigBundle
								.getString("screenOrientation_end")))
				{
					if (vservConfigBundle.getString("screenOrientation_end")
							.equals("landscape"))
					{
						manager.displayAd(vservConfigBundle.getString("zoneId"),
								AdOrientation.LANDSCAPE);
					} else if (vservConfigBundle.getString(
							"screenOrientation_end").equals("portrait"))
					{
						manager.displayAd(vservConfigBundle.getString("zoneId"),
								AdOrientation.PORTRAIT);
					} else
					{
						manager.displayAd(vservConfigBundle.getString("zoneId"));
					}
				} else
				{
					AdOrientation orientation = null;

					if (vservConfigBundle.getString("screenOrientation_end")
							.equals("landscape"))
					{
						orientation = AdOrientation.LANDSCAPE;
					} else if (vservConfigBundle
							.getString("screenOrientation_end").equals(
									"portrait"))
					{
						orientation = AdOrientation.PORTRAIT;
					}

					manager.getAd(vservConfigBundle.getString("zoneId"),
							orientation, new AdRequestCallback(this));
				}
			} else if (apptentiveEnabled && !surveyShown) {
				try {
					surveyShown = true;
					if (Apptentive.isSurveyAvailable(this)) {
						Apptentive.showSurvey(this, new SurveyFinishedListener(this));
					} else {
						processAppirater();
					}					
				} catch (Exception e) {
					e.printStackTrace();					
				}			
			} else {
				// processAppirater either starts the rating prompt or finishes this activity.
				processAppirater();
			}
		}
	}

	private void launchGame()
	{
		// Starts the game through the stored context (this activity) without finishing this
		// activity, so it stays beneath the game for the exit phase.
		Intent intent = new Intent(context, SpiderManMemoryGame.class);
		context.startActivity(intent);
	}

	/**
	 * Checked in this order: try-and-buy first, then a donation screen set to show at start
	 * ("donateShowAt" = "1"), and only otherwise initTrackers directly. Each screen path runs
	 * initTrackers later, from its own return handling.
	 */
	final void showPromotions()
	{
		if (tryAndBuyEnabled && phase.equals("start"))
		{
			// Cleared so onResume holds off the ad flow until the screen returns through request
			// code 999.
			tryAndBuyReturned = false;
			String licensekey = null;
			try
			{
				// The license key is URL-decoded and then XORed with the package name; if decoding
				// throws, the key stays null and xorWithKey passes the null on.
				licensekey = URLDecoder.decode(
						vservConfigBundle.getString("appLicenseKey"), "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
			}
			licensekey = xorWithKey(licensekey, getPackageName());

			Bundle extras = new Bundle();
			// Flag settings are converted to booleans for the screen, while session and day counts
			// are passed on as strings.
			extras.putBoolean("showBuySceenForFreeTrial", Boolean
					.parseBoolean(vservConfigBundle
							.getString("showBuySceenForFreeTrial")));
			extras.putBoolean("useCloudSave", Boolean
					.parseBoolean(vservConfigBundle.getString("useCloudSave")));
			extras.putBoolean("signinMandatory", Boolean
					.parseBoolean(vservConfigBundle.getString("signinMandatory")));
			extras.putString("freeSessions",
					vservConfigBundle.getString("freeSessions"));
			extras.putString("freeDays",
					vservConfigBundle.getString("freeDays"));
			extras.putString("productId",
					vservConfigBundle.getString("productId"));
			extras.putString("appLicenseKey", licensekey);

			// The promo text is added only when non-empty, and it is URL-decoded first.
			if (!TextUtils.isEmpty(vservConfigBundle.getString("promoText")))
			{
				try
				{
					extras.putString("promoText", URLDecoder.decode(vservConfigBundle.getString("promoText"), "UTF-8"));
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}

			extras.putString("freePlayText", "Try the App");
			extras.putString("buyText", "Buy the App");

			Intent intent = new Intent(this, TryAndBuyManagerActivity.class);
			intent.putExtras(extras);
			// The result arrives in onActivityResult under 999, where initTrackers runs only if
			// playing is allowed.
			startActivityForResult(intent, 999);
		} else if (donateEnabled && vservConfigBundle.getString("donateShowAt").equals("1") && phase.equals("start")) {
			showDonation();
		} else
			initTrackers();
	}

	/**
	 * Decides whether the donation screen is due from counters kept in the "vserv_donatePrefernce"
	 * file. When the screen is skipped it marks donation as returned and, for start placement,
	 * continues straight to initTrackers.
	 */
	private void showDonation() {
		donateReturned = false;
		SharedPreferences donationPreferences = getSharedPreferences("vserv_donatePrefernce", MODE_PRIVATE);
		// Once the user has donated or opted out, the screen is never shown again.
		if (donationPreferences.getBoolean("dontShowDonateScreenAgain", false)  || donationPreferences.getBoolean("isDonated", false) == true) {
			donateReturned = true;
			if(vservConfigBundle.getString("donateShowAt").equals("1")) {
				initTrackers();
			}
		} else {
			// The three limits are parsed as integers from the bundle strings; they only seed the
			// stored counters the first time.
			int donateSessionsCount = Integer.parseInt(vservConfigBundle.getString("donateSessionsCount"));
			int donateDaysCount = Integer.parseInt(vservConfigBundle.getString("donateDaysCount"));
			int donateStopAfterCount = Integer.parseInt(vservConfigBundle.getString("donateStopAfterCount"));

			// A stop count of 0 becomes -1. The decrement further down is skipped for -1, so the
			// value never reaches 0 and the screen keeps being offered.
			if(donateStopAfterCount == 0)
				donateStopAfterCount = -1;

			// The first-use time is written once and anchors the day window.
			if (donationPreferences.contains("firstUsedTime") == false) {
				SharedPreferences.Editor editor = donationPreferences.edit();
				editor.putLong("firstUsedTime", System.currentTimeMillis()).commit();
			}
			// Stored counters win over the configured values, so progress carries across launches.
			int sessionsCount = donationPreferences.getInt("donateSessionsCount", donateSessionsCount);
			int daysCount = donationPreferences.getInt("donateDaysCount", donateDaysCount);
			int stopAfterCount = donationPreferences.getInt("donateStopAfterCount", donateStopAfterCount);

			// Skips the screen while sessions remain, while still inside the day window, or once
			// the stop count has reached 0. With daysCount 3 and first use one day ago, 1 day < 3
			// days, so the screen is skipped. With all-zero defaults, 0 sessions, a 0-day window
			// and a stop count of -1 mean the screen is shown.
			if((sessionsCount > 0 || (System.currentTimeMillis() - donationPreferences.getLong("firstUsedTime", System.currentTimeMillis())) < (daysCount * DateUtils.DAY_IN_MILLIS)) || stopAfterCount == 0) {
				donateReturned = true;
				// Each skip uses up one session, but only when a session limit is configured.
				if(Integer.parseInt(vservConfigBundle.getString("donateSessionsCount")) >0) {
					donationPreferences.edit().putInt("donateSessionsCount", sessionsCount - 1).commit();
				}
				if(vservConfigBundle.getString("donateShowAt").equals("1")) {
					initTrackers();
				}
			} else {
				// Showing the screen resets the skip rules. The stop count drops by one unless it
				// is -1. The session counter is refilled to the configured value, or, without a
				// session limit, the first-use time is removed so the day window restarts. For
				// example, with 3 sessions the next three calls are skipped and the fourth shows
				// the screen.
				SharedPreferences.Editor editor = donationPreferences.edit();
				if(stopAfterCount != -1)
					editor.putInt("donateStopAfterCount", --stopAfterCount).commit();

				if (Integer.parseInt(vservConfigBundle.getString("donateSessionsCount")) > 0) {
					editor.putInt("donateSessionsCount", Integer.parseInt(vservConfigBundle.getString("donateSessionsCount")));
				} else {
					editor.remove("firstUsedTime");
				}
				editor.commit();

				String licensekey = null;
				try {
					licensekey = URLDecoder.decode(vservConfigBundle.getString("donateAppLicenseKey"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				licensekey = xorWithKey(licensekey, getPackageName());

				Bundle extras = new Bundle();
				extras.putString("donateProductId", vservConfigBundle.getString("donateProductId"));
				extras.putString("donateAppLicenseKey", licensekey);
				extras.putBoolean("donateAllowUserToDisable", Boolean
						.parseBoolean(vservConfigBundle.getString("donateAllowUserToDisable")));

				if (!TextUtils.isEmpty(vservConfigBundle.getString("donatePromoText"))) {
					try {
						extras.putString("donatePromoText", URLDecoder.decode(vservConfigBundle.getString("donatePromoText"), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				extras.putString("donateText", "Donate<amount>to the Developer");
				// The button text depends on placement: at start it continues into the app, and at
				// exit it leaves.
				if(vservConfigBundle.getString("donateShowAt").equals("1")) {
					extras.putString("continueText", "Continue to the App");
				} else {
					extras.putString("continueText", "Exit");
				}
				extras.putString("dontShowScreenText", "Don't show this screen again");

				Intent intent = new Intent(this, DonationActivity.class);
				intent.putExtras(extras);

				// A result is awaited only at start (request 777); at exit this is called from
				// finish, so the screen is started without a result.
				if(phase.equals("start"))
					startActivityForResult(intent, 777);
				else
					startActivity(intent);
			}			
		}
	}

	/**
	 * Resolves the ad settings from stored preferences and the bundle, reads every library flag,
	 * and starts each enabled library. Starting happens only in the start phase, so calling it
	 * again later just refreshes the flags.
	 */
	private void initTrackers()
	{
		if (Boolean.parseBoolean(vservConfigBundle.getString("vserv")))
		{
			if (phase.equals("start"))
				new SessionStartThread(VservServiceManager.this).start();
		}

		// The stored boolean can override vserv only while the bundle enables ads; if the bundle
		// has "vserv" off, the field stays false.
		SharedPreferences configPrefs = getSharedPreferences(
				"get_config_prefrence", MODE_PRIVATE);
		if(Boolean.parseBoolean(vservConfigBundle.getString("vserv"))) {
			vserv = configPrefs.getBoolean("117", Boolean.parseBoolean(vservConfigBundle.getString("vserv")));
		}
		// A stored placement of 1 means start only, 2 exit only and 3 both; any other stored value
		// leaves the flags unchanged, and an absent value (-1) falls back to the bundle settings.
		int adPosition = configPrefs.getInt("adposition", -1);
		if(adPosition != -1) {
			if(adPosition == 1) {
				showAdOnlyAtStart = true;
				showAdOnlyAtExit = false;	
			} else if(adPosition == 2) {
				showAdOnlyAtStart = false;
				showAdOnlyAtExit = true;	
			} else if(adPosition == 3) {
				showAdOnlyAtStart = false;
				showAdOnlyAtExit = false;	
			}	
		} else {
			showAdOnlyAtStart = Boolean.parseBoolean(vservConfigBundle.getString("showAdOnlyAtStart"));
			showAdOnlyAtExit = Boolean.parseBoolean(vservConfigBundle.getString("showAdOnlyAtExit"));
		}
		flurryEnabled = Boolean.parseBoolean(vservConfigBundle.getString("flurry"));
		appiraterEnabled = Boolean.parseBoolean(vservConfigBundle.getString("apprater"));
		crittercismEnabled = Boolean.parseBoolean(vservConfigBundle.getString("critercism"));
		bugSenseEnabled = Boolean.parseBoolean(vservConfigBundle.getString("bugsense"));
		googleAnalyticsEnabled = Boolean.parseBoolean(vservConfigBundle.getString("googleanalytics"));
		apsalarEnabled = Boolean.parseBoolean(vservConfigBundle.getString("apsalar"));
		hockeyAppEnabled = Boolean.parseBoolean(vservConfigBundle.getString("hockeyapp"));
		vservTrackingEnabled = Boolean.parseBoolean(vservConfigBundle.getString("vservTracking"));
		hasOffersEnabled = Boolean.parseBoolean(vservConfigBundle.getString("hasOffers"));
		appsFlyerEnabled = Boolean.parseBoolean(vservConfigBundle.getString("appsFlyer"));
		urbanAirShipEnabled = Boolean.parseBoolean(vservConfigBundle.getString("urbanAirShip"));
		apptentiveEnabled = Boolean.parseBoolean(vservConfigBundle.getString("apptentive"));


		// Any exit-phase duty keeps this activity alive after the start ad. That covers the exit
		// ad, Flurry session end, the rating prompt, BugSense close and the Analytics stop in
		// onStop.
		if ((vserv && !showAdOnlyAtStart) || flurryEnabled || appiraterEnabled
				|| bugSenseEnabled || googleAnalyticsEnabled)
			exitWorkPending = true;
				
		// Each library gets its own try/catch, so a failure in one only prints a stack trace and
		// the rest still start.
		try
		{
			if (flurryEnabled)
				if (phase.equals("start"))
					FlurryAgent.onStartSession(this,
							vservConfigBundle.getString("flurryKey"));
		}
		catch (Exception e){
			e.printStackTrace();
			}


		try
		{
			if (crittercismEnabled)
				if (phase.equals("start"))
				{
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("shouldCollectLogcat", true);
					Crittercism.init(this,
							vservConfigBundle.getString("critercismKey"),
							new JSONObject[] { jsonObj });
				}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			if (bugSenseEnabled)
				if (phase.equals("start"))
					BugSenseHandler.initAndStartSession(
							getApplicationContext(),
							vservConfigBundle.getString("bugsenseKey"));
		} catch (Exception e) {
			e.printStackTrace();
			}

		try
		{
			if (hockeyAppEnabled && phase.equals("start"))
			     CrashManager.register(this, vservConfigBundle.getString("hockeyappKey"), new CrashReportListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			}

		try
		{
			if (apsalarEnabled && phase.equals("start"))
				Apsalar.startSession(this, vservConfigBundle.getString("apsalarKey"),
						vservConfigBundle.getString("apsalarSecret"));
		} catch (Exception e) {
			e.printStackTrace();
			}
		
		try {
			if (vservTrackingEnabled && phase.equals("start"))
				VservTrackingManager.process(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (hasOffersEnabled && phase.equals("start")) {
				// The tracker is kept in the public field after reporting the install.
				mobileAppTracker = new MobileAppTracker(this,
						vservConfigBundle.getString("advertiserId"), 
						vservConfigBundle.getString("conversionKey"));
				mobileAppTracker.trackInstall();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(appsFlyerEnabled && phase.equals("start")) {
				AppsFlyerLib.setAppsFlyerKey(vservConfigBundle.getString("developerKey"));  
				AppsFlyerLib.sendTracking(this);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(urbanAirShipEnabled && phase.equals("start")) {
				// The production flag picks which key pair is filled. An empty
				// "urbanAirShipIsProduction" parses as false and so selects the development keys.
				AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);

			    options.gcmSender = vservConfigBundle.getString("urbanAirShipGcmSenders");

			    options.inProduction = Boolean.parseBoolean(vservConfigBundle.getString("urbanAirShipIsProduction"));

			    if(!options.inProduction) {
			    	options.developmentAppKey = vservConfigBundle.getString("urbanAirShipAppKey");
			    	options.developmentAppSecret = vservConfigBundle.getString("urbanAirShipAppSecret");
			    } else {
			    	options.productionAppKey = vservConfigBundle.getString("urbanAirShipAppKey");
			    	options.productionAppSecret = vservConfigBundle.getString("urbanAirShipAppSecret");
			    }

			    options.transport = "gcm";
			    options.richPushEnabled = true;
				UAirship.takeOff(getApplication(), options);


			    PushManager.enablePush();
			    PushManager.shared().setIntentReceiver(IntentReceiver.class);

			    RichPushManager.setJavascriptInterface(RichPushMessageJavaScript.class, "urbanairship");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This runs last, so a missing "zoneId" turns ads off regardless of the stored preference.
		if(!vservConfigBundle.containsKey("zoneId"))
			vserv = false;       
	}

	/**
	 * Applies three gates in order: a per-phase countdown of sessions without ads, an optional
	 * block flag read from another preferences file, and the MCC exclusion list. Any gate can
	 * return false.
	 */
	@SuppressLint("InlinedApi")
	private boolean shouldShowAd()
	{
		{
			// Each key name gets a "_start" or "_end" suffix matching the current phase.
			String startAfterCount_name = "startAfterCount_start";
			String blockAds_name = "blockAds_start";

			if (phase.equals("end"))
			{
				startAfterCount_name = "startAfterCount_end";
				blockAds_name = "blockAds_end";
			}

			int startAfterCount;

			// Only a non-empty all-digit string is parsed, so "3" gives 3, while "", "-1" or "abc"
			// give 0.
			if (!TextUtils.isEmpty(vservConfigBundle
					.getString(startAfterCount_name))
					&& TextUtils.isDigitsOnly(vservConfigBundle
							.getString(startAfterCount_name)))
				startAfterCount = Integer.parseInt(vservConfigBundle
						.getString(startAfterCount_name));
			else
				startAfterCount = 0;

			SharedPreferences startAfterCountPrefs;

			// On Honeycomb and later the file is opened in multi-process mode so counts written by
			// other processes are seen.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				startAfterCountPrefs = getSharedPreferences(
						"vserv_startAfterCount", MODE_MULTI_PROCESS);
			else
				startAfterCountPrefs = getSharedPreferences(
						"vserv_startAfterCount", MODE_PRIVATE);

			// The stored counter is seeded from the configured value on first use and decremented
			// on every call while positive. With a count of 2, the first two calls store 1 and
			// then 0 and return false, and the third reaches the block checks.
			int sessionCount = startAfterCountPrefs.getInt(startAfterCount_name,
					startAfterCount);

			if (sessionCount > 0)
			{
				startAfterCountPrefs.edit()
						.putInt(startAfterCount_name, --sessionCount).commit();
				return false;
			}
			else
			{
				// When blocking is on, the named flag in the named preferences file is compared
				// with the configured value, and a match blocks the ad.
				if (Boolean.parseBoolean(vservConfigBundle
						.getString(blockAds_name)))
				{
					String preferenceName, flagName, flagDataType, flagValueToCompare, showAdsOnNoFlags;
					boolean blockAd = false;

					if (phase.equals("start"))
					{
						preferenceName = vservConfigBundle
								.getString("preferenceName_start");
						flagName = vservConfigBundle.getString("flagName_start");
						flagDataType = vservConfigBundle
								.getString("flagDataType_start");
						flagValueToCompare = vservConfigBundle
								.getString("flagValueToCompare_start");
						showAdsOnNoFlags = vservConfigBundle
								.getString("showAdsOnNoFlags_start");
					} else
					{
						preferenceName = vservConfigBundle
								.getString("preferenceName_end");
						flagName = vservConfigBundle.getString("flagName_end");
						flagDataType = vservConfigBundle
								.getString("flagDataType_end");
						flagValueToCompare = vservConfigBundle
								.getString("flagValueToCompare_end");
						showAdsOnNoFlags = vservConfigBundle
								.getString("showAdsOnNoFlags_end");
					}

					SharedPreferences preferences;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						preferences = getSharedPreferences(preferenceName,
								MODE_MULTI_PROCESS);
					else
						preferences = getSharedPreferences(preferenceName,
								MODE_PRIVATE);

					// For a present flag, the configured data type picks the getter and parser. An
					// unrecognised type leaves blockAd false, and an empty stored String never
					// matches.
					if (preferences.contains(flagName))
					{
						if (flagDataType.equalsIgnoreCase("boolean"))
						{
							if (preferences.getBoolean(flagName, false) == Boolean
									.parseBoolean(flagValueToCompare))
								blockAd = true;
						} else if (flagDataType.equalsIgnoreCase("int"))
						{
							if (preferences.getInt(flagName, 0) == Integer
									.parseInt(flagValueToCompare))
								blockAd = true;
						} else if (flagDataType.equalsIgnoreCase("String"))
						{
							String value = preferences.getString(flagName, "");

							if (value.length() > 0
									&& value.equals(flagValueToCompare))
								blockAd = true;
						} else if (flagDataType.equalsIgnoreCase("float"))
						{
							if (preferences.getFloat(flagName, 0) == Float
									.parseFloat(flagValueToCompare))
								blockAd = true;
						} else if (flagDataType.equalsIgnoreCase("long"))
						{
							if (preferences.getLong(flagName, 0) == Long
									.parseLong(flagValueToCompare))
								blockAd = true;
						}
					} else
					{
						// An absent flag blocks the ad unless "showAdsOnNoFlags" is "true".
						if (Boolean.parseBoolean(showAdsOnNoFlags))
							blockAd = false;
						else
							blockAd = true;
					}

					if (blockAd)
						return false;
				}
			}
		}

		// Reached only when neither earlier gate refused, so the MCC list has the final say.
		if (!isMccExcluded())
			return true;
		else
			return false;
	}

	/**
	 * Returns true when the device's network operator code (MCC followed by MNC) starts with any
	 * comma-separated entry in the phase's exclusion list. An empty list, no operator or any
	 * exception counts as not excluded.
	 */
	private boolean isMccExcluded()
	{
		try
		{
			String mccExclusionList_name = "mccExclusionList_start";

			if (phase.equals("end"))
				mccExclusionList_name = "mccExclusionList_end";

			String mccList = vservConfigBundle.getString(mccExclusionList_name);

			if (!TextUtils.isEmpty(mccList))
			{
				String networkOperator = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
						.getNetworkOperator();

				if (!TextUtils.isEmpty(networkOperator))
				{
					// For example, with a list of "404,405" and an operator of "40445", the "404"
					// prefix matches. An empty entry between commas would match every operator,
					// because startsWith("") is true.
					String[] mccPrefixes = mccList.split("\\,");

					for (int i = 0; i < mccPrefixes.length; i++)
					{

						if (networkOperator.equals(mccPrefixes[i]) || networkOperator.startsWith(mccPrefixes[i]))
							return true;
					}
				}
			}
		} catch (Exception e)
		{
		}

		return false;
	}

	/**
	 * Reports false unless both INTERNET and ACCESS_NETWORK_STATE are granted, and otherwise
	 * reports whether the active network, if any, is connected.
	 */
	final boolean isNetworkAvailable()
	{
		PackageManager pm = context.getPackageManager();

		if (pm.checkPermission("android.permission.INTERNET", getPackageName()) != PackageManager.PERMISSION_GRANTED
				|| pm.checkPermission("android.permission.ACCESS_NETWORK_STATE",
						getPackageName()) != PackageManager.PERMISSION_GRANTED)
			return false;
		else
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();

			if (activeNetworkInfo != null)
				return activeNetworkInfo.isConnected();

			return false;
		}
	}

	/**
	 * Closes the exit-phase sessions, releases the ad manager and, for exit placement
	 * ("donateShowAt" = "2"), offers the donation screen after this activity has been told to
	 * finish.
	 */
	@Override
	public void finish()
	{
		super.finish();

		if (phase.equals("end"))
		{

			// A restored instance skips the Flurry end call, since its start call ran before the
			// restore.
			if (flurryEnabled && !restoredFromState)
				FlurryAgent.onEndSession(this);
			if (bugSenseEnabled)
				BugSenseHandler.closeSession(this);
		}

		if (vserv)
			VservManager.release(this);
		
		// In the exit phase showDonation uses startActivity, because this activity will not
		// receive a result.
		if(donateEnabled && vservConfigBundle.getString("donateShowAt").equals("2")) {
			showDonation();
		}
	}

	/**
	 * Runs before the onResume that follows a returned screen, so the flags and initTrackers set
	 * here are in place when onResume calls runAdFlow.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Code 888 is treated as the ad screen's return, marking the ad for the current phase as
		// dismissed.
		if (vserv && requestCode == 888)
		{
			if (phase.equals("start"))
			{
				startAdDismissed = true;

				// With no exit work, the game is launched and this activity ends at once.
				// Otherwise it stays, and the next onResume takes runAdFlow's start branch, which
				// switches to "end" and launches the game.
				if (!exitWorkPending)
				{
					launchGame();
					finish();
				}
			} else
			{
				if (vserv)
					endAdDismissed = true;

				// If a rating prompt or survey may still follow, the activity stays so the next
				// runAdFlow can reach them; otherwise it finishes.
				if (!appiraterEnabled && !apptentiveEnabled)
					finish();
			}
		} else if (data != null && requestCode == 999)
		{
			tryAndBuyReturned = true;

			if (resultCode == RESULT_OK)
			{
				boolean isAllowedToPlay = data.getBooleanExtra("isAllowedToPlay",
						false);

				if (isAllowedToPlay)
					initTrackers();
			} else
				finish();
		} else if (requestCode == 777) {
			donateReturned = true;
			if(vservConfigBundle.getString("donateShowAt").equals("1")) {
				initTrackers();
			}
		} else if(requestCode == 222)
		{
			// The smart reward result is forwarded without its Intent data.
			smartRewardManager.onSmartRewardResult(requestCode, resultCode, null);
		}
	}

	/**
	 * Builds the default configuration, reads the three pre-game screen flags and starts the first
	 * pre-game step. Any exception in here is swallowed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		host = this;
		// A non-null saved state means this instance is a recreation, so it resumes in the exit
		// phase without showing the pre-game screens again.
		if (savedInstanceState != null)
			restoredFromState = true;

		try
		{
			if (restoredFromState)
				phase = "end";

			vservConfigBundle = new Bundle();
			// Every entry is a String, so later code parses booleans and integers from these
			// values at the point of use.
			vservConfigBundle.putString("serviceVersions", "VS_BB_A-AN-2.1.2_W-WIN-2.2|FL_AN_3.2.2|AR_RA_1.1|CR_BT_4.0.2|GO_AN_V3|AP_AN_4.0.2|BS_BT_3.4|HA_BT_3.0.0|IAB_TNB_3.0|DN_MN_1.0.0|VS_TR_2.0.2|HO_TR_2.7|AF_TR_1.3.19|UA_UE_3.3.0|AT_UE_1.2.6|SR_UE_1.0");
			vservConfigBundle.putString("launcherActivityName", "com/Cyvilio/SpiderManMemoryGame/SpiderManMemoryGame");
			vservConfigBundle.putString("original_permissions", "INTERNET|ACCESS_NETWORK_STATE");
			vservConfigBundle.putString("gui_version", "2.2");
			vservConfigBundle.putString("vserv", "true");
			vservConfigBundle.putString("showAdOnlyAtStart", "false");
			vservConfigBundle.putString("showAdOnlyAtExit", "false");
			vservConfigBundle.putString("flurry", "false");
			vservConfigBundle.putString("apprater", "false");
			vservConfigBundle.putString("critercism", "false");
			vservConfigBundle.putString("hockeyapp", "false");
			vservConfigBundle.putString("bugsense", "false");
			vservConfigBundle.putString("apsalar", "false");
			vservConfigBundle.putString("googleanalytics", "false");
			vservConfigBundle.putString("flurryKey", "");
			vservConfigBundle.putString("critercismKey", "");
			vservConfigBundle.putString("bugsenseKey", "");
			vservConfigBundle.putString("hockeyappKey", "");
			vservConfigBundle.putString("apsalarKey", "");
			vservConfigBundle.putString("apsalarSecret", "");
			vservConfigBundle.putString("appId", "YOUR_APP_ID");
			vservConfigBundle.putString("daysUntilPrompt", "");
			vservConfigBundle.putString("usesUntilPrompt", "");
			vservConfigBundle.putString("timeBeforeReminding", "");
			vservConfigBundle.putString("zoneId", "YOUR_ZONE_ID");
			vservConfigBundle.putString("viewMandatory", "false");
			vservConfigBundle.putString("startAfterCount_start", "0");
			vservConfigBundle.putString("startAfterCount_end", "0");
			vservConfigBundle.putString("blockAds_start", "true");
			vservConfigBundle.putString("blockAds_end", "true");
			vservConfigBundle.putString("blockAdsMode_start", "No");
			vservConfigBundle.putString("blockAdsMode_end", "No");
			vservConfigBundle.putString("preferenceName_start", "");
			vservConfigBundle.putString("preferenceName_end", "");
			vservConfigBundle.putString("flagName_start", "");
			vservConfigBundle.putString("flagName_end", "");
			vservConfigBundle.putString("flagDataType_start", "");
			vservConfigBundle.putString("flagDataType_end", "");
			vservConfigBundle.putString("flagValueToCompare_start", "");
			vservConfigBundle.putString("flagValueToCompare_end", "");
			vservConfigBundle.putString("showAdsOnNoFlags_start", "true");
			vservConfigBundle.putString("showAdsOnNoFlags_end", "true");
			vservConfigBundle.putString("mccExclusionList_start", "");
			vservConfigBundle.putString("mccExclusionList_end", "");
			vservConfigBundle.putString("tryAndBuy", "false");
			vservConfigBundle.putString("freeSessions", "0");
			vservConfigBundle.putString("freeDays", "0");
			vservConfigBundle.putString("showBuySceenForFreeTrial", "true");
			vservConfigBundle.putString("promoText", "Thank you for trying the app, you  may purchase the App now or after all your trials are consumed.");
			vservConfigBundle.putString("productId", "");
			vservConfigBundle.putString("appLicenseKey", "");
			vservConfigBundle.putString("useSdCard", "true");
			vservConfigBundle.putString("screenBgColor", "#FFFFFF");
			vservConfigBundle.putString("promoTextColor", "#3C3C3C");
			vservConfigBundle.putString("menuOptionBgColor", "#EEEEEE");
			vservConfigBundle.putString("menuOptionFontColor", "#3C3C3C");
			vservConfigBundle.putString("cloudSaveApiKey", "YOUR_CLOUD_SAVE_API_KEY");
			vservConfigBundle.putString("useCloudSave", "false");
			vservConfigBundle.putString("signinMandatory", "true");
			vservConfigBundle.putString("donate", "false");
			vservConfigBundle.putString("donateSessionsCount", "0");
			vservConfigBundle.putString("donateDaysCount", "0");
			vservConfigBundle.putString("donateStopAfterCount", "0");
			vservConfigBundle.putString("donateProductId", "");
			vservConfigBundle.putString("donateAppLicenseKey", "");
			vservConfigBundle.putString("donateScreenBgColor", "#FFFFFF");
			vservConfigBundle.putString("donatePromoText", "Thank you for using the app, if you like the app please consider donating.");
			vservConfigBundle.putString("donatePromoTextColor", "#3C3C3C");
			vservConfigBundle.putString("donateMenuOptionBgColor", "#EEEEEE");
			vservConfigBundle.putString("donateMenuOptionFontColor", "#3C3C3C");
			vservConfigBundle.putString("donateAllowUserToDisable", "true");
			vservConfigBundle.putString("donateShowAt", "1");
			vservConfigBundle.putString("screenOrientation_start", "App Based");
			vservConfigBundle.putString("screenOrientation_end", "App Based");
			vservConfigBundle.putString("vservTracking", "false");
			vservConfigBundle.putString("hasOffers", "false");
			vservConfigBundle.putString("advertiserId", "null");
			vservConfigBundle.putString("conversionKey", "null");
			vservConfigBundle.putString("appsFlyer", "false");
			vservConfigBundle.putString("developerKey", "null");
			vservConfigBundle.putString("distributionStore", "");
			vservConfigBundle.putString("urbanAirShip", "false");
			vservConfigBundle.putString("urbanAirShipGcmSenders", "");
			vservConfigBundle.putString("urbanAirShipAppKey", "");
			vservConfigBundle.putString("urbanAirShipAppSecret", "");
			vservConfigBundle.putString("urbanAirShipIsProduction", "");
			vservConfigBundle.putString("apptentive", "false");
			vservConfigBundle.putString("apptentiveApiKey", "");
			vservConfigBundle.putString("smartReward", "false");
			vservConfigBundle.putString("srSmartRewardKey", "");
			vservConfigBundle.putString("srScreenBgColor", "");
			vservConfigBundle.putString("srMessageTextColor", "");
			vservConfigBundle.putString("srButtonBgColor", "");
			vservConfigBundle.putString("srButtonTextColor", "");
			vservConfigBundle.putString("srMsisdnInputTextMessage", URLDecoder.decode("", "UTF-8"));
			vservConfigBundle.putString("srThankyouTextMessage", URLDecoder.decode("", "UTF-8"));
			vservConfigBundle.putString("srDeploymentStore", "");
			vservConfigBundle.putString("srTransactionId", "");
			vservConfigBundle.putString("srAffirmationTextMessage", URLDecoder.decode("", "UTF-8"));

			context = this;
			// These three flags are read here rather than in initTrackers because they decide
			// which screen comes before tracking.
			tryAndBuyEnabled = Boolean.parseBoolean(vservConfigBundle.getString("tryAndBuy"));
			donateEnabled = Boolean.parseBoolean(vservConfigBundle.getString("donate"));
			smartRewardEnabled = Boolean.parseBoolean(vservConfigBundle.getString("smartReward"));
			
			// Smart reward takes precedence over showPromotions, and onResume waits until the
			// reward has been granted.
			if(smartRewardEnabled && phase.equals("start") && !rewardGranted)
			{
				smartRewardManager = new SmartRewardManager(this, new SmartRewardListener(this));
				smartRewardManager.setScreenBgColor(vservConfigBundle.getString("srScreenBgColor"));
				smartRewardManager.setMessageTextColor(vservConfigBundle.getString("srMessageTextColor"));
				smartRewardManager.setButtonBgColor(vservConfigBundle.getString("srButtonBgColor"));
				smartRewardManager.setButtonTextColor(vservConfigBundle.getString("srButtonTextColor"));
				smartRewardManager.setMsisdnInputTextMessage(vservConfigBundle.getString("srMsisdnInputTextMessage"));
				smartRewardManager.setThankyouTextMessage(vservConfigBundle.getString("srThankyouTextMessage"));	
				smartRewardManager.setTransactionId(vservConfigBundle.getString("srTransactionId"));
				smartRewardManager.setAffirmationTextMessage(vservConfigBundle.getString("srAffirmationTextMessage"));
				// The store name is compared case-insensitively; only "google play" grants without
				// the key.
				if(vservConfigBundle.getString("srDeploymentStore").equalsIgnoreCase("google play"))
				{
					smartRewardManager.grantReward();
				}
				else
				{
					smartRewardManager.grantReward(vservConfigBundle.getString("srSmartRewardKey"));

				}
				
			}
			else
			{
				showPromotions();
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Swallows the back key so the user cannot leave this gate screen with it; all other keys get
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The ad flow runs only after every enabled pre-game screen is done: the smart reward is
		// granted, try-and-buy has returned, and the donation screen has returned or is not set
		// for start. With all three disabled, as in the defaults, the gate always passes.
		if ((!smartRewardEnabled || (smartRewardEnabled && rewardGranted)) && (!tryAndBuyEnabled || (tryAndBuyEnabled && tryAndBuyReturned)) && (!donateEnabled || (donateEnabled && (donateReturned ||
			!vservConfigBundle.getString("donateShowAt").equals("1")))))
		{
			// When a start ad is mandatory and due but there is no connection, a non-cancelable
			// Retry/Close dialog is shown instead of running the flow.
			if (phase.equals("start")
					&& Boolean.parseBoolean(vservConfigBundle.getString("viewMandatory"))
					&& vserv && !showAdOnlyAtExit && !startAdDismissed
					&& !isNetworkAvailable())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	
				builder.setMessage("Data Connection Unavailable");
				builder.setCancelable(false);
	
				builder.setPositiveButton("Retry", new RetryClickListener(this, builder));
				builder.setNegativeButton("Close", new CloseClickListener(this));
	
				builder.show();
			} else
			{
				runAdFlow();
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Analytics and Apptentive start only in the start phase and stop only in the end phase,
		// so one session covers the whole game. The flags are set in initTrackers, so while
		// try-and-buy or donation delays it, the first onStart skips these calls.
		if (googleAnalyticsEnabled && phase.equals("start"))
			EasyTracker.getInstance(this).activityStart(this);

		if (apptentiveEnabled && phase.equals("start")) {
			Apptentive.onStart(this);			
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		if (googleAnalyticsEnabled && phase.equals("end"))
			EasyTracker.getInstance(this).activityStop(this);

		if (apptentiveEnabled && phase.equals("end")) {
			Apptentive.onStop(this);			
		}
	}
	

	
	
	/**
	 * Receives the rating prompt's broadcast on the action registered in processAppirater.
	 */
	BroadcastReceiver appiraterReceiver = new AppiraterReceiver(this);
	/**
	 * Assigned in initTrackers when the install is reported; it stays null otherwise.
	 */
	public MobileAppTracker mobileAppTracker = null;
	
	/**
	 * The last exit step. With the rating prompt enabled, it registers the local receiver,
	 * configures the prompt from the three bundle counts and starts it, leaving the activity open.
	 * With the prompt disabled, it finishes at once.
	 */
	public void processAppirater()
	{
		
			if (appiraterEnabled) 
			{
				LocalBroadcastManager.getInstance(this).registerReceiver(appiraterReceiver, 
						new IntentFilter("mobi.vserv.appirator"));

				// The days, uses and reminder settings are parsed as integers.
				Appirater.setDefaultConfig(
						Integer.parseInt(vservConfigBundle.getString("daysUntilPrompt")),
						Integer.parseInt(vservConfigBundle.getString("usesUntilPrompt")), 
						Integer.parseInt(vservConfigBundle.getString("timeBeforeReminding")));

				Appirater appirater = new Appirater(this); 
				appirater.appLaunched(true);
				
			} 
		
		else{
			finish();
		}
		 
	 }
}
