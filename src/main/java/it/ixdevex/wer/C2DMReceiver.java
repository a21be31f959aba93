/*
 * Handles push events. Each incoming message is classified as regular or alarm, then shown as a
 * notification, with an alert sound for alarms. Registration failures may open a dialog, and a new
 * registration id is stored. Each callback builds a fresh RegistrationPresenter, which supplies
 * the settings, login state, alarm sound player and id storage.
 */
package it.ixdevex.wer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

import it.ixdevex.wer.presenter.RegistrationPresenter;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.activity.DialogActivity;

import java.util.Locale;

public class C2DMReceiver extends C2DMBaseReceiver {

  /**
   * Reassigned at the start of onMessage and onRegistered, so it never carries state from one push
   * to the next.
   */
  private RegistrationPresenter pushManager;
  
  public C2DMReceiver() {
    // This sender id must match the "sender" extra that WeRApplication.registerPush sends.
    super(AppConfig.senderId);
  }

  @Override
  protected final void onMessage(Intent intent) {
    AndroidUtils.log(Log.INFO, TAG, "onMessage called");
    pushManager = new RegistrationPresenter(this);
    
    Bundle extras = intent.getExtras();
    int pushType = 0;
    try {
      // A missing "pushType" extra makes parseInt throw NumberFormatException, so pushType stays 0
      // (regular).
      pushType = Integer.parseInt((String) extras.get("pushType"));
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    
    
    String message = (String) extras.get("message");
    // Some pushes carry their text under "payload" instead of "message".
    if (message == null) {
      message = (String) extras.get("payload");
    }
    String payload = message == null ? "" : message.toLowerCase(Locale.US);
    // Alarm keywords make it an alarm push, unless the text also reports a reset or a panel/hub event
    if (payload.contains("tamper") || payload.contains("alarm") ||
        payload.contains("allarme") || payload.contains("sos") || payload.contains("panic")) {
      // For example, "Panic alarm reset" contains both "alarm" and "reset", so it becomes -1
      // (regular). "Tamper alarm zone 4" becomes 3.
      if (!payload.contains("reset") && !payload.contains("dismiss") && 
          !payload.contains("cancel") && !payload.contains("subside") && 
          !payload.contains("chiuso") && !payload.contains("panel") &&
          !payload.contains("hub")) {
        pushType = 3;
      } else {
        pushType = -1;
      }
    }
    
    // Type 3 falls to default and logs nothing. Only the logging depends on this switch.
    switch (pushType) {
    case -1:
    case 0:
      AndroidUtils.log(Log.INFO, TAG, "pushType = Regular");
      break;
    case 1:
      AndroidUtils.log(Log.INFO, TAG, "pushType = SoS");
      break;
    case 2:
      AndroidUtils.log(Log.INFO, TAG, "pushType = SoSDismissed");
      break;
    default:
      break;
    }

    boolean enabled = pushManager.getSettings().getDefaultPreferences().getBoolean(
        "RECEIVE_PUSH_NOTIFICATIONS", true);
    // Nothing is shown unless there is text, the user is logged in and RECEIVE_PUSH_NOTIFICATIONS
    // is on (true when unset).
    if (message != null && pushManager.isLoggedIn() && enabled) {
      AndroidUtils.acquireWakeLock();
      AndroidUtils.log(Log.INFO, TAG, "Push message = " + message);
      boolean sos = pushType == 1 || pushType == 3;
      boolean sound = pushManager.getSettings().getDefaultPreferences().getBoolean(
          "RING_ON_ALARM", true);
      // The second argument is false only for an alarm push with RING_ON_ALARM on, which is the
      // same case where the alert sound plays just below.
      AndroidUtils.showNotification(message, !sos || !sound);
      if (sos) {
        pushManager.getAlarmSoundPlayer().playAlertSound();
      }
    }
  }

  @Override
  public final void onError(Context context, String errorId) {
    synchronized (this) {
      AndroidUtils.log(Log.ERROR, "error", "error id=" + errorId);
      // SERVICE_NOT_AVAILABLE is only logged. Of the other ids, only ACCOUNT_MISSING opens a
      // dialog.
      if (!errorId.equals("SERVICE_NOT_AVAILABLE")) {
        String title = context.getString(R.string.push_reg_failed);
        if (errorId.equals("ACCOUNT_MISSING")) {
          String body = context.getString(R.string.ACCOUNT_MISSING);
          Intent dialog = new Intent(this, DialogActivity.class)
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          dialog.putExtra("dialTitle", title);
          dialog.putExtra("dialBody", body);
          startActivity(dialog);
        }
      }
    }
  }

  @Override
  public final void onRegistered(String registrationId) {
    AndroidUtils.log(Log.INFO, TAG, "registered and got key: " + registrationId);
    pushManager = new RegistrationPresenter(this);
    pushManager.saveRegistrationId(registrationId);
  }

}
