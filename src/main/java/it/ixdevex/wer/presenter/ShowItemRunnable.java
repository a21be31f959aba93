package it.ixdevex.wer.presenter;

/**
 * Shows, through the dialog manager, the message selected by index.
 */
final class ShowItemRunnable implements Runnable {
    final int index;
    final BasePresenter owner;

    ShowItemRunnable(BasePresenter basePresenter, int index) {
        this.owner = basePresenter;
        this.index = index;
    }

    @Override
    public final void run() {
        this.owner.activity.getDialogManager().showUnknownErrorDialog(this.owner.activity, this.index);
    }
}
