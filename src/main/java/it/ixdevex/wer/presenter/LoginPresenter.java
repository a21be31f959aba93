/*
 * Builds a User from the login form, sends a LoginRequest and reacts to its outcome. A LOGIN
 * result is posted to the handler, where LoginSuccessRunnable stores the user, registers push,
 * saves the server host and replaces the login screen with the dashboard. Credential errors and a
 * disconnected panel get their own dialogs on top of the shared ones from BasePresenter.
 */
package it.ixdevex.wer.presenter;

import android.content.Intent;

import it.ixdevex.wer.WeRApplication;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.task.LoginRequest;
import it.ixdevex.wer.device.User;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.LoginActivity;

public final class LoginPresenter extends BasePresenter {

    public LoginPresenter(LoginActivity loginActivity) {
        super(loginActivity.getApplication(), loginActivity);
    }

    public final void onLoginSuccess(User user) {
        this.mStorageUtil.setUser(user);
        WeRApplication.registerPush(this.activity);
        this.mStorageUtil.putUserPreference("SERVER_URL", (user.isVerified() ? "us://" : "") + user.getWebsiteHost());
        this.activity.finish();
        Intent intent = new Intent(this.activity, DashboardActivity.class);
        intent.putExtra("accessedFromInternalScreen", true);
        intent.putExtra("runFirstAfterLogin", true);
        this.activity.startActivity(intent);
    }

    @Override
    public final void onError(TaskType taskType, ErrorCode errorCode) {
        super.onError(taskType, errorCode);
        if (errorCode == ErrorCode.WRONG_PASSWORD || errorCode == ErrorCode.INVALID_USER_CODE || errorCode == ErrorCode.LOCK_OUT) {
            this.handler.post(new LoginErrorRunnable(this, errorCode));
            return;
        }
        if (errorCode == ErrorCode.PANEL_NOT_CONNECTED) {
            this.handler.post(new PanelNotConnectedRunnable(this));
        }
    }

    @Override
    public final void onResult(TaskType taskType, Object obj) {
        if (taskType == TaskType.LOGIN) {
            this.handler.post(new LoginSuccessRunnable(this, obj));
        }
    }

    public final void login(String userId, String password, String pin, String address) {
        boolean verified = false;
        // a leading "us://" is stripped from the address and marks the user as verified
        if (address.toLowerCase().startsWith("us://")) {
            address = address.substring(5, address.length());
            verified = true;
        }
        // A slash is added only when missing, so "host" and "host/" both become "host/".
        String serverUrl = !address.endsWith("/") ? address + "/" : address;
        User user = new User(userId, password, pin, serverUrl);
        user.setVerified(verified);
        this.comLayer.sendCommand(new LoginRequest(this, user));
    }
}
