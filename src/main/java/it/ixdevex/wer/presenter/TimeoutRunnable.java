package it.ixdevex.wer.presenter;

/**
 * Posted by VideoPresenter on TIME_OUT. It dismisses the progress dialog before showing the
 * timeout dialog.
 */
final class TimeoutRunnable implements Runnable {
    final VideoPresenter presenter;

    TimeoutRunnable(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.activity.getDialogManager().dismissProgress();
        this.presenter.activity.getDialogManager().showTimeoutDialog(this.presenter.activity);
    }
}
