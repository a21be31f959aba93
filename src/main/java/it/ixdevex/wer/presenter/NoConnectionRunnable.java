package it.ixdevex.wer.presenter;

/**
 * Dismisses the progress dialog, then shows the no-connection dialog. VideoPresenter posts it on
 * NO_CONNECTION when playback is not running.
 */
final class NoConnectionRunnable implements Runnable {
    final VideoPresenter presenter;

    NoConnectionRunnable(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.activity.getDialogManager().dismissProgress();
        this.presenter.activity.getDialogManager().showNoConnectionDialog(this.presenter.activity);
    }
}
