/*
 * When run, dismisses the progress dialog and passes the presenter's empty events list to the
 * screen. It then sets the no-events message, so the cleared list and the message appear together.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.R;
import it.ixdevex.wer.view.activity.HistoryActivity;

final class ShowNoEventsTask implements Runnable {
  final HistoryPresenter presenter;

  ShowNoEventsTask(HistoryPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void run() {
    presenter.activity.getDialogManager().dismissProgress();
    ((HistoryActivity) this.presenter.activity).showEvents(this.presenter.events);
    String message = this.presenter.activity.getResources().getString(R.string.history_message_no_events);
    ((HistoryActivity) this.presenter.activity).setMessage(message);
  }
}
