/*
 * When run, switches the dashboard to its armed display, hides the arming buttons and shows a
 * success dialog. The casts require the presenter's activity to be a DashboardActivity.
 */
package it.ixdevex.wer.presenter;

import android.content.res.Resources;

import it.ixdevex.wer.R;
import it.ixdevex.wer.view.activity.DashboardActivity;

final class ArmSuccessTask implements Runnable {
  final DashboardPresenter presenter;

  ArmSuccessTask(DashboardPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void run() {
    Resources res = this.presenter.activity.getResources();
    ((DashboardActivity) this.presenter.activity).showSystemArmed();
    ((DashboardActivity) this.presenter.activity).setArmingButtonsVisible(false);
    this.presenter.activity.getDialogManager().showInfoDialog(
        this.presenter.activity, res.getString(R.string.success), res.getString(R.string.arm_successful));
  }
}
