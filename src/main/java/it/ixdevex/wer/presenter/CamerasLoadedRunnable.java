package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.CamerasActivity;

/**
 * Shows the loaded list, then closes the loading dialog opened by loadCameras.
 */
final class CamerasLoadedRunnable implements Runnable {
    final CamerasPresenter owner;

    CamerasLoadedRunnable(CamerasPresenter camerasPresenter) {
        this.owner = camerasPresenter;
    }

    @Override
    public final void run() {
        ((CamerasActivity) this.owner.activity).showCameras(this.owner.cameras);
        this.owner.activity.getDialogManager().dismissProgress();
    }
}
