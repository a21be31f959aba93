package it.ixdevex.wer.view.activity;

import it.ixdevex.wer.presenter.PinPresenter;

/**
 * This class checks the entered PIN through the presenter and stores the result.
 * 
 * @see InsertPinActivity
 */
final class InsertPinRunnable implements Runnable {
	final InsertPinActivity insertPinActivity;

	InsertPinRunnable(InsertPinActivity activity) {
		this.insertPinActivity = activity;
	}

	@Override
	public final void run() {
		// Each run overwrites pinPending with the result of the latest check.
		insertPinActivity.pinPending = ((PinPresenter) insertPinActivity.presenter).verifyUser(insertPinActivity.enteredPin, insertPinActivity.isFirstActivity);
	}
}
