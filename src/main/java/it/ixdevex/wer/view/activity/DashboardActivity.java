/*
 * Android screen that shows the alarm panel's state and offers arm, disarm, call and video
 * actions. A DashboardPresenter is created in setupLayout; it drives the screen through the public
 * show and set methods, and button clicks are passed back to it. onCreate binds every view field,
 * so those methods need onCreate to have run first. On each resume the activity turns polling on,
 * refreshes status, resets the screen to a rotating waiting animation and initializes the
 * presenter. On pause it stops polling and the animation. A force-arm dialog is guarded by
 * dialogPending, so only one button press is acted on per dialog shown.
 */
package it.ixdevex.wer.view.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.ixdevex.wer.R;
import it.ixdevex.wer.AppConfig;
import it.ixdevex.wer.presenter.DashboardPresenter;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.utils.FormatUtils;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.view.AnimatedImageView;
import it.ixdevex.wer.view.view.AnimationMode;
import it.ixdevex.wer.d.model.BatteryInfo;

import java.text.MessageFormat;

public class DashboardActivity extends MenuActivity implements DialogInterface.OnClickListener {

    /**
     * Set by showDialog and cleared by the first onClick after it. Any click callback that arrives
     * without a preceding showDialog is ignored.
     */
    private boolean dialogPending;

    /**
     * View references below stay null until onCreate binds them with findViewById.
     */
    private AnimatedImageView armingStatusAnim;
    private TextView armingStatusText, armingForcedStatusText;
    private ImageView gsmReceptionImage, noConnectionImage, powerLevelImage;

    private RelativeLayout armingButtons, onAlarmButtons;
    private RelativeLayout callLayout, callBigLayout, videoLayout;
    private TextView panelNotConnectedText, smallDisarmText, alarmNotesText;
    private RelativeLayout disarmLayout;

    /**
     * Sets the size first, then the text. Visibility is left to setArmingForcedStatusVisible, so a
     * hidden forced-status line stays hidden.
     */
    private void setForcedStatus(String label, float size) {
      armingForcedStatusText.setTextSize(size);
      armingForcedStatusText.setText(label);
    }

    /**
     * With true, the big call layout is shown only when test mode and telephony both hold; in any
     * other case it is left as it was. With false it is always hidden.
     */
    private void updateCallBigVisibility(boolean alarmState) {
      if(alarmState) {
        // only ever shown here, never hidden
        if (AppConfig.testMode && AndroidUtils.hasTelephony()) {
          callBigLayout.setVisibility(View.VISIBLE);
        }
      } else {
        callBigLayout.setVisibility(View.GONE);
      }
    }


    @Override
    protected final void setupLayout() {
      presenter = new DashboardPresenter(this);
    }

    @Override
    public final ActivityScreen getCurrentScreen() {
        return ActivityScreen.DASHBOARD;
    }

    /**
     * Shows one still drawable: setContent gets no second frame, and any running animation is
     * stopped.
     */
    public final void showAnimationFrame(int frame) {
        armingStatusAnim.setContent(frame, null);
        armingStatusAnim.stopAnimation();
    }

    public final void hidePanelNotConnected() {
      panelNotConnectedText.setVisibility(View.GONE);
    }

    /**
     * A null argument clears the notes text rather than hiding the view.
     */
    public final void setAlarmNotes(BatteryInfo power) {
      if (power == null) {
        alarmNotesText.setText("");
      } else {
        alarmNotesText.setText(power.describe());
      }
    }

    /**
     * A null resource hides the icon with INVISIBLE, so it keeps its layout space; otherwise the
     * icon is shown and its image is replaced.
     */
    public final void setPowerLevel(Integer resource) {
      powerLevelImage.setVisibility(resource != null ? View.VISIBLE : View.INVISIBLE);
      if (resource != null) {
        powerLevelImage.setImageResource(resource);
      }
    }

    /**
     * setTextSize(float) uses scaled pixels, so 23 here is sp. The water-leak message uses 15.
     */
    public final void showForcedStatus(String label) {
      setForcedStatus(label, 23f);
    }

