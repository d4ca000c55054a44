/*
 * Checks the dialog, reward, rating and survey listeners by driving VservServiceManager with Flow
 * and Robolectric's shadows for connectivity, dialogs and the main looper. press clicks a dialog
 * button and then idles the main looper so that posted work, such as a new dialog or finishing,
 * has run before the assertions.
 */
package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service;

import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.configure;
import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.exitWithAdsOff;
import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.launch;
import static com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.Flow.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads.VservController;
import com.apptentive.android.sdk.Apptentive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import mobi.vserv.android.SmartRewardManager;

@RunWith(RobolectricTestRunner.class)
public class ListenersTest
{
	private static void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noNetworkDialogRetriesUntilOnlineAndCloses()
	{
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the viewMandatory launch shows the no-connection dialog instead
		// of the ad; the network info is kept to restore later.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		VservServiceManager manager = launch("viewMandatory", "true").get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Data Connection Unavailable", shadowOf(dialog).getMessage());
		assertNull(nextStarted(manager));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// Retry while offline shows the dialog again from its builder, so the latest dialog is a
		// new instance.
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, again);

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Once online, Retry runs the ad flow and the ad screen starts.
		press(again, AlertDialog.BUTTON_POSITIVE);
		assertEquals(VservController.class.getName(), nextStarted(manager));

		shadowOf(connectivity).setActiveNetworkInfo(null);
		manager = launch("viewMandatory", "true").get();
		// The negative button is Close, which finishes the manager.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(manager.isFinishing());
	}

	@Test
	public void endOfTheRewardFlowStartsPromotionsAndTheAdFlow()
	{
		ActivityController<VservServiceManager> controller = configure();
		VservServiceManager manager = controller.get();
		// The reward flow is switched on through private fields; while it runs, resume starts
		// nothing.
		ReflectionHelpers.setField(manager, "smartRewardEnabled", true);
		ReflectionHelpers.setField(manager, "smartRewardManager",
				new SmartRewardManager(manager, new SmartRewardListener(manager)));
		controller.start().resume();
		assertNull(nextStarted(manager));

		controller.pause();
		// A result for 222 while paused is expected to end the reward flow, and the next resume
		// then starts the ad screen.
		manager.onActivityResult(222, Activity.RESULT_OK, null);
		controller.resume();
		assertEquals(VservController.class.getName(), nextStarted(manager));
	}

	@Test
	public void ratingStepFinishesAtOnceOrOnceTheDuePromptIsAnswered()
	{
		// usesUntilPrompt 2 with no day wait: the first exit finishes at once, and the second
		// reaches the prompt and waits for an answer.
		String[] config = { "apprater", "true", "daysUntilPrompt", "0", "usesUntilPrompt", "2",
				"timeBeforeReminding", "1" };
		VservServiceManager manager = exitWithAdsOff(config).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(manager.isFinishing());

		manager = exitWithAdsOff(config).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(manager.isFinishing());
		// Answering the prompt ends the rating step, and the manager finishes.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(manager.isFinishing());
	}

	@Test
	public void heldSurveyShowsBeforeTheRatingStep()
	{
		// A survey held in Apptentive's static list is taken at exit, and a dialog is shown
		// instead of finishing.
		Apptentive.surveys.add("survey");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		VservServiceManager manager = exitWithAdsOff("apptentive", "true", "apprater", "true",
				"daysUntilPrompt", "0", "usesUntilPrompt", "1", "timeBeforeReminding", "1").get();
		assertTrue(Apptentive.surveys.isEmpty());
		assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(manager.isFinishing());
	}
}
