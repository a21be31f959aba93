/*
 * Base for the screen presenters: it holds the application's session store, command layer and
 * alarm player, and acts as the TaskListener for the commands it sends. Error callbacks pick a
 * dialog runnable by error code and post it to a Handler made in the constructor, so dialogs and
 * navigation run on that handler's thread rather than the callback's. Several subclasses call
 * super.onError first so these shared dialogs still appear. It also starts phone calls, the PIN
 * screen and logout, which clears the stored user and session before posting the switch to the
 * login screen.
 */
package it.ixdevex.wer.presenter;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import it.ixdevex.wer.R;
import it.ixdevex.wer.WeRApplication;
import it.ixdevex.wer.comlayer.ComLayer;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskListener;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.task.SetPushTokenRequest;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.device.User;
import it.ixdevex.wer.utils.AlarmSoundPlayer;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.BaseActivity;
import it.ixdevex.wer.view.activity.InsertPinActivity;
import it.ixdevex.wer.view.activity.LoginActivity;

public abstract class BasePresenter implements TaskListener {
    /**
     * Simple name of the runtime subclass, so log lines name the concrete presenter.
     */
    protected final String tag;
    /**
     * Null when built through the one-argument constructor; onError then posts no dialogs, while
     * the navigation methods and getTemperatureSign need it set.
     */
    protected BaseActivity activity;
    protected AlarmSoundPlayer alarmSoundPlayer;
    protected ComLayer comLayer;
    protected SessionManager mStorageUtil;
    protected WeRApplication mWerApp;
    /**
     * Bound to the looper of the thread that runs the constructor; every post and postDelayed here
     * runs there.
     */
    protected Handler handler;
    protected boolean logoutPending;

    @Override
    public void onComplete(TaskType taskType) {
    }

    @Override
    public void onResult(TaskType taskType, Object obj) {
    }

    /**
     * Leaves activity null, so onError shows no dialogs for this presenter.
     */
    public BasePresenter(Application application) {
        this(application, null);
    }

    /**
     * The application must be a WeRApplication or the cast throws ClassCastException, and the
     * calling thread needs a Looper because new Handler() binds to it.
     */
    public BasePresenter(Application application, BaseActivity baseActivity) {
        this.tag = getClass().getSimpleName();
        this.activity = baseActivity;
        this.handler = new Handler();
        this.mWerApp = (WeRApplication) application;
        this.mStorageUtil = this.mWerApp.getSessionManager();
        this.comLayer = this.mWerApp.getComLayer();
        this.alarmSoundPlayer = AlarmSoundPlayer.getInstance();
    }

    private void refreshSession() {
        if (AndroidUtils.isDebuggerAttached() && this.mStorageUtil.getErrorMessage() != null) {
            BaseActivity baseActivity = this.activity;
        }
    }

    public final void cancelTasks(TaskType taskType) {
        this.comLayer.cancelTasks(taskType);
    }

    /**
     * Only three codes get a shared dialog, and each needs an activity; connection loss and
     * time-out are ignored for GET_STATUS tasks, so those failures raise no dialog. Any other code
     * does nothing here and is left to subclasses.
     */
    @Override
    public void onError(TaskType taskType, ErrorCode errorCode) {
        refreshSession();
        if (errorCode == ErrorCode.NO_CONNECTION && this.activity != null && taskType != TaskType.GET_STATUS) {
            this.handler.post(new NoConnectionDialogRunnable(this));
        } else if (errorCode == ErrorCode.TIME_OUT && taskType != TaskType.GET_STATUS && this.activity != null) {
            this.handler.post(new TimeoutDialogRunnable(this));
        } else if (errorCode == ErrorCode.FEATURE_NOT_SUPPORTED && this.activity != null) {
            this.handler.post(new FeatureNotSupportedRunnable(this));
        }
    }

    /**
     * For GENERAL the payload must be an Integer, which is unboxed for UnknownErrorRunnable; a
     * null or another type throws here. Other codes are ignored.
     */
    @Override
    public void onResultError(TaskType taskType, Object obj, ErrorCode errorCode) {
        refreshSession();
        if (errorCode == ErrorCode.GENERAL) {
            this.handler.post(new UnknownErrorRunnable(this, ((Integer) obj).intValue()));
        }
    }

    public final void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    public final void postDelayed(Runnable runnable, long delayMillis) {
        this.handler.postDelayed(runnable, delayMillis);
    }

