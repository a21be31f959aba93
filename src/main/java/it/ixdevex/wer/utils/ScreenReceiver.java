package it.ixdevex.wer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.wer.WeRApplication;

/**
 * Screen off counts as leaving the app, so the next resume asks for the PIN.
 */
public final class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			WeRApplication.setInBackground();
		}
	}
}
