/*
 * Runnable that, when run, shows the panel-not-connected dialog on the activity of the
 * ChooseItemPresenter it was built with.
 */
package it.ixdevex.wer.presenter;

final class ChooseItemErrorRunnable implements Runnable {

    ChooseItemErrorRunnable(ChooseItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        presenter.activity.getDialogManager().showPanelNotConnectedDialog(presenter.activity);
    }

    private final ChooseItemPresenter presenter;
}