    /**
     * Puts the screen into its not-connected state: a still static frame, status text and forced
     * status hidden, the not-connected text shown, and notes cleared.
     */
    public final void showPanelNotConnected() {
        setArmingForcedStatusVisible(false);
        armingStatusAnim.setContent(R.drawable.anim_static, null);
        armingStatusAnim.stopAnimation();
        setArmingStatusTextVisible(false);
        panelNotConnectedText.setVisibility(View.VISIBLE);
        setArmingForcedStatusVisible(false);
        setAlarmNotes(null);
    }

    /**
     * Each alarm method fades between two frames every 450 ms. Panic and burglary use the burglary
     * frames; safety, fire, other and water leakage use the safety frames.
     */
    public final void showPanicAlarm() {
        armingStatusAnim.setContent(R.drawable.burglary_alarm_frame1, R.drawable.burglary_alarm_frame2);
        armingStatusAnim.animate(AnimationMode.ALPHA, 450L);
        armingStatusText.setText(R.string.panic_alarm);
        setArmingForcedStatusVisible(false);
    }

    public final void showBurglaryAlarm() {
        armingStatusAnim.setContent(R.drawable.burglary_alarm_frame1, R.drawable.burglary_alarm_frame2);
        armingStatusAnim.animate(AnimationMode.ALPHA, 450L);
        armingStatusText.setText(R.string.burglary_alarm);
        setArmingForcedStatusVisible(false);
    }

    public final void showSafetyAlarm() {
        armingStatusAnim.setContent(R.drawable.safety_alarm_frame1, R.drawable.safety_alarm_frame2);
        armingStatusAnim.animate(AnimationMode.ALPHA, 450L);
        armingStatusText.setText(R.string.safety_alarm);
        setArmingForcedStatusVisible(false);
    }

    public final void showFireAlarm() {
        armingStatusAnim.setContent(R.drawable.safety_alarm_frame1, R.drawable.safety_alarm_frame2);
        armingStatusAnim.animate(AnimationMode.ALPHA, 450L);
        armingStatusText.setText(R.string.fire_alarm);
        setArmingForcedStatusVisible(false);
    }

    public final void showOtherAlarm() {
        armingStatusAnim.setContent(R.drawable.safety_alarm_frame1, R.drawable.safety_alarm_frame2);
        armingStatusAnim.animate(AnimationMode.ALPHA, 450L);
        armingStatusText.setText(R.string.other_alarm);
        setArmingForcedStatusVisible(false);
    }

    public final void showWaterLeakageAlarm() {
      armingStatusAnim.setContent(R.drawable.safety_alarm_frame1, R.drawable.safety_alarm_frame2);
      armingStatusAnim.animate(AnimationMode.ALPHA, 450L);
      // Unlike the other alarm methods, this path does not hide the forced-status line.
      armingStatusText.setText(R.string.WaterLeakageAlarm);

      String time = null;
      String room = null;
      
      if (FormatUtils.isNotEmpty(time) && FormatUtils.isNotEmpty(room)) {
        setArmingForcedStatusVisible(false);
        String alarmTemplateString = getResources().getString(R.string.WaterLeakageAlarmAtFrom);
        // MessageFormat fills {0} with room and {1} with time.
        String alarmMessage = MessageFormat.format(alarmTemplateString, new Object[] { room, time });
        setForcedStatus(alarmMessage, 15f);
      }
    }

    /**
     * Armed and disarmed states show a still image, with the forced status and buttons left
     * unchanged.
     */
    public final void showSystemArmed() {
        armingStatusAnim.setContent(R.drawable.system_armed, null);
        armingStatusAnim.stopAnimation();
        armingStatusText.setText(R.string.system_armed);
    }

    public final void showSystemDisarmed() {
        armingStatusAnim.setContent(R.drawable.system_disarmed, null);
        armingStatusAnim.stopAnimation();
        armingStatusText.setText(R.string.system_disarmed);
    }

