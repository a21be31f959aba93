/*
 * Runnable that passes the presenter's devices to ChooseItemActivity for display and then
 * dismisses the progress dialog; the presenter's activity must be a ChooseItemActivity or the cast
 * throws.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.ChooseItemActivity;

final class ChooseItemLoadedRunnable implements Runnable {

    ChooseItemLoadedRunnable(ChooseItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((ChooseItemActivity) presenter.activity).populateItems(presenter.devices);
        presenter.activity.getDialogManager().dismissProgress();
    }

    private final ChooseItemPresenter presenter;
}
