/*
 * Base for the app's activities: it links each screen to a presenter and the shared DialogManager,
 * turns task results into alert dialogs, and tracks whether the app went to background so a PIN
 * can be asked on return. onUserLeaveHint and the startActivity overrides set userLeftHint and
 * launchingActivity. onPause reads them to call WeRApplication.setInBackground, and onResume reads
 * that state to open the PIN screen and then mark the app as foreground again. Subclasses supply
 * getCurrentScreen and setupLayout, and setupLayout runs inside onCreate. A presenter must be set
 * before onResume, which calls it on every path.
 */
package it.ixdevex.wer.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import it.ixdevex.wer.R;
import it.ixdevex.wer.WeRApplication;
import it.ixdevex.wer.comlayer.TaskResult;
import it.ixdevex.wer.presenter.BasePresenter;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.utils.ScreenReceiver;

import java.net.SocketTimeoutException;

public abstract class BaseActivity extends Activity {
    public static String CONTACTS_URI_PREFIX = "content://contacts/people/";
    /**
     * Set by onUserLeaveHint and cleared in both onPause and onResume. Together with
     * launchingActivity it decides whether a pause means the user left the app.
     */
    private boolean userLeftHint;
    /**
     * Passed to openInsertPin when a PIN is asked on resume, then reset to false, so it affects
     * only one prompt.
     */
    protected boolean forcePinCheck;
    /**
     * True once this activity starts another, so the pause that follows is not taken as leaving
     * the app. It is cleared in onResume.
     */
    private boolean launchingActivity;
    /**
     * When true at onPause, the app is marked background whatever the hints say. It also stops
     * startActivity and startActivityForResult from setting launchingActivity. It is reset after
     * each pause.
     */
    public boolean lockSuppressed;
    public BasePresenter presenter;
    public DialogManager dialogManager;

    protected AlertDialog currentDialog;
    protected final String logTag = this.getClass().getSimpleName();
    protected BroadcastReceiver screenReceiver;
    protected boolean lockPortrait = true;
    /**
     * False stops the PIN prompt on resume for this screen.
     */
    protected boolean showPinOnResume = true;
    /**
     * When true, onPause clears the presenter's tasks except the stop-video one.
     */
    protected boolean logoutOnPause = false;

    public abstract ActivityScreen getCurrentScreen();

    protected abstract void setupLayout();

