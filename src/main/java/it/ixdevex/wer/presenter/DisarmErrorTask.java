/*
 * Runnable the dashboard presenter posts when a disarm request errors; it shows the generic error
 * dialog and hides the arming buttons.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.DashboardActivity;

final class DisarmErrorTask implements Runnable {

    DisarmErrorTask(DashboardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        presenter.activity.getDialogManager().showGenericError(presenter.activity);
        ((DashboardActivity) presenter.activity).setArmingButtonsVisible(false);
    }

    private final DashboardPresenter presenter;
}
