package it.ixdevex.wer.presenter;

import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.PanelInfo;
import it.ixdevex.wer.view.activity.DashboardActivity;

/**
 * After a failed arming request, hides the no-connection indicator and redraws status from
 * fromState to toState for the given request type.
 */
final class ArmErrorTask implements Runnable {
  final DashboardPresenter presenter;
  final PanelInfo fromState;
  final PanelInfo toState;
  final TaskType requestType;

  ArmErrorTask(DashboardPresenter presenter, PanelInfo fromState, PanelInfo toState, TaskType requestType) {
    this.presenter = presenter;
    this.fromState = fromState;
    this.toState = toState;
    this.requestType = requestType;
  }
  
  @Override
  public final void run() {
    ((DashboardActivity) this.presenter.activity).setNoConnectionVisible(false);
    this.presenter.showSystemStatus(this.fromState, this.toState, this.requestType);
  }
}
