package it.ixdevex.wer.view.activity;

import android.content.DialogInterface;

/**
 * Dismiss listener for the choose item activity
 */
final class ChooseItemDismissListener implements DialogInterface.OnDismissListener {
	/**
	 * The activity into which the listener is used
	 */
	final ChooseItemActivity chooseItemActivity;
	
	/**
	 * Constructs the listener
	 * @param chooseItemActivity	The activity 
	 */
	ChooseItemDismissListener(ChooseItemActivity chooseItemActivity) {
		this.chooseItemActivity = chooseItemActivity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Any dismissal of the dialog, back included, closes the whole chooser activity.
		chooseItemActivity.finish();
	}
}
