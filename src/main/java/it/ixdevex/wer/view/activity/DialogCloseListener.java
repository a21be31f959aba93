package it.ixdevex.wer.view.activity;

import android.view.View;

/**
 * This class closes the dialog page.
 * 
 * @see DialogActivity
 */
final class DialogCloseListener implements View.OnClickListener {
	final DialogActivity dialogActivity;

	DialogCloseListener(DialogActivity activity) {
		this.dialogActivity = activity;
	}

	/**
	 * Finishes the dialog activity.
	 */
	@Override
	public final void onClick(View view) {
		// Finishing the activity closes the dialog page. The clicked view is ignored.
		dialogActivity.finish();
	}
}
