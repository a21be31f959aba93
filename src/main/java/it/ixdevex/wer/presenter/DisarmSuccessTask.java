/*
 * When run, switches the dashboard to its disarmed display, shows the arming buttons again and
 * opens a success dialog. The casts require the presenter's activity to be a DashboardActivity.
 */
package it.ixdevex.wer.presenter;

import android.content.res.Resources;

import it.ixdevex.wer.R;
import it.ixdevex.wer.view.activity.DashboardActivity;

final class DisarmSuccessTask implements Runnable {
  final DashboardPresenter presenter;

  DisarmSuccessTask(DashboardPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void run() {
    Resources res = this.presenter.activity.getResources();
    ((DashboardActivity) this.presenter.activity).showSystemDisarmed();
    ((DashboardActivity) this.presenter.activity).setArmingButtonsVisible(true);
    this.presenter.activity.getDialogManager().showInfoDialog(this.presenter.activity,
            res.getString(R.string.success), res.getString(R.string.disarm_successful));
  }
  
}
