/*
 * Runnable the dashboard presenter posts when a status poll fails with NO_CONNECTION; it shows the
 * no-connection indicator, then resets the dashboard screen.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.DashboardActivity;

final class StatusNoConnectionTask implements Runnable {

    StatusNoConnectionTask(DashboardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((DashboardActivity) presenter.activity).setNoConnectionVisible(true);
        ((DashboardActivity) presenter.activity).resetScreen();
    }

    private final DashboardPresenter presenter;
}
