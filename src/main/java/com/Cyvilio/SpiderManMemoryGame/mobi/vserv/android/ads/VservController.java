package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The ad screen: the ad and a Close button. Closing finishes it, which hands request 888 back.
 */
public class VservController extends Activity
{
	/**
	 * Starts the ad screen for request 888; with no ad it finishes at once, so the flow goes on.
	 */
	public static void show(Activity host, VservAd ad)
	{
		Intent intent = new Intent(host, VservController.class);
		if (ad != null)
			intent.putExtra("adText", ad.text).putExtra("orientation", ad.orientation);
		// The caller's onActivityResult waits on 888; the extras go along only with an ad.
		host.startActivityForResult(intent, 888);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra("adText");
		// No ad text: finish before any layout, so 888 comes back at once.
		if (text == null)
		{
			finish();
			return;
		}
		// A given orientation fixes the screen's; none leaves it to the app.
		AdOrientation orientation = (AdOrientation) getIntent().getSerializableExtra("orientation");
		if (orientation != null)
			setRequestedOrientation(orientation == AdOrientation.LANDSCAPE
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView adView = new TextView(this);
		adView.setText(text);
		layout.addView(adView);
		Button close = new Button(this);
		close.setText("Close");
		// Close only finishes; no result is set, so the caller gets RESULT_CANCELED.
		close.setOnClickListener(v -> finish());
		layout.addView(close);
		setContentView(layout);
	}
}
