package it.ixdevex.wer.view.activity;

import android.view.View;

import it.ixdevex.wer.presenter.SettingsPresenter;

/**
 * This class manages the action of the About row.
 * 
 * @see SettingsActivity
 */
final class SettingsAboutListener implements View.OnClickListener {
	final SettingsActivity settingsActivity;

	SettingsAboutListener(SettingsActivity activity) {
		this.settingsActivity = activity;
	}

	/**
	 * Handles the push action of the About row.
	 */
	@Override
	public final void onClick(View v) {
		// Opening the about screen is left to the presenter. The clicked view is ignored.
		((SettingsPresenter) settingsActivity.presenter).openAbout();
	}
}
