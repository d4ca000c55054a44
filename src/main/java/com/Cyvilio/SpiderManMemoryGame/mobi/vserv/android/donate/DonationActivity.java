/*
 * Builds a donation screen in code from the launching intent's extras: a promo text, a Donate
 * button whose label gets the billing price in place of "<amount>", a Continue button, an optional
 * don't-show box and a status line. Each button stores its outcome in the "vserv_donatePrefernce"
 * preferences with commit before finishing. A failed purchase leaves the screen open with a
 * message.
 */
package com.Cyvilio.SpiderManMemoryGame.mobi.vserv.android.donate;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;

/**
 * Asks the user to donate; continuing can store that the screen is not to be shown again, and a
 * donation that went through is stored as well.
 */
public class DonationActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		final String productId = extras.getString("donateProductId");
		final String licenseKey = extras.getString("donateAppLicenseKey");
		final SharedPreferences donation = getSharedPreferences("vserv_donatePrefernce", MODE_PRIVATE);
		String price = InAppBilling.getPrice(productId);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView promo = new TextView(this);
		promo.setText(extras.getString("donatePromoText"));
		layout.addView(promo);
		final TextView status = new TextView(this);
		Button donate = new Button(this);
		// With a price of "0.99" the label gets " 0.99 " in place of "<amount>"; with no price it
		// gets a single space, so the words around it stay apart.
		donate.setText(extras.getString("donateText").replace("<amount>",
				price == null ? " " : " " + price + " "));
		donate.setOnClickListener(v -> {
			if (InAppBilling.purchase(productId, licenseKey))
			{
				donation.edit().putBoolean("isDonated", true).commit();
				finish();
			} else
				status.setText("The donation did not go through.");
		});
		layout.addView(donate);
		final CheckBox dontShow = new CheckBox(this);
		dontShow.setText(extras.getString("dontShowScreenText"));
		Button proceed = new Button(this);
		proceed.setText(extras.getString("continueText"));
		proceed.setOnClickListener(v -> {
			if (dontShow.isChecked())
				donation.edit().putBoolean("dontShowDonateScreenAgain", true).commit();
			finish();
		});
		layout.addView(proceed);
		// The box is always built but added only when allowed, so while it is hidden it stays
		// unchecked and Continue never stores the flag.
		if (extras.getBoolean("donateAllowUserToDisable"))
			layout.addView(dontShow);
		layout.addView(status);
		setContentView(layout);
	}
}
