/*
 * Handles the settings screen: stores ring-on-alarm, push and temperature-scale choices in the
 * user's preferences, and syncs push registration with the server. Changing push stores
 * SEND_REGISTRATION_TO_SERVER as true and SEND_BLANK_ID as the inverse of the choice, then sends
 * SetPushTokenRequest with this presenter as listener. A result clears both flags and hides the
 * loading; an error keeps SEND_REGISTRATION_TO_SERVER true and stops the command layer. The about
 * screen opens without history.
 */
package it.ixdevex.wer.presenter;

import android.content.Intent;
import android.util.Log;

import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.task.SetPushTokenRequest;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.activity.AboutActivity;
import it.ixdevex.wer.view.activity.SettingsActivity;

public final class SettingsPresenter extends BasePresenter {

    public SettingsPresenter(SettingsActivity settingsActivity) {
        super(settingsActivity.getApplication(), settingsActivity);
    }

    public final void openAbout() {
        AndroidUtils.log(Log.DEBUG, this.tag, "about clicked");
        Intent intent = new Intent(this.activity, AboutActivity.class);
        this.activity.startActivityNoHistory(intent);
    }

    /**
     * SEND_REGISTRATION_TO_SERVER stays true after a failure, and cancelRequests stops the command
     * layer as a whole, not just this request.
     */
    @Override
    public final void onError(TaskType taskType, ErrorCode errorCode) {
        super.onError(taskType, errorCode);
        this.mStorageUtil.putPreference("SEND_REGISTRATION_TO_SERVER", Boolean.valueOf(true));
        cancelRequests();
    }

    /**
     * On success the loading is hidden and both registration flags are cleared. If clearPushToken
     * set logoutPending, the flag is reset before logout, so a later result does not log
     * out again.
     */
    @Override
    public final void onResult(TaskType taskType, Object obj) {
        super.onResult(taskType, obj);
        this.handler.post(new HideLoadingRunnable(this));
        this.mStorageUtil.putPreference("SEND_REGISTRATION_TO_SERVER", Boolean.valueOf(false));
        this.mStorageUtil.putPreference("SEND_BLANK_ID", Boolean.valueOf(false));
        if (this.logoutPending) {
            this.logoutPending = false;
            logout();
        }
    }

    /**
     * Turning it off also stops the alarm sound now, labelled with the tag plus
     * ".ringOnPushClick", e.g. "SettingsPresenter.ringOnPushClick"; turning it on plays nothing.
     */
    public final void setRingOnAlarm(boolean ringOnAlarm) {
        this.mStorageUtil.putUserPreference("RING_ON_ALARM", Boolean.valueOf(ringOnAlarm));
        if (!ringOnAlarm) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.tag);
            stringBuilder.append(".ringOnPushClick");
            this.alarmSoundPlayer.stopAndRelease(stringBuilder.toString());
        }
    }

    /**
     * SEND_BLANK_ID is the inverse of enabled, so disabling push stores true and the same request
     * type covers both cases. Unlike clearPushToken, this uses the one-argument request and leaves
     * logoutPending unchanged.
     */
    public final void setPushEnabled(boolean enabled) {
        this.mStorageUtil.putUserPreference("RECEIVE_PUSH_NOTIFICATIONS", Boolean.valueOf(enabled));
        this.mStorageUtil.putPreference("SEND_REGISTRATION_TO_SERVER", Boolean.valueOf(true));
        this.mStorageUtil.putPreference("SEND_BLANK_ID", Boolean.valueOf(!enabled));
        this.comLayer.sendCommand(new SetPushTokenRequest(this));
    }

    public final void setTempScale(boolean celsius) {
        this.mStorageUtil.putUserPreference("TEMP_SCALE", Boolean.valueOf(celsius));
    }
}
