package it.ixdevex.wer.presenter;

/**
 * Shows the timeout dialog on the owner's activity without dismissing a progress dialog.
 */
final class TimeoutDialogRunnable implements Runnable {
    final BasePresenter owner;

    TimeoutDialogRunnable(BasePresenter basePresenter) {
        this.owner = basePresenter;
    }

    @Override
    public final void run() {
        this.owner.activity.getDialogManager().showTimeoutDialog(this.owner.activity);
    }
}