    /**
     * Only non-tablets are locked to portrait; tablets keep their current orientation setting.
     */
    protected final void enforcePortrait() {
        if (!AndroidUtils.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * This method is used to clear up activity stack from any unnecessary activity
     *
     * @param intent next intent (activity)
     */
    public final void startActivityClearTop(Intent intent) {
        // setFlags replaces any flags already on the intent, so only CLEAR_TOP is left. If the
        // target already runs in the task, the activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * Compares by identity with the value returned by WeRApplication.getNavigator.
     */
    public final boolean isCurrentActivityRoot() {
        return this.getCurrentScreen() == WeRApplication.getNavigator();
    }

    /**
     * Hook run at the start of every startActivity call, before launchingActivity is set and
     * before any delay. Subclasses may override it.
     */
    public void onBeforeStart() {
        //nothing todo here
    }

    /**
     * check response result exception and response code to display a proper alert dialog
     *
     * @param result task result object
     * @return true if an error occured, false otherwise
     */
    public final boolean handleResultError(TaskResult result) {
        // Kept when the response code is 3, since that case breaks without assigning, so code 3
        // shows the timeout text.
        int errorMessage = R.string.timeout;
        boolean retValue = false;
        // An exception takes precedence and the response code is then not read. A
        // SocketTimeoutException shows the timeout string; any other shows its own message.
        if (result.getException() != null) {
            Exception exception = result.getException();
            dialogManager.showAlertDialog(this, exception instanceof SocketTimeoutException
                    ? getString(R.string.timeout) : exception.getMessage());
            retValue = true;
        } else {
            // Code 0 means no error: no dialog is shown and false is returned. Otherwise, for
            // example, code 22 maps to panel_not_connected and any code not listed maps to
            // unknown_error.
            if (result.getResponseCode() != 0) {
                // server response codes
                switch (result.getResponseCode()) {
                    case 2:
                    case 28:
                        errorMessage = R.string.wrong_password_dialog_title;
                        break;
                    case 3:
                        break;
                    case 11:
                        errorMessage = R.string.lockout_password_dialog_title;
                        break;
                    case 12:
                    case 23:
                        errorMessage = R.string.arm_failed_no_scenario_devices;
                        break;
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 26:
                        errorMessage = R.string.arming_failed;
                        break;
                    case 22:
                        errorMessage = R.string.panel_not_connected;
                        break;
                    case 25:
                        errorMessage = R.string.SupervisionLost_Short;
                        break;
                    case 29:
                        errorMessage = R.string.invalid_email_dialog_title;
                        break;
                    case 34:
                    case 35:
                        errorMessage = R.string.VideoCaptureFailure;
                        break;
                    case 50:
                        errorMessage = R.string.service_suspended;
                        break;
                    default:
                        errorMessage = R.string.unknown_error;
                        break;
                }

                // Shown through the shared DialogManager, which first dismisses any progress
                // dialog still on screen.
                dialogManager.showAlertDialog(this, getString(errorMessage));
                retValue = true;
            }
        }
        return retValue;
    }

    public final DialogManager getDialogManager() {
        return this.dialogManager;
    }

    /**
     * setFlags replaces the existing flags with REORDER_TO_FRONT. An instance of the target
     * already in the task is moved to the front instead of a new one being created.
     */
    public final void startActivityNoHistory(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivity(intent);
    }

    /**
     * Logout runs only for the positive button. The negative button just closes the dialog,
     * because showLogoutDialog gives both buttons this listener.
     */
    public final void confirmLogout() {
        dialogManager.showLogoutDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialog, final int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    logout();
                }
            }
        });
    }

    /**
     * addFlags keeps the caller's flags. CLEAR_TOP with SINGLE_TOP reuses a running instance of
     * the target after finishing those above it, and this activity finishes right after the start.
     */
    public final void relaunchAndFinish(final Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Shows a non-cancelable loading dialog, then asks the presenter to clear the push token. The
     * rest of the logout is left to the presenter.
     */
    public final void logout() {
        dialogManager.showLoading(this, this.getResources().getString(R.string.logging_out));
        this.presenter.clearPushToken();
    }

    /**
     * The presenter is told first. The task is moved back rather than finished.
     */
    public final void sendToBackground() {
        this.presenter.onAppBackgrounded();
        // true lets the task move back even when this activity is not at its root.
        this.moveTaskToBack(true);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        AndroidUtils.log(Log.INFO, logTag, "onAttachedToWindow()");
        super.onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The app's locale is applied again before the framework handles the new configuration.
        this.presenter.getApp().applyLocale();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before dialogManager is assigned, so a subclass layout cannot use dialogManager
        // yet.
        this.setupLayout();
        this.dialogManager = DialogManager.getInstance();
        // presenter may still be null here. onResume hands it over again.
        this.dialogManager.setPresenter(this.presenter);

        // Created here but registered only in onResume, for screen on and off broadcasts.
        this.screenReceiver = new ScreenReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onResume registers.
        this.unregisterReceiver(this.screenReceiver);
    }

    @Override
    public void onDetachedFromWindow() {
        AndroidUtils.log(Log.INFO, logTag, "onDetachedFromWindow()");
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is examined, and that branch only logs. Every key, back included,
        // still reaches the default Activity handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            AndroidUtils.log(Log.DEBUG, this.logTag, "back button pressed");
            if (this.getCurrentScreen() != ActivityScreen.DASHBOARD) {
                switch (this.getCurrentScreen()) {
                case INSERT_PIN:
                default:
                    break;
                }
            }

            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        AndroidUtils.log(Log.INFO, this.logTag, "onPause()");
        super.onPause();
        // No activity is recorded as current while this one is paused; onResume sets it again.
        WeRApplication.setCurrentActivity(null);
        // Any progress dialog still showing is closed on every pause.
        dialogManager.dismissProgress();

        if (this.logoutOnPause) {
            this.presenter.clearTasksExceptStopVideo();
        }

        /*
         * The user left the app without launching another activity, or
         * lockSuppressed was set: the application goes to background
         */
        if ((this.userLeftHint && !this.launchingActivity || this.lockSuppressed)) {
            WeRApplication.setInBackground();
        }
        // Both flags are reset on each pause, so every later pause is judged on its own hints. For
        // example, pressing Home raises the hint while launchingActivity is false, so the app is
        // marked background. Starting a screen from here sets launchingActivity first, so it is
        // not.
        this.userLeftHint = false;
        this.lockSuppressed = false;

    }

    @Override
    protected void onResume() {
        AndroidUtils.log(Log.INFO, this.logTag, "onResume()");
        super.onResume();

        // Screen on and off actions are delivered to ScreenReceiver, which is registered again on
        // every resume.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        this.registerReceiver(this.screenReceiver, filter);

        // Any screen other than LOGIN closes itself when the user is not logged in, and the rest
        // of the resume is skipped.
        if (this.getCurrentScreen() != ActivityScreen.LOGIN && !this.presenter.isLoggedIn()) {
            this.finish();
        } else {
            WeRApplication.setCurrentActivity(this);
            dialogManager.setPresenter(this.presenter);

            // A PIN is asked only when the app was marked background, the user is still logged in
            // and this screen allows it. For example, returning from Home to a screen with
            // showPinOnResume true opens the PIN screen.
            final boolean askPin = WeRApplication.isInBackground() && this.presenter.isLoggedIn() && this.showPinOnResume;

            if (askPin) {
                this.presenter.openInsertPin(this.forcePinCheck);
                this.forcePinCheck = false;
            } else {
                AndroidUtils.log(Log.WARN, this.logTag,
                        "Pin not required : isApplicationOnBackground = " + WeRApplication.isInBackground()
                                + " , isUserLoggedIn() = " + this.presenter.isLoggedIn()
                                + " , showInsertPincodeOnResume = " + this.showPinOnResume);
            }
            // Comes after the PIN decision, which reads isInBackground. Switching to foreground
            // first would suppress the prompt.
            if (this.userLeftHint || WeRApplication.isInBackground()) {
                WeRApplication.setInForeground();
            }

            this.userLeftHint = false;
            this.launchingActivity = false;
        }

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Consumed by the next onPause or onResume.
        this.userLeftHint = true;
    }

    @Override
    public void startActivity(final Intent intent) {
        this.onBeforeStart();
        // With lockSuppressed set the launch is not counted, and onPause then marks the app
        // background anyway.
        if (!this.lockSuppressed) {
            this.launchingActivity = true;
        }

        boolean delayed = false;
        final Bundle extras = intent.getExtras();

        // getExtras returns null when the intent carries no extras; the start then happens at
        // once.
        if (extras != null) {
            // The extra "isStartActivityDelayed" postpones the start by 100 ms through the
            // presenter.
            delayed = extras.getBoolean("isStartActivityDelayed", false);
        }

        if (delayed) {
            this.presenter.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // BaseActivity.super calls Activity's startActivity directly, so onBeforeStart
                    // and the flag logic do not run a second time when the delayed Runnable fires.
                    BaseActivity.super.startActivity(intent);
                }
            }, 100L);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same launch counting as startActivity, but with no onBeforeStart call and no delay
        // option.
        if (!this.lockSuppressed) {
            this.launchingActivity = true;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        // These two overrides count the launch even when lockSuppressed is set.
        this.launchingActivity = true;
        super.startActivityFromChild(child, intent, requestCode);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        this.launchingActivity = true;
        return super.startActivityIfNeeded(intent, requestCode);
    }
}
