/*
 * Drives the PIN screen. onError maps each error code to a task posted to the handler. onResult
 * handles a server PIN check (INSERT_PIN) by storing the returned user and opening the dashboard,
 * and a SET_PUSH_TOKEN result by hiding progress and logging out. verifyUser checks a PIN locally
 * against the stored user. On a match it may start push registration when no token is saved.
 */
package it.ixdevex.wer.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import it.ixdevex.wer.WeRApplication;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.device.User;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.InsertPinActivity;

public final class PinPresenter extends BasePresenter {

  public PinPresenter(InsertPinActivity activity) {
    super(activity.getApplication(), activity);
  }
  
  @Override
  public final void onError(TaskType type, ErrorCode errorCode) {
    super.onError(type, errorCode);
    // NO_CONNECTION and TIME_OUT only clear the boxes. Codes not listed here get just the base
    // handling.
    if (errorCode == ErrorCode.NO_CONNECTION) {
      handler.post(new ClearPinBoxesTask(this));
    } else if (errorCode == ErrorCode.INVALID_USER_CODE) {
      handler.post(new ShowInvalidCodeTask(this));
    } else if (errorCode == ErrorCode.PANEL_NOT_CONNECTED) {
      handler.post(new ShowPanelNotConnectedTask(this));
    } else if (errorCode == ErrorCode.TIME_OUT) {
      handler.post(new ClearPinBoxesTask(this));
    }
  }
  
  @Override
  public final void onResult(TaskType type, Object result) {
    super.onResult(type, result);
    if (type == TaskType.INSERT_PIN) {
      User user = (User) result;
      handler.post(new HideProgressAfterInsertTask(this));
      // The user is stored before this activity finishes and the dashboard starts.
      mStorageUtil.setUser(user);
      this.activity.finish();
      Intent dashboard = new Intent(this.activity, DashboardActivity.class);
      dashboard.putExtra("runFirstAfterLogin", true);
      this.activity.startActivity(dashboard);
    } else if (type == TaskType.SET_PUSH_TOKEN) {
      handler.post(new HideProgressAfterPushTokenTask(this));
      this.logout();
    }
  }

  /**
   * Returns true only when pin equals the stored user's PIN. A null pin or a mismatch
   * returns false, and a mismatch shows the wrong-PIN mark after 100 ms.
   */
  public final boolean verifyUser(String pin, boolean forward) {
    boolean prosegui = false;
    if (pin != null) {
      User user = this.mStorageUtil.getUser();
      AndroidUtils.log(Log.DEBUG, tag, "user=" + user);
      if (user.getPin().equals(pin)) {
        Intent i = new Intent();
        AndroidUtils.log(Log.DEBUG, tag, "1) user=" + user);
        // setResult has to come before finish for the caller to receive RESULT_OK.
        this.activity.setResult(Activity.RESULT_OK, i);
        this.activity.finish();
        if (forward) {
          Intent dashboard = new Intent(this.activity, DashboardActivity.class);
          dashboard.putExtra("runFirstAfterLogin", true);
          this.activity.startActivity(dashboard);
        }
        // Registration runs only when no TOKEN_ID is saved. For example, a saved token skips
        // registerPush, while an empty preference calls it.
        if (SessionManager.getInstance().getPreferences().
            getString("TOKEN_ID", null) == null) {
          prosegui = true;
        } else {
          prosegui = false;
        }
        
        if (this.mStorageUtil.getUser() != null && prosegui) {
          WeRApplication.registerPush(this.activity);
        }
        // Any match returns true, whether or not registration ran.
        prosegui = true;
      } else {
        postDelayed(new ShowWrongPinTask(this), 100);
      }
    }
    return prosegui;
  }
}
