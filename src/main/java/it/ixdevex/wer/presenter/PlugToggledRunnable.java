package it.ixdevex.wer.presenter;

/**
 * Dismisses the loading shown by setPlugOnOff once the plug command succeeds.
 */
final class PlugToggledRunnable implements Runnable {
    final SmartHomePresenter smartHomePresenter;

    PlugToggledRunnable(SmartHomePresenter smartHomePresenter){
        this.smartHomePresenter=smartHomePresenter;
    }

    @Override
    public final void run() {
        this.smartHomePresenter.activity.getDialogManager().dismissProgress();
    }
}
