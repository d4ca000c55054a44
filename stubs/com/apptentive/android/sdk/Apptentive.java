package com.apptentive.android.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Apptentive's survey service, which is not rebuilt here. It holds no survey unless a
 * test adds one; a shown survey is used up and ends at once through its listener.
 */
public class Apptentive
{
	public interface OnSurveyFinishedListener
	{
		void onSurveyFinished();
	}

	public static final List<String> surveys = new ArrayList<String>();

	public static boolean isSurveyAvailable(Context context)
	{
		return !surveys.isEmpty();
	}

	public static boolean showSurvey(Activity activity, OnSurveyFinishedListener listener)
	{
		if (surveys.isEmpty())
			return false;
		surveys.remove(0);
		listener.onSurveyFinished();
		return true;
	}

	public static void onStart(Activity activity) {}
	public static void onStop(Activity activity) {}
}
