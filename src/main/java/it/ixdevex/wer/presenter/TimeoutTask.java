/*
 * TimerTask that VideoPresenter schedules 30000 ms after each startTimeout. If it is not cancelled
 * first, it cancels all tasks and reports TIME_OUT for GET_VIDEO through onError, on the Timer's
 * thread.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    final VideoPresenter presenter;

    private TimeoutTask(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    TimeoutTask(VideoPresenter presenter, byte unused) {
        this(presenter);
    }

    @Override
    public final void run() {
        this.presenter.cancelAllTasks();
        this.presenter.onError(TaskType.GET_VIDEO, ErrorCode.TIME_OUT);
    }
}