    /**
     * enabled swaps the arming buttons and disarm layout for the on-alarm buttons and hides the
     * big call layout. For example, (true, true) makes the small button read "dismiss", and (true,
     * false) makes it read "disarm". When enabled is false, only the on-alarm buttons are hidden,
     * and updateCallBigVisibility(true) may show the big call layout.
     */
    public final void setArmingState(boolean enabled, boolean alarm) {
      if (enabled) {
        armingButtons.setVisibility(View.GONE);
        disarmLayout.setVisibility(View.GONE);
        onAlarmButtons.setVisibility(View.VISIBLE);
        if (alarm) {
          smallDisarmText.setText(getString(R.string.dismiss));
        } else {
          smallDisarmText.setText(getString(R.string.disarm));
        }
        updateCallBigVisibility(false);
      } else {
        onAlarmButtons.setVisibility(View.GONE);
        updateCallBigVisibility(true);
      }
      // the bottom call button follows telephony support only
      callLayout.setVisibility(
          AndroidUtils.hasTelephony() ? View.VISIBLE : View.GONE);
    }

    public final void setArmingForcedStatusVisible(boolean visible) {
        if (visible)
            armingForcedStatusText.setVisibility(View.VISIBLE);
        else
            armingForcedStatusText.setVisibility(View.GONE);
    }

    public final void setArmingStatusTextVisible(boolean visible) {
        if (visible)
            armingStatusText.setVisibility(View.VISIBLE);
        else
            armingStatusText.setVisibility(View.GONE);
    }

