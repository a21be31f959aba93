/*
 * When run, fills the devices screen with populateDevices and then dismisses the progress dialog.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.DevicesActivity;

final class ShowDevicesTask implements Runnable {
  final DevicesPresenter presenter;

  ShowDevicesTask(DevicesPresenter presenter) {
    this.presenter = presenter;
  }
  
  @Override
  public final void run() {
    ((DevicesActivity) this.presenter.activity).populateDevices();
    this.presenter.activity.getDialogManager().dismissProgress();
  }
}
