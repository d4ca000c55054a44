/*
 * Slot keying VservManager's cache and showAt: session start or exit.
 */
package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads;

public enum AdPosition
{
	START, END
}
