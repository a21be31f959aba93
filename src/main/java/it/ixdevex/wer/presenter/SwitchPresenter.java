/*
 * Adds nothing to BasePresenter; the switch screen gets the shared error dialogs, calls and
 * navigation.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.view.activity.SwitchActivity;

public final class SwitchPresenter extends BasePresenter {
    public SwitchPresenter(SwitchActivity switchActivity) {
        super(switchActivity.getApplication(), switchActivity);
    }
}
