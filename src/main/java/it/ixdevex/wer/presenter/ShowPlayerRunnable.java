package it.ixdevex.wer.presenter;

/**
 * Posted by togglePlayback when playback starts. It shows the placeholder and turns the loading
 * indicator on.
 */
final class ShowPlayerRunnable implements Runnable {
    final VideoPresenter presenter;

    ShowPlayerRunnable(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.getVideoActivity().showPlaceholder();
        this.presenter.getVideoActivity().setLoadingVisible(true);
    }
}
