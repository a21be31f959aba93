package it.ixdevex.wer.presenter;

import it.ixdevex.wer.R;

/**
 * Posted by VideoPresenter when a SEND_VIDEO task fails. It closes the progress dialog, then shows
 * the send-video-failed error text.
 */
final class SendVideoFailedRunnable implements Runnable {
    final VideoPresenter presenter;

    SendVideoFailedRunnable(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.activity.getDialogManager().dismissProgress();
        this.presenter.activity.getDialogManager().showErrorMessage(this.presenter.activity,
                this.presenter.activity.getResources().getString(R.string.sendVideoFailed));
    }
}
