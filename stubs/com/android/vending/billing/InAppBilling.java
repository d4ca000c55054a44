package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's in-app billing, which is not rebuilt here. Every product is unpaid:
 * only a test's own call adds one to paid. It knows no prices.
 */
public final class InAppBilling
{
	public static final Set<String> paid = new HashSet<String>();

	public static boolean isOwned(String productId)
	{
		return paid.contains(productId);
	}

	/**
	 * Whether buying productId with the app's licence key went through.
	 */
	public static boolean purchase(String productId, String licenseKey)
	{
		return paid.contains(productId);
	}

	public static String getPrice(String productId)
	{
		return null;
	}
}
