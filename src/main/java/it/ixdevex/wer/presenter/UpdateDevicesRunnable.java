/*
 * Renders the presenter's current devices on the smart-home screen, then hides the loading; the
 * field is read when this runs, so the latest list is shown.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.SmartHomeActivity;

final class UpdateDevicesRunnable implements Runnable {
    final SmartHomePresenter smartHomePresenter;

    UpdateDevicesRunnable(SmartHomePresenter smartHomePresenter){
        this.smartHomePresenter=smartHomePresenter;
    }

    @Override
    public final void run() {
        ((SmartHomeActivity) this.smartHomePresenter.activity).renderDevices(this.smartHomePresenter.devices);
        this.smartHomePresenter.activity.getDialogManager().dismissProgress();
    }
}
