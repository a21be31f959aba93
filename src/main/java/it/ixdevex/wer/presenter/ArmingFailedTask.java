/*
 * Captures the dashboard presenter, the item list and an error code at construction. When run, it
 * casts the presenter's activity to DashboardActivity and shows a dialog whose title is
 * R.string.arming_failed.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.view.activity.DashboardActivity;

import java.util.ArrayList;

/**
 * Shows the arming-failed dialog. DashboardPresenter.buildDevicesMessage builds its body text from
 * items.
 */
final class ArmingFailedTask implements Runnable {
  final DashboardPresenter presenter;
  final ArrayList items;
  final ErrorCode errorCode;

  ArmingFailedTask(DashboardPresenter presenter, ArrayList items, ErrorCode errorCode) {
    this.presenter = presenter;
    this.items = items;
    this.errorCode = errorCode;
  }
  
  @Override
  public final void run() {
    // The text is built at run time, so it reflects the list's contents when the task runs, not
    // when it was created.
    String message = this.presenter.buildDevicesMessage(this.items);
    ((DashboardActivity) this.presenter.activity).
      showDialog(this.presenter.activity.getResources().getString(R.string.arming_failed),
        message);
  }
}
