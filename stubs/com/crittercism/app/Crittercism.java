package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Crittercism's crash SDK, which can't be had here: keeps the app id it was started
 * with.
 */
public final class Crittercism
{
	public static final List<String> keys = new ArrayList<String>();

	public static void init(Context context, String appId, JSONObject[] config)
	{
		keys.add(appId);
	}
}
