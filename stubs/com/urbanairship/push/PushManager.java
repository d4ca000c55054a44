package com.urbanairship.push;

/**
 * Stand-in for Urban Airship's PushManager, which can't be had here: keeps whether push is on and
 * the receiver that pushes would go to.
 */
public class PushManager
{
	private static final PushManager shared = new PushManager();
	public static boolean pushEnabled;
	public Class<?> intentReceiver;

	public static void enablePush()
	{
		pushEnabled = true;
	}

	public static PushManager shared()
	{
		return shared;
	}

	public void setIntentReceiver(Class<?> receiver)
	{
		intentReceiver = receiver;
	}
}
