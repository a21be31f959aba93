package it.ixdevex.wer.presenter;

/**
 * Shows the timeout error dialog on the owner's activity.
 */
final class HideLoadingRunnable2 implements Runnable {
    final BasePresenter owner;

    HideLoadingRunnable2(BasePresenter basePresenter) {
        this.owner = basePresenter;
    }

    @Override
    public final void run() {
        this.owner.activity.getDialogManager().showTimeoutDialog(this.owner.activity);
    }
}
