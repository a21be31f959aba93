/*
 * A single shared helper that builds and shows the app's alert dialogs and keeps at most one
 * progress dialog. Every alert goes through the private showDialog that takes a listener. It
 * builds a non-cancelable AlertDialog with optional positive and negative buttons, and it first
 * dismisses the progress dialog when its show flag is true. The progress dialog is held in a
 * field, replaced by each showProgress call and cleared on dismiss. Pressing back while it shows
 * cancels all presenter tasks, so setPresenter must have been called before.
 */
package it.ixdevex.wer.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import it.ixdevex.wer.AppConfig;
import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.presenter.BasePresenter;

public final class DialogManager implements DialogInterface.OnKeyListener {

    /**
     * Created on the first getInstance call, then returned by every later call.
     */
    private static DialogManager instance = null;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }

        return instance;
    }

    /**
     * reference to the presenter
     */
    private BasePresenter presenter;

    /**
     * progress dialog
     */
    private ProgressDialog progressDialog;

    /**
     * Private, so instances come only from getInstance.
     */
    private DialogManager() {

    }

    /**
     * Dismisses the progress dialog when the back button is pressed
     */
    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Only a back key-down on the progress dialog held in the field is handled. Returning true
        // consumes it; other keys and key-up events return false and keep their default handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (dialog == this.progressDialog)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Tasks are cancelled before the dialog goes. The presenter must have been set,
            // because it is used here without a check.
            this.presenter.cancelAllTasks();
            this.progressDialog.dismiss();
            this.progressDialog = null;
            return true;
        }

        return false;
    }

    /**
     * Same result as showErrorDialog: the app name as title, a warning icon and an OK button.
     */
    public final AlertDialog showAlertDialog(final Context context, final String msg) {
        return this.showDialog(context, AppConfig.appName, msg, R.drawable.action_warning, true);
    }

    private AlertDialog showDialog(final Context context, final DialogInterface.OnClickListener listener,
                                   final String dialogTitle, final String msg,
                                   final String pButtonString, final String nButtonString, final int img, final boolean show) {

        // The flag only decides whether the progress dialog is dismissed; the alert is shown
        // either way. For example, showIconDialog passes false, so a running progress dialog
        // stays.
        if (show) {
            this.dismissProgress();

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the back key and outside touches do not close it; only its buttons
        // do.
        builder.setMessage(msg).setTitle(dialogTitle).setCancelable(false);

        // A null label leaves that button out. Both buttons, when present, report to the same
        // listener, which tells them apart by the which argument.
        if (pButtonString != null) {
            builder.setPositiveButton(pButtonString, listener);
        }
        if (nButtonString != null) {
            builder.setNegativeButton(nButtonString, listener);
        }
        AlertDialog fDialog = builder.create();
        fDialog.setIcon(img);
        fDialog.show();
        return fDialog;
    }

    /**
     * Shows a dialog with a single OK button
     */
    private AlertDialog showDialog(final Context context, final String dialogTitle, final String msg, final int img,
                                   final boolean show) {
        // A single OK positive button whose listener does nothing. The button's default behaviour
        // closes the dialog.
        String str = context.getResources().getString(R.string.ok);
        return this.showDialog(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // nothing to do, the button only closes the dialog
            }
        }, dialogTitle, msg, str, null, img, show);
    }

    /**
     * Creates and shows a progress dialog
     *
     * @param context    activity context
     * @param title      title of the dialog
     * @param message    message to show
     * @param cancelable define if the dialog is cancellable
     */
    private void showProgress(final Context context, final String title, final String message, final boolean cancelable) {
        // Any earlier progress dialog is dismissed first. The dialog is indeterminate, and
        // registering this instance as its key listener routes back presses to onKey.
        this.dismissProgress();
        this.progressDialog = ProgressDialog.show(context, title, message, true, cancelable);
        this.progressDialog.setOnKeyListener(this);
    }

    public final AlertDialog showErrorDialog(final Context context, final String msg) {
        return this.showDialog(context, AppConfig.appName, msg,
                R.drawable.action_warning, true);
    }

    public final AlertDialog showErrorMessage(final Context context, final String msg) {
        return this.showErrorDialog(context, msg);
    }

    public final AlertDialog showGenericError(final Context context) {
        // -1 adds no code, so only the unknown_error text is shown.
        return this.showUnknownErrorDialog(context, -1);
    }

    public final AlertDialog showIconDialog(final Context context, final String title, final String message,
                                            final int icon) {
        // Passes show as false, so a running progress dialog is not dismissed.
        return this.showDialog(context, title, message, icon, false);
    }

    public final AlertDialog showInfoDialog(final Context context, final String title, final String message) {
        return this.showDialog(context, title, message, R.drawable.action_ok, true);
    }

    public final boolean isProgressShowing() {
        // False when no progress dialog exists or the held one is no longer showing.
        return this.progressDialog != null && this.progressDialog.isShowing();
    }

    public final AlertDialog showLoginErrorDialog(final Context context, final ErrorCode errorCode) {
        AlertDialog dialog;

        // Wrong password and invalid user code share one message. Any other code still shows an
        // error dialog, with empty text.
        switch (errorCode) {
            case WRONG_PASSWORD:
            case INVALID_USER_CODE:
                dialog = this.showErrorDialog(context,
                        context.getResources().getString(R.string.wrong_password_dialog_title));
                break;
            case LOCK_OUT:
                dialog = this.showErrorDialog(context,
                        context.getResources().getString(R.string.lockout_password_dialog_title));
                break;
            case SERVICE_SUSPENDED:
                dialog = this.showErrorDialog(context,
                        context.getResources().getString(R.string.service_suspended));
                break;
            default:
                dialog = this.showErrorDialog(context, "");
        }

        return dialog;

    }

    public final AlertDialog showLogoutDialog(final Context context,
                                              final android.content.DialogInterface.OnClickListener listener) {
        // The title and the positive button both use the logout string. The listener receives both
        // buttons, so callers check which one was pressed.
        String logoutStr = context.getString(R.string.logout);
        String logoutMessage = context.getString(R.string.logout_dialog_message);
        String cancelStr = context.getString(R.string.cancel);
        return this
                .showDialog(context, listener, logoutStr, logoutMessage, logoutStr, cancelStr, R.drawable.action_warning, true);
    }

    public final AlertDialog showForceArmDialog(final Context context,
                                                final android.content.DialogInterface.OnClickListener listener,
                                                final String title, final String msg) {
        // The positive button is labelled force_arm and the negative one cancel, and both report
        // to the given listener.
        String fStr = context.getResources().getString(R.string.force_arm);
        String cStr = context.getResources().getString(R.string.cancel);
        return this
                .showDialog(context, listener, title, msg, fStr, cStr, R.drawable.action_warning, true);
    }

    public final void showLoading(final Context context, final String message) {
        // The title is empty and the dialog is not cancelable by the framework. Back still reaches
        // onKey, which cancels the presenter's tasks and closes it.
        this.showProgress(context, "", message, false);
    }

    public final void showLoadingCancelable(final Context context, final String message) {
        // Cancelable, but the key listener sees back first, and onKey consumes it after cancelling
        // the presenter's tasks.
        this.showProgress(context, "", message, true);
    }

    public final AlertDialog showNoConnectionDialog(final Context context) {
        return this.showErrorDialog(context, context.getResources().getString(R.string.no_connection_dialog_title));
    }

    public final AlertDialog showNonCancelableWarning(final Context context, final String msg) {
        return this.showWarningDialog(context, msg, false);
    }

    public final AlertDialog showOkCancelDialog(final Context context,
                                                final android.content.DialogInterface.OnClickListener listener,
                                                final String title, final String msg) {
        String okStr = context.getResources().getString(R.string.ok);
        String cancelStr = context.getResources().getString(R.string.cancel);
        // The same as the OK/cancel buttons used elsewhere, but with the info icon.
        return this
                .showDialog(context, listener, title, msg, okStr, cancelStr, R.drawable.info, true);
    }

    /**
     * dismiss the progressDialog
     */
    public final void dismissProgress() {
        // A held dialog that is no longer showing stays in the field until showProgress replaces
        // it.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public final AlertDialog showPanelNotConnectedDialog(final Context context) {
        return this
                .showWarningDialog(context, context.getResources().getString(R.string.panel_not_connected), true);
    }

    public final AlertDialog showTimeoutDialog(final Context context) {
        return this.showErrorDialog(context, context.getResources().getString(R.string.timeout));
    }

    public final AlertDialog showUnknownErrorDialog(final Context context, final int responseCode) {
        // For example, code 42 gives the unknown_error text followed by " (42)", while -1 gives
        // the text alone.
        String msg = context.getResources().getString(R.string.unknown_error) + ((responseCode != -1)
                ? " (" + responseCode + ")" : "");

        return this.showErrorDialog(context, msg);
    }

    public final AlertDialog showWarningDialog(final Context context, final String msg, final boolean show) {
        return this.showDialog(context, AppConfig.appName, msg, R.drawable.action_warning, show);
    }

    /**
     * @param presenter the presenter to set
     */
    public final void setPresenter(final BasePresenter presenter) {
        this.presenter = presenter;
    }

    public final AlertDialog showEndBeforeStartDialog(final Context context) {
        // Passes show as false, so a running progress dialog stays up.
        return this.showWarningDialog(context, context.getResources().getString(R.string.end_date_before_start_date),
                false);
    }

    /**
     * Static, so it uses neither the presenter nor the progress dialog. -1 means no item starts
     * checked. Choosing an item calls the listener with its index, and the dialog has no buttons.
     */
    public static AlertDialog showSingleChoiceDialog(final Context activity, final String title,
                                                     final CharSequence[] items,
                                                     final DialogInterface.OnClickListener listener) {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title).setSingleChoiceItems(items, -1, listener).create();
        dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
