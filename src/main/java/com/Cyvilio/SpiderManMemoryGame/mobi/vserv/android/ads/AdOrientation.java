/*
 * Screen orientation VservController fixes for an ad: landscape or portrait.
 */
package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads;

public enum AdOrientation
{
	LANDSCAPE, PORTRAIT
}
