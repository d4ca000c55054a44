package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.tryAndBuy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;

/**
 * Lets the user play while the free trial lasts or once the app is bought. It always finishes with
 * a result: RESULT_OK with "isAllowedToPlay" true, or RESULT_CANCELED when the user leaves.
 */
public class TryAndBuyManagerActivity extends Activity
{
	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private SharedPreferences trial;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Preset, so leaving by Back without a choice reports RESULT_CANCELED.
		setResult(RESULT_CANCELED, new Intent());
		Bundle extras = getIntent().getExtras();
		final String productId = extras.getString("productId");
		final String licenseKey = extras.getString("appLicenseKey");

		// An owned product skips the trial accounting.
		if (InAppBilling.isOwned(productId))
		{
			allowToPlay();
			return;
		}

		// The trial lasts while free sessions are left or the free days since the first use run;
		// "0" gives none of either.
		trial = getSharedPreferences("vserv_tryAndBuy", MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// First use is stamped once and never moved.
		if (!trial.contains("firstUsedTime"))
			trial.edit().putLong("firstUsedTime", now).commit();
		// Both extras are parsed as ints, and a missing one throws; freeDays "3" gives 3 * DAY =
		// 259,200,000 ms, in long so no overflow.
		boolean trialLasts = trial.getInt("sessionsUsed", 0) < Integer.parseInt(extras.getString("freeSessions"))
				|| now - trial.getLong("firstUsedTime", now) < Integer.parseInt(extras.getString("freeDays")) * DAY;

		// Buy screen off during the trial: a lasting trial plays at once with no screen.
		if (trialLasts && !extras.getBoolean("showBuySceenForFreeTrial"))
		{
			playTrialSession();
			return;
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView promo = new TextView(this);
		promo.setText(extras.getString("promoText"));
		layout.addView(promo);
		// Try is offered only while the trial lasts.
		if (trialLasts)
		{
			Button play = new Button(this);
			play.setText(extras.getString("freePlayText"));
			play.setOnClickListener(v -> playTrialSession());
			layout.addView(play);
		}
		final TextView status = new TextView(this);
		Button buy = new Button(this);
		buy.setText(extras.getString("buyText"));
		buy.setOnClickListener(v -> {
			if (InAppBilling.purchase(productId, licenseKey))
				allowToPlay();
			else
				status.setText("The purchase did not go through.");
		});
		layout.addView(buy);
		layout.addView(status);
		setContentView(layout);
	}

	private void playTrialSession()
	{
		// Each trial play, by button or at once, uses up one session.
		trial.edit().putInt("sessionsUsed", trial.getInt("sessionsUsed", 0) + 1).commit();
		allowToPlay();
	}

	private void allowToPlay()
	{
		setResult(RESULT_OK, new Intent().putExtra("isAllowedToPlay", true));
		finish();
	}
}
