/*
 * When run, passes the presenter's events list to the history screen and then dismisses the
 * progress dialog.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.HistoryActivity;

final class ShowEventsTask implements Runnable {
  final HistoryPresenter presenter;

  ShowEventsTask(HistoryPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void run() {
    ((HistoryActivity) this.presenter.activity).showEvents(this.presenter.events);
    presenter.activity.getDialogManager().dismissProgress();
  }
  
}
