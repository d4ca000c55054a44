package com.Cyvilio.SpiderManMemoryGame;

import android.app.Activity;

/**
 * The game that VservServiceManager launches: a plain Activity, titled by its manifest label.
 */
public class SpiderManMemoryGame extends Activity
{
}
