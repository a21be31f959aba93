package it.ixdevex.wer.presenter;

import it.ixdevex.wer.R;

/**
 * Posted by VideoPresenter on a SEND_VIDEO result. It dismisses the progress dialog, then shows a
 * dialog with the send-video title, the success text and the OK icon.
 */
final class SendVideoSuccessRunnable implements Runnable {
    final VideoPresenter presenter;

    SendVideoSuccessRunnable(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.activity.getDialogManager().dismissProgress();
        String title = this.presenter.activity.getResources().getString(R.string.sendVideoDialogTitle);
        String message = this.presenter.activity.getResources().getString(R.string.sendVideoSucceed);
        this.presenter.activity.getDialogManager().showIconDialog(this.presenter.activity, title, message,
                R.drawable.action_ok);
    }
}
