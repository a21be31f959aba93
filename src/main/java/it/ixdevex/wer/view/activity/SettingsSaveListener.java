package it.ixdevex.wer.view.activity;

import android.view.View;

/**
 * This class manages the action for saving current settings.
 * 
 * @see SettingsActivity
 */
final class SettingsSaveListener implements View.OnClickListener {
	final SettingsActivity settingsActivity;

	SettingsSaveListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}

	/**
	 * Handles the push action of the save settings button.
	 */
	@Override
	public final void onClick(View v) {
		// Saving is left entirely to the presenter. The clicked view is ignored.
		settingsActivity.presenter.saveSettings();
	}
}
