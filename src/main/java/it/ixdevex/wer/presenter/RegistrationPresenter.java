/*
 * Records a push registration id and reports it to the server. saveRegistrationId stores the id
 * under TOKEN_ID, sets SEND_REGISTRATION_TO_SERVER true and SEND_BLANK_ID false, then sends
 * SetPushTokenRequest. On an error the flag stays true, and any result clears it, so the flag
 * stays true until a send succeeds. Both callbacks then cancel outstanding requests.
 */
package it.ixdevex.wer.presenter;

import it.ixdevex.wer.C2DMReceiver;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.task.SetPushTokenRequest;

public final class RegistrationPresenter extends BasePresenter {
    C2DMReceiver receiver;

    public RegistrationPresenter(C2DMReceiver receiver) {
        super(receiver.getApplication());
        this.receiver = receiver;
    }

    public final void saveRegistrationId(String regId) {
        this.mStorageUtil.putPreference("SEND_REGISTRATION_TO_SERVER", Boolean.valueOf(true));
        this.mStorageUtil.putPreference("SEND_BLANK_ID", Boolean.valueOf(false));
        this.mStorageUtil.putPreference("TOKEN_ID", regId);
        this.comLayer.sendCommand(new SetPushTokenRequest(this));
    }

    @Override
    public final void onError(TaskType taskType, ErrorCode error) {
        this.mStorageUtil.putPreference("SEND_REGISTRATION_TO_SERVER", Boolean.valueOf(true));
        cancelRequests();
    }

    @Override
    public final void onResult(TaskType taskType, Object result) {
        this.mStorageUtil.putPreference("SEND_REGISTRATION_TO_SERVER", Boolean.valueOf(false));
        cancelRequests();
    }
}
