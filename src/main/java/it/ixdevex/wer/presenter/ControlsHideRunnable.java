/*
 * Hides the controls only when lastActivityTime is more than 3000 ms old. A touch made after this
 * was posted keeps the controls visible.
 */
package it.ixdevex.wer.presenter;

final class ControlsHideRunnable implements Runnable {
    final VideoPresenter presenter;

    ControlsHideRunnable(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        if (System.currentTimeMillis() - this.presenter.lastActivityTime > 3000) {
            this.presenter.getVideoActivity().setControlsVisible(false);
        }
    }
}
