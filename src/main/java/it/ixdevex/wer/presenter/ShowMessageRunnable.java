package it.ixdevex.wer.presenter;

/**
 * Holds a text built by VideoPresenter.showMessage and shows it as an error message through the
 * dialog manager.
 */
final class ShowMessageRunnable implements Runnable {
    final VideoPresenter presenter;
    final String message;

    ShowMessageRunnable(VideoPresenter presenter, String message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public final void run() {
        this.presenter.activity.getDialogManager().showErrorMessage(this.presenter.activity, this.message);
    }
}
