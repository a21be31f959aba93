/*
 * Runnable the dashboard presenter posts when arming fails with NO_DEVICES; it fills the
 * arm_failed_no_scenario_devices format with the last requested mode's name and shows it as a
 * warning.
 */
package it.ixdevex.wer.presenter;

import android.content.res.Resources;

import it.ixdevex.wer.R;

final class NoDevicesArmTask implements Runnable {

    NoDevicesArmTask(DashboardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String mode = "";
        Resources res = presenter.activity.getResources();
        // armMode 0, 1 and 2 map to the full, day and night labels; -1 or any other value leaves
        // mode empty, so the format receives an empty string.
        switch (presenter.armMode) {
            case 0:
                mode = res.getString(R.string.full_arm);
                break;
            case 1:
                mode = res.getString(R.string.day_arm);
                break;
            case 2:
                mode = res.getString(R.string.night_arm);
                break;
        }
        presenter.activity.getDialogManager().showWarningDialog(
                presenter.activity, String.format(res.getString(R.string.arm_failed_no_scenario_devices), mode), true);
    }

    private final DashboardPresenter presenter;
}
