package com.apsalar.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Apsalar's analytics SDK, which can't be had here: keeps the key of each session
 * started.
 */
public final class Apsalar
{
	public static final List<String> keys = new ArrayList<String>();

	public static void startSession(Context context, String apiKey, String secret)
	{
		keys.add(apiKey);
	}
}
