/*
 * Dismisses the settings screen's progress dialog; SettingsPresenter posts it so the dismissal
 * runs on the handler's thread.
 */
package it.ixdevex.wer.presenter;

final class HideLoadingRunnable implements Runnable {
    final SettingsPresenter settingsPresenter;

    HideLoadingRunnable(SettingsPresenter settingsPresenter){
        this.settingsPresenter=settingsPresenter;
    }

    @Override
    public final void run() {
        this.settingsPresenter.activity.getDialogManager().dismissProgress();
    }
}