    /**
     * The arming buttons and the disarm layout are mutually exclusive: showing one hides the
     * other.
     */
    public final void setArmingButtonsVisible(boolean visible) {
        if (visible) {
            armingButtons.setVisibility(View.VISIBLE);
            disarmLayout.setVisibility(View.GONE);
        } else {
            armingButtons.setVisibility(View.GONE);
            disarmLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setVideoLayoutVisible(boolean visible) {
        videoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the icon's space is kept and neighbouring views do not
     * shift.
     */
    public final void setNoConnectionVisible(boolean visible) {
        if (visible)
            noConnectionImage.setVisibility(View.VISIBLE);
        else
            noConnectionImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Ignored while a progress dialog is showing. The alarm sound is stopped before any action
     * runs. Full, day and night arming map to modes 0, 1 and 2, and both disarm ids call the same
     * disarm.
     */
    public void armingButtonClicked(View view) {
        if (dialogManager.isProgressShowing())
            return;
        presenter.getAlarmSoundPlayer().stopAndRelease(logTag + ".armingButtonClicked");
        switch (view.getId()) {
        case R.id.full_arm:
            ((DashboardPresenter) presenter).armSystem(0);
            break;
        case R.id.day_arm:
            ((DashboardPresenter) presenter).armSystem(1);
            break;
        case R.id.night_arm:
            ((DashboardPresenter) presenter).armSystem(2);
            break;
        case R.id.disarm:
            ((DashboardPresenter) presenter).disarm();
            break;
        case R.id.video:
            ((DashboardPresenter) presenter).openWatchVideoList();
            break;
        case R.id.call:
            callButtonClicked(view);
            break;
        case R.id.small_disarm:
            ((DashboardPresenter) presenter).disarm();
            break;
        }
    }

    /**
     * Also reached from armingButtonClicked for the call id, where the progress check has already
     * passed.
     */
    public void callButtonClicked(View view) {
        if (dialogManager.isProgressShowing())
            return;
        AndroidUtils.log(Log.DEBUG, logTag, "call");
        // testCallNumber is read only in test mode and must then be non-null. An empty number falls back
        // to the dialer.
        if (AppConfig.testMode && AppConfig.testCallNumber.length() > 0) {
            presenter.callNumber(AppConfig.testCallNumber);
        } else {
            presenter.openDialer();
        }
    }

    /**
     * The flag is set before the dialog is shown, and this activity is passed as its click
     * listener, so onClick can tell the response belongs to this dialog.
     */
    public final void showDialog(String title, String msg) {
        dialogPending = true;
        dialogManager.showForceArmDialog(this, this, title, msg);
    }

    /**
     * The presenter's polling flag is cleared before status polling is stopped.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((DashboardPresenter) presenter).polling = false;
        ((DashboardPresenter) presenter).stopStatusPolling();
        armingStatusAnim.stopAnimation();
    }

    /**
     * Polling is enabled and a status refresh requested before the screen is reset to its waiting
     * state and the presenter initialized.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((DashboardPresenter) presenter).polling = true;
        ((DashboardPresenter) presenter).refreshStatus();
        resetScreen();
        ((DashboardPresenter) presenter).initialize();
    }

    /**
     * Waiting state: every status line and button group is hidden, and the indicator rotates
     * between the static and moving frames over 1500 ms.
     */
    public final void resetScreen() {
        hidePanelNotConnected();
        setArmingForcedStatusVisible(false);
        setArmingButtonsVisible(false);
        setArmingStatusTextVisible(false);
        // Not-enabled arming state: the on-alarm buttons are hidden, the big call layout may
        // appear, and the call button follows telephony support.
        setArmingState(false, false);
        setAlarmNotes(null);
        // setArmingButtonsVisible(false) made the disarm layout visible, so it is hidden again
        // here, leaving both groups hidden.
        disarmLayout.setVisibility(View.GONE);
        armingStatusAnim.setContent(R.drawable.anim_static, R.drawable.anim_moving);
        armingStatusAnim.animate(AnimationMode.ROTATE, 1500L);
    }

    /**
     * Stops the alarm sound and tells the presenter the app is going to background before the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        presenter.getAlarmSoundPlayer().stopAndRelease(logTag + ".onBackPressed");
        presenter.onAppBackgrounded();
        super.onBackPressed();
    }

    @Override
    public final void onBeforeStart() {
        armingStatusAnim.stopAnimation();
    }

    /**
     * Positive forces arming and negative cancels the dialog. Any other button only clears the
     * pending flag.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!dialogPending) {
            return;
        }
        dialogPending = false;
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            ((DashboardPresenter) presenter).armForced();
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            dialog.cancel();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String locale = getResources().getConfiguration().locale.getDisplayName();
        AndroidUtils.log(Log.DEBUG, logTag, "locale=" + locale.toString());
        setContentView(R.layout.dashboard);
        // Sets the inherited logoutOnPause flag for this screen.
        logoutOnPause = true;
        armingStatusAnim = (AnimatedImageView) findViewById(R.id.arming_status_anim);
        armingButtons = (RelativeLayout) findViewById(R.id.arming_buttons);
        onAlarmButtons = (RelativeLayout) findViewById(R.id.on_alarm_buttons);
        callBigLayout = (RelativeLayout) findViewById(R.id.callBigRelativeLayout);
        callLayout = (RelativeLayout) findViewById(R.id.callRelativeLayout);
        videoLayout = (RelativeLayout) findViewById(R.id.videoRelativeLayout);
        armingStatusText = (TextView) findViewById(R.id.arming_status_text);
        armingForcedStatusText = (TextView) findViewById(R.id.arming_forced_status_text);
        gsmReceptionImage = (ImageView) findViewById(R.id.gsm_reception);
        panelNotConnectedText = (TextView) findViewById(R.id.panel_not_connected_text);
        noConnectionImage = (ImageView) findViewById(R.id.no_connection_image);
        disarmLayout = (RelativeLayout) findViewById(R.id.disarmRelativeLayout);
        smallDisarmText = (TextView) findViewById(R.id.small_disarmTextView);
        alarmNotesText = (TextView) findViewById(R.id.alarmNotesTextView);
        powerLevelImage = (ImageView) findViewById(R.id.power_level);
        // Before any status arrives, the big call layout is shown only in test mode on a device
        // with telephony.
        updateCallBigVisibility(true); // initial state
    }

    /**
     * Replaces the GSM reception icon with the given drawable resource.
     */
    public final void setGsmReceptionIcon(int resId) {
        gsmReceptionImage.setImageResource(resId);
    }
}
