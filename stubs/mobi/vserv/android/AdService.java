package mobi.vserv.android;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad network's server, which can't be reached here. An ad request is answered
 * with an ad that names the zone and orientation asked for (none for a blank zone id); a session
 * start with only what a test puts in sessionConfig. Requests and installs are kept to be seen.
 */
public final class AdService
{
	public static final List<String> adRequests = new ArrayList<String>();
	public static final List<String> installs = new ArrayList<String>();
	public static final Bundle sessionConfig = new Bundle();

	public static String requestAd(String zoneId, String orientation)
	{
		adRequests.add(zoneId);
		if (TextUtils.isEmpty(zoneId))
			return null;
		return "Ad for zone " + zoneId + (orientation == null ? "" : ", " + orientation);
	}

	public static Bundle startSession(String packageName)
	{
		return new Bundle(sessionConfig);
	}

	public static void reportInstall(String packageName)
	{
		installs.add(packageName);
	}
}
