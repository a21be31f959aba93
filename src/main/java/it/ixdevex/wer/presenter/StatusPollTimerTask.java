/*
 * TimerTask scheduled by scheduleGetStatus; when it fires it queues a GetStatusTask through
 * sendRequest, and that poll's outcome schedules the next one.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.d.task.GetStatusTask;

import java.util.TimerTask;

final class StatusPollTimerTask extends TimerTask {

    StatusPollTimerTask(DashboardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.sendRequest(new GetStatusTask(presenter));
    }

    private final DashboardPresenter presenter;
}
