package com.ijsbrandslob.appirater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Replacement for the Appirater library (no served package). It counts the app's uses and the
 * days since its first launch in its own preferences and, once both reach their settings, asks
 * the user to rate the app: again after timeBeforeReminding days when reminded, never after a
 * rating or a no. When it is done it sends "mobi.vserv.appirator".
 */
public class Appirater
{
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static int daysUntilPrompt, usesUntilPrompt, timeBeforeReminding;

	private final Activity activity;
	private final SharedPreferences prefs;

	public static void setDefaultConfig(int days, int uses, int reminderDays)
	{
		daysUntilPrompt = days;
		usesUntilPrompt = uses;
		timeBeforeReminding = reminderDays;
	}

	public Appirater(Activity activity)
	{
		this.activity = activity;
		prefs = activity.getSharedPreferences("appirater", Context.MODE_PRIVATE);
	}

	public void appLaunched(boolean canPromptForRating)
	{
		long now = System.currentTimeMillis();
		if (!prefs.contains("firstLaunch"))
			prefs.edit().putLong("firstLaunch", now).commit();
		int uses = prefs.getInt("uses", 0) + 1;
		prefs.edit().putInt("uses", uses).commit();

		if (canPromptForRating && ratingIsDue(uses, now))
			showPrompt();
		else
			done();
	}

	private boolean ratingIsDue(int uses, long now)
	{
		return !prefs.getBoolean("rated", false) && !prefs.getBoolean("declined", false)
				&& uses >= usesUntilPrompt
				&& now - prefs.getLong("firstLaunch", now) >= daysUntilPrompt * DAY
				&& now - prefs.getLong("remindedAt", 0) >= timeBeforeReminding * DAY;
	}

	private void showPrompt()
	{
		String name = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		new AlertDialog.Builder(activity)
				.setTitle("Rate " + name)
				.setMessage("If you enjoy " + name + ", would you mind taking a moment to rate it?")
				.setCancelable(false)
				.setPositiveButton("Rate " + name, (dialog, which) -> {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + activity.getPackageName())));
					answer("rated");
				})
				.setNeutralButton("Remind me later", (dialog, which) -> {
					prefs.edit().putLong("remindedAt", System.currentTimeMillis()).commit();
					done();
				})
				.setNegativeButton("No, thanks", (dialog, which) -> answer("declined"))
				.show();
	}

	private void answer(String key)
	{
		prefs.edit().putBoolean(key, true).commit();
		done();
	}

	private void done()
	{
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("mobi.vserv.appirator"));
	}
}
