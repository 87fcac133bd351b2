/*
 * Singleton broadcast receiver that tracks whether a headset is plugged in from the integer state
 * extra of one broadcast action. getInstance creates it with the first context passed in,
 * register() listens through that context, and isPlugged() reports the last state received.
 * unregister() stops listening, clears the state and drops the singleton, so the next getInstance
 * builds a new receiver.
 */
package com.melvivio.nfilter.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvivio.nfilter.ViewRecycler;

public class HeadSetIntentReceiver extends BroadcastReceiver
{
	private static HeadSetIntentReceiver instance;
	/**
	 * Stored only for callers; the receiver itself never reads it.
	 */
	private boolean enabled;
	private boolean plugged;
	private Context context;

	{
		this.enabled = false;
		this.plugged = false;
	}

	private HeadSetIntentReceiver () {}

	private HeadSetIntentReceiver (Context paramContext) {
		this.context = paramContext;
	}

	/**
	 * The context is kept only on first creation; later calls get the existing instance and ignore
	 * their argument until unregister() clears it.
	 */
	public static synchronized HeadSetIntentReceiver getInstance (Context paramContext) {
		if(instance == null)
			instance = new HeadSetIntentReceiver(paramContext);
		return instance;
	}

	public void register () {
		IntentFilter localIntentFilter = new IntentFilter(ViewRecycler.decodeString(""));
		this.context.registerReceiver(this, localIntentFilter);
	}

	public boolean isPlugged () {
		return this.plugged;
	}

	public void unregister () {
		// Errors are swallowed, so calling this when not registered still resets the fields below.
		try {
			if(this.context != null)
				this.context.unregisterReceiver(this);
		} catch (Exception localException) {
		}
		this.plugged = false;
		instance = null;
		this.context = null;
	}

	public void setEnabled (boolean paramBoolean) {
		this.enabled = paramBoolean;
	}

	public boolean isEnabled () {
		return this.enabled;
	}

	@Override
	public void onReceive (Context arg1, Intent paramIntent) {
		if(paramIntent.getAction().equals(ViewRecycler.decodeString(""))) {
			// A missing extra reads as -1, and any value other than 0 or 1 leaves plugged
			// unchanged.
			int state = paramIntent.getIntExtra(ViewRecycler.decodeString(""), -1);
			switch (state) {
			case 0:
				this.plugged = false;
				return;
			case 1:
				this.plugged = true;
			}
		}
	}
}
