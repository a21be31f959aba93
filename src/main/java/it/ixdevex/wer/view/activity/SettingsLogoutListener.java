package it.ixdevex.wer.view.activity;

import android.view.View;

/**
 * This class manages the action for logging out from the app.
 * 
 * @see SettingsActivity
 */
final class SettingsLogoutListener implements View.OnClickListener {
	final SettingsActivity settingsActivity;

	SettingsLogoutListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}

	/**
	 * Handles the button push by asking for logout confirmation.
	 */
	@Override
	public final void onClick(View v) {		
		// The click only asks for confirmation. It does not log out by itself.
		settingsActivity.confirmLogout();
	}
}
