package it.ixdevex.wer.presenter;

/**
 * Posted right after resetPlayer when START_VIDEO_SESSION fails. It shows the no-connection dialog
 * and, in landscape, makes the controls visible again.
 */
final class StartSessionFailedRunnable implements Runnable {
    final VideoPresenter presenter;

    StartSessionFailedRunnable(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.activity.getDialogManager().showNoConnectionDialog(this.presenter.activity);
        if (this.presenter.landscape) {
            this.presenter.getVideoActivity().setControlsVisible(true);
        }
    }
}
