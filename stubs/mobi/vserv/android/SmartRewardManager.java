package mobi.vserv.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the reward service's SDK, which is not rebuilt here. Its screen's looks and texts
 * are taken and not drawn; with no reward service to reach, a reward flow ends as soon as it is
 * asked for, or when a reward screen's result comes back, and the listener is told.
 */
public class SmartRewardManager
{
	public interface Listener
	{
		void onRewardFlowFinished();
	}

	private final Listener listener;

	public SmartRewardManager(Activity activity, Listener listener)
	{
		this.listener = listener;
	}

	public void setScreenBgColor(String color) {}
	public void setMessageTextColor(String color) {}
	public void setButtonBgColor(String color) {}
	public void setButtonTextColor(String color) {}
	public void setMsisdnInputTextMessage(String message) {}
	public void setThankyouTextMessage(String message) {}
	public void setTransactionId(String transactionId) {}
	public void setAffirmationTextMessage(String message) {}

	public void grantReward()
	{
		listener.onRewardFlowFinished();
	}

	public void grantReward(String smartRewardKey)
	{
		listener.onRewardFlowFinished();
	}

	public void onSmartRewardResult(int requestCode, int resultCode, Intent data)
	{
		listener.onRewardFlowFinished();
	}
}
