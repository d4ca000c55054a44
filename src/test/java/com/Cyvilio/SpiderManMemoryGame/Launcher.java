package com.Cyvilio.SpiderManMemoryGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.service.VservServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of a start, kept out of the test run: as Android would, Robolectric starts the
 * launcher activity, then each activity that one starts, and each screen's title and texts are
 * printed. Nothing is pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start() throws ClassNotFoundException
	{
		// setup() runs create, start and resume, so what it starts is already queued.
		Activity activity = Robolectric.buildActivity(VservServiceManager.class).setup().get();
		while (activity != null)
		{
			System.out.println("== " + activity.getTitle() + (activity.isFinishing() ? " (closed)" : ""));
			print(activity.findViewById(android.R.id.content));
			// Follows only the first activity each one started.
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Stops when one starts nothing; an unknown class throws ClassNotFoundException.
			activity = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
	}

	private static void print(View view)
	{
		// Buttons and check boxes are TextViews, so their labels print too.
		if (view instanceof TextView)
			System.out.println("   " + ((TextView) view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
