package it.ixdevex.wer.presenter;

/**
 * Shows, through the dialog manager, the unknown-error dialog with the response code.
 */
final class UnknownErrorRunnable implements Runnable {
    final int responseCode;
    final BasePresenter owner;

    UnknownErrorRunnable(BasePresenter basePresenter, int responseCode) {
        this.owner = basePresenter;
        this.responseCode = responseCode;
    }

    @Override
    public final void run() {
        this.owner.activity.getDialogManager().showUnknownErrorDialog(this.owner.activity, this.responseCode);
    }
}
