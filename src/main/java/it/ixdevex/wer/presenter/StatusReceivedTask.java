package it.ixdevex.wer.presenter;

import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.PanelInfo;
import it.ixdevex.wer.view.activity.DashboardActivity;

/**
 * After a GET_STATUS reply, hides the no-connection indicator and redraws the new status against
 * the previous one for the given request type.
 */
final class StatusReceivedTask implements Runnable {
  final DashboardPresenter presenter;
  final PanelInfo status;
  final PanelInfo previous;
  final TaskType requestType;

  StatusReceivedTask(DashboardPresenter presenter, PanelInfo status, PanelInfo previous, TaskType requestType) {
    this.presenter = presenter;
    this.status = status;
    this.previous = previous;
    this.requestType = requestType;
  }
  
  @Override
  public final void run() {
    ((DashboardActivity) this.presenter.activity).setNoConnectionVisible(false);
    this.presenter.showSystemStatus(this.status, this.previous, this.requestType);
  }
}