    /**
     * ACTION_CALL places the call at once instead of opening the dialer; the number goes into the
     * tel: URI as given, and nothing happens unless AndroidUtils.hasTelephony() returns true.
     * lockSuppressed is set on the activity before the call screen starts.
     */
    public final void callNumber(String number) {
        if (AndroidUtils.hasTelephony()) {
            this.activity.lockSuppressed = true;
            Intent intent = new Intent("android.intent.action.CALL");
            intent.setData(Uri.parse("tel:".concat(String.valueOf(number))));
            this.activity.startActivity(intent);
        }
    }

    /**
     * With isFirstActivity true there must be a stored user, because its website is read for the log line.
     */
    public final void openInsertPin(boolean isFirstActivity) {
        Intent intent = new Intent(this.activity, InsertPinActivity.class);
        if (isFirstActivity) {
            User user = this.mStorageUtil.getUser();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("user.getServerUrl()=");
            stringBuilder.append(user.getWebsite());
            AndroidUtils.log(Log.DEBUG, this.tag, stringBuilder.toString());
            intent.putExtra("isFirstActivity", true);
        }
        this.activity.startActivity(intent);
    }

    public final WeRApplication getApp() {
        return this.mWerApp;
    }

    /**
     * A cancelled task is reported as a result with a null payload, so each subclass's onResult
     * has to accept null.
     */
    @Override
    public final void onCanceled(TaskType taskType) {
        onResult(taskType, null);
    }

    /**
     * ReloginRunnable gets the task type and code and runs on the handler's thread.
     */
    @Override
    public void onFailure(TaskType taskType, ErrorCode errorCode) {
        this.handler.post(new ReloginRunnable(this, taskType, errorCode));
    }

    public final SessionManager getSettings() {
        return this.mStorageUtil;
    }

    /**
     * Not final, so a subclass that overrides it also changes what logout and onAppBackgrounded
     * do.
     */
    public void cancelRequests() {
        this.comLayer.stop();
    }

    public final void clearVideoTasks() {
        this.comLayer.clearVideoTasks();
    }

    public final void clearTasksExceptStopVideo() {
        this.comLayer.clearTasks(true);
    }

    /**
     * Logged in means a stored user exists; logout clears it through setUser(null).
     */
    public final boolean isLoggedIn() {
        return this.mStorageUtil.getUser() != null;
    }

    /**
     * logoutPending makes SettingsPresenter.onResult log out once this push-token request
     * succeeds. It resets both flags to false at that point.
     */
    public final void clearPushToken() {
        this.logoutPending = true;
        // Both flags are stored before the request is sent, so they are set even if the request
        // never completes.
        this.mStorageUtil.putPreference("SEND_REGISTRATION_TO_SERVER", Boolean.valueOf(true));
        this.mStorageUtil.putPreference("SEND_BLANK_ID", Boolean.valueOf(true));
        this.comLayer.sendCommand(new SetPushTokenRequest(this, true));
        AndroidUtils.cancelNotifications();
    }

    /**
     * Requests are stopped before the user and session data are cleared; the login screen is
     * opened through the handler, so it starts on the handler's thread after this call returns.
     */
    public final void logout() {
        cancelRequests();
        this.mStorageUtil.setUser(null);
        this.mStorageUtil.clear();
        Intent intent = new Intent(this.activity, LoginActivity.class);
        this.handler.post(new IntentRunnable(this, intent));
    }

    /**
     * ACTION_CALL_BUTTON opens the dialer with no number; same telephony check and lockSuppressed
     * step as callNumber.
     */
    public final void openDialer() {
        if (AndroidUtils.hasTelephony()) {
            this.activity.lockSuppressed = true;
            this.activity.startActivity(new Intent().setAction("android.intent.action.CALL_BUTTON"));
        }
    }

    public final void cancelAllTasks() {
        this.comLayer.cancelAll();
    }

    public final AlarmSoundPlayer getAlarmSoundPlayer() {
        return this.alarmSoundPlayer;
    }

    public final void touchActivity() {
        BaseActivity baseActivity = this.activity;
    }

    /**
     * The isInBackground check makes this act once per move to background: repeat calls while the
     * flag stays set skip the log, the flag and the request stop.
     */
    public final void onAppBackgrounded() {
        if (!WeRApplication.isInBackground()) {
            AndroidUtils.log(Log.WARN, this.tag, "Wer Application moved to background");
            WeRApplication.setInBackground();
            cancelRequests();
        }
    }

    /**
     * Picks the string resource by the stored scale; needs an activity for its resources.
     */
    public final String getTemperatureSign() {
        return this.mStorageUtil.isCelsius() ?this.activity.getResources().getString(R.string.temperature_sign_celsius) :this.activity.getResources().getString(R.string.temperature_sign_fahrenheit);
    }
}
