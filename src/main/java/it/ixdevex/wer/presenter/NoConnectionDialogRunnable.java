package it.ixdevex.wer.presenter;

/**
 * Shows the no-connection dialog on the owner's activity without dismissing any progress dialog
 * first.
 */
final class NoConnectionDialogRunnable implements Runnable {
    final BasePresenter owner;

    NoConnectionDialogRunnable(BasePresenter basePresenter) {
        this.owner = basePresenter;
    }

    @Override
    public final void run() {
        this.owner.activity.getDialogManager().showNoConnectionDialog(this.owner.activity);
    }
}
