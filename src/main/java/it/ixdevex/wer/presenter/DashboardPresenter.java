/*
 * Drives the alarm dashboard. User actions such as arm, forced arm, disarm, the video list and the
 * web portal become queued commands sent through the inherited command layer, and the result
 * callbacks post Runnables through the inherited handler to update DashboardActivity. Panel status
 * is polled with a java.util.Timer: scheduleGetStatus schedules a StatusPollTimerTask that sends
 * GetStatusTask, and each GET_STATUS result, error or completion schedules the next poll 3000 ms
 * later while the public polling flag is true. User commands go through handleRequest, which stops
 * polling first, and the ARM or DISARM outcome restarts it with no delay. The latest PanelInfo is
 * cached in storage so showSystemStatus can compare the new state with the previous one and
 * refreshStatus can redraw without a request.
 */
package it.ixdevex.wer.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.QueuedCommand;
import it.ixdevex.wer.comlayer.ErrorCode;
import it.ixdevex.wer.comlayer.TaskType;
import it.ixdevex.wer.d.model.PanelState;
import it.ixdevex.wer.d.model.IntPair;
import it.ixdevex.wer.d.model.PanelInfo;
import it.ixdevex.wer.d.task.ArmTask;
import it.ixdevex.wer.d.task.DisarmTask;
import it.ixdevex.wer.d.task.GetDevicesTask;
import it.ixdevex.wer.d.task.GetUserDefaultsTask;
import it.ixdevex.wer.d.task.SetPushTokenRequest;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.device.User;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.EulaDialog;
import it.ixdevex.wer.view.activity.DashboardActivity;
import it.ixdevex.wer.view.activity.HistoryActivity;

import java.util.ArrayList;
import java.util.Timer;

public final class DashboardPresenter extends BasePresenter {

    public DashboardPresenter(DashboardActivity activity) {
        super(activity.getApplication(), activity);
        // armMode -1 marks that armSystem has not been called yet, which armForced checks; polling
        // starts false, so no poll is scheduled until something sets it true.
        this.armMode = -1;
        this.polling = false;
    }

    @Override
    public final void onResult(TaskType command, Object result) {
        super.onResult(command, result);
        // A user without auto-login is shown the web portal terms dialog; the menu is invalidated
        // only on Honeycomb or newer and only when the user's isSelectedEnabled is true.
        if (command == TaskType.GET_USER_DEFAULTS) {
            if (!SessionManager.getInstance().getUser().isAutoLogin()) {
                this.handler.post(new OpenWebPortalTask(this));
            }
            if (SessionManager.getInstance().getUser().isSelectedEnabled() && AndroidUtils.isHoneycombOrNewer()) {
                this.handler.post(new InvalidateMenuTask(this));
            }
        } else if (command == TaskType.SET_PUSH_TOKEN) {
            // A successful token upload clears both flags, so initialize will not send it again; a
            // logout that was waiting for this upload now runs.
            this.mStorageUtil.putPreference("SEND_REGISTRATION_TO_SERVER", Boolean.valueOf(false));
            this.mStorageUtil.putPreference("SEND_BLANK_ID", Boolean.valueOf(false));
            this.handler.post(new DismissProgressTask(this));
            if (this.logoutPending) {
                this.logoutPending = false;
                this.logout();
            }
        } else if (command == TaskType.ARM) {
            this.handler.post(new ArmSuccessTask(this));
        } else if (command == TaskType.DISARM) {
            this.handler.post(new DisarmSuccessTask(this));
        } else if (command == TaskType.GET_STATUS) {
            // The previous status is read before the new one is stored, so StatusReceivedTask
            // receives both and can compare their alarm states.
            PanelInfo previous = this.mStorageUtil.getPanelInfo();
            PanelInfo current = (PanelInfo) result;
            this.mStorageUtil.setPanelInfo(current);
            this.handler.post(new StatusReceivedTask(this, current, previous, command));
        }
        // Every result passes through here, including commands not listed above, but updatePolling
        // acts only on ARM, DISARM and GET_STATUS.
        this.updatePolling(command);
    }

    @Override
    public final void onResultError(TaskType command, Object result, ErrorCode errorCode) {
        super.onResultError(command, result, errorCode);
        if (command == TaskType.ARM) {
            // For ARM the result is the list of devices that blocked arming; only the open,
            // tampered and connection-lost codes show it, and other codes just reschedule polling.
            ArrayList devices = (ArrayList) result;
            if (errorCode == ErrorCode.ARM_FAILED_OPEN_DEVICE || errorCode == ErrorCode.ARM_FAILED_TAMPERED_DEVICE || errorCode == ErrorCode.ARM_FAILED_DEVICE_CONNECTION_LOST) {
                this.handler.post(new ArmingFailedTask(this, devices, errorCode));
            }
        }
        this.updatePolling(command);
    }

    // Lists the devices that blocked arming, one line per fault kind.
    String buildDevicesMessage(ArrayList list) {
        String message;
        // A null list yields an empty string, and so does an empty list, because no section gets
        // added.
        if (list == null) {
            message = "";
        } else {
            StringBuffer tampered = new StringBuffer();
            StringBuffer openZones = new StringBuffer();
            StringBuffer connectionLost = new StringBuffer();
            // Each flag is checked on its own, so one device can appear under several headings; a
            // comma goes between names, never before the first.
            for (PanelState device : (ArrayList<PanelState>) list) {
                if (device.isTampered()) {
                    if (tampered.length() > 0) {
                        tampered.append(", ");
                    }
                    tampered.append(device.getLabel());
                }
                if (device.isOpen()) {
                    if (openZones.length() > 0) {
                        openZones.append(", ");
                    }
                    openZones.append(device.getLabel());
                }
                if (device.isSupervisionLost()) {
                    if (connectionLost.length() > 0) {
                        connectionLost.append(", ");
                    }
                    connectionLost.append(device.getLabel());
                }
            }
            // Sections are added in a fixed order (tamper, open zone, connection lost), each
            // starting with a newline. Example: A tampered and open, B open gives "\n<tamper>:
            // A\n<openzone>: A, B".
            StringBuffer result = new StringBuffer("");
            if (tampered.length() > 0) {
                result.append(String.format("\n%s: %s", this.activity.getResources().getString(R.string.message_devices_tamper),
                        tampered));
            }
            if (openZones.length() > 0) {
                result.append(String.format("\n%s: %s",
                        this.activity.getResources().getString(R.string.message_devices_openzone), openZones));
            }
            if (connectionLost.length() > 0) {
                result.append(String.format("\n%s: %s",
                        this.activity.getResources().getString(R.string.message_devices_conlost), connectionLost));
            }
            message = result.toString();
        }
        return message;
    }

    @Override
    public final void onError(TaskType command, ErrorCode errorCode) {
        super.onError(command, errorCode);
        if (command == TaskType.SET_PUSH_TOKEN) {
            // A failed token upload sets this flag, so the next initialize sends
            // SetPushTokenRequest again.
            this.mStorageUtil.putPreference("SEND_REGISTRATION_TO_SERVER", Boolean.valueOf(true));
            if (this.logoutPending) {
                this.mStorageUtil.putPreference("SEND_REGISTRATION_TO_SERVER", Boolean.valueOf(true));
                // On a pending logout, queued requests are dropped and the blank token is sent
                // again.
                this.cancelRequests();
                this.clearPushToken();
            }
        } else if (command == TaskType.GET_STATUS) {
            // Status errors change the dashboard only for these two codes; any other code just
            // reschedules the next poll below.
            if (errorCode == ErrorCode.PANEL_NOT_CONNECTED) {
                this.handler.post(new StatusPanelNotConnectedTask(this));
            } else if (errorCode == ErrorCode.NO_CONNECTION) {
                this.handler.post(new StatusNoConnectionTask(this));
            }
        } else if (errorCode == ErrorCode.PANEL_NOT_CONNECTED) {
            this.handler.post(new ErrorDisplayTask(this));
        } else if (command == TaskType.ARM) {
            if (errorCode == ErrorCode.NO_DEVICES) {
                this.handler.post(new NoDevicesArmTask(this));
            } else {
                this.handler.post(new ArmErrorTask(this));
            }
        } else if (command == TaskType.DISARM) {
            this.handler.post(new DisarmErrorTask(this));
        }
        // Errors reschedule too, so a failed ARM or DISARM still restarts the polling that
        // handleRequest stopped.
        this.updatePolling(command);
    }

    @Override
    public final void onFailure(TaskType command, ErrorCode errorCode) {
        // The command layer is stopped before the base handling runs; unlike the other callbacks
        // this one never calls updatePolling, so no new poll is scheduled from here.
        this.comLayer.stop();
        super.onFailure(command, errorCode);
    }

    @Override
    public final void onComplete(TaskType command) {
        super.onComplete(command);
        // Completion also reschedules; because scheduleGetStatus cancels the old timer each time,
        // several callbacks for one command still leave a single pending poll.
        this.updatePolling(command);
    }

    public final void openWatchVideoList() {
        // Both boolean extras are set true; FLAG_ACTIVITY_SINGLE_TOP makes Android reuse a
        // HistoryActivity already at the top of the task instead of stacking a new one.
        Intent intent = new Intent(this.activity, HistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isWatchVideoList", true);
        bundle.putBoolean("isStartActivityDelayed", true);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.activity.startActivityNoHistory(intent);
    }

    public final void armForced() {
        // Repeats the mode of the last armSystem call; with armMode -1 nothing is sent. The
        // IntPair's first value is 1 here, where armSystem passes 0.
        if (this.armMode != -1) {
            this.activity.getDialogManager().showLoading(this.activity, this.activity.getResources().getString(R.string.armning_forced));
            this.handleRequest(new ArmTask(this, new IntPair(1, this.armMode)));
        }
    }

    private void handleRequest(QueuedCommand task) {
        // Any non-status command first cancels the poll timer and queued GET_STATUS tasks; for ARM
        // and DISARM, the outcome callbacks restart polling through updatePolling.
        if (task.getType() != TaskType.GET_STATUS) {
            this.stopStatusPolling();
        }
        this.sendRequest(task);
    }

    public final void armSystem(int mode) {
        // Modes 1 and 2 get the day and night loading text and any other mode the general one; the
        // mode is stored before sending so armForced and NoDevicesArmTask can reuse it.
        if (mode == 1) {
            this.activity.getDialogManager().showLoading(this.activity, this.activity.getResources().getString(R.string.day_arm));
        } else if (mode == 2) {
            this.activity.getDialogManager().showLoading(this.activity, this.activity.getResources().getString(R.string.night_arm));
        } else {
            this.activity.getDialogManager().showLoading(this.activity, this.activity.getResources().getString(R.string.armning));
        }
        this.armMode = mode;
        this.handleRequest(new ArmTask(this, new IntPair(0, this.armMode)));
    }

    public final void disarm() {
        this.activity.getDialogManager().showLoading(this.activity, this.activity.getResources().getString(R.string.disarming));
        // The stored user goes with the disarm request; polling stops in handleRequest and resumes
        // on the DISARM outcome.
        this.handleRequest(new DisarmTask(this, this.mStorageUtil.getUser()));
    }

    public final void openWebPortal() {
        User user = SessionManager.getInstance().getUser();
        // The URL is plain concatenation, so no separator is inserted between the user's website
        // and the fixed path.
        EulaDialog eulaControl = new EulaDialog(this.activity, user.getWebsite() + "myhome/clientbin/wertandcmarch11.htm");

        eulaControl.setAgreeListener(new AcceptTermsClickListener(this));
        eulaControl.setCancelListener(new DeclineTermsClickListener(this));
        eulaControl.show();
    }

    public final void refreshStatus() {
        // Redraws from the cached status only, passing null prev and type, so showSystemStatus
        // skips the reception icon, alarm notes, alert sound and device refresh; with nothing
        // cached it does nothing.
        PanelInfo status = this.mStorageUtil.getPanelInfo();
        if (status != null) {
            this.showSystemStatus(status, null, null);
        }
    }

    /**
     * Cancels the poll timer and the queued GET_STATUS tasks.
     */
    public final void stopStatusPolling() {
        if (this.statusTimer != null) {
            this.statusTimer.cancel();
            this.statusTimer = null;
        }
        // Timer.cancel does not recall a GetStatusTask already queued by a timer that fired, so
        // queued GET_STATUS tasks are cancelled in the command layer as well.
        this.comLayer.cancelTasks(TaskType.GET_STATUS);
    }

    private void updatePolling(TaskType command) {
        // ARM and DISARM outcomes poll again at once, a GET_STATUS outcome waits 3000 ms, and
        // other commands leave the schedule unchanged.
        switch (command) {
            case ARM:
            case DISARM:
                this.scheduleGetStatus(false);
                return;
            case GET_STATUS:
                this.scheduleGetStatus(true);
                return;
            default:
                return;
        }
    }

    private void scheduleGetStatus(boolean delayed) {
        // With polling false nothing is scheduled and only a debug line is logged; polling resumes
        // only when a later call here finds the flag true.
        if (this.polling) {
            // A cancelled java.util.Timer cannot schedule again, so a new Timer is created each
            // time; cancelling the old one first drops its pending poll, so this timer holds at
            // most one.
            if (this.statusTimer != null) {
                this.statusTimer.cancel();
            }
            this.statusTimer = new Timer();
            // The TimerTask runs on the Timer's own background thread, where it only queues a
            // request.
            this.statusTimer.schedule(new StatusPollTimerTask(this), delayed ? 3000 : 0);
            return;
        }
        Log.d(this.tag, "Stopping addGetStatusNetworkTask");
    }

    /**
     * status must be non-null, while prev and type may be null, as refreshStatus passes them.
     */
    public final void showSystemStatus(PanelInfo status, PanelInfo prev, TaskType type) {
        ((DashboardActivity) this.activity).hidePanelNotConnected();
        ((DashboardActivity) this.activity).setArmingStatusTextVisible(true);
        ((DashboardActivity) this.activity).setVideoLayoutVisible(true);
        ((DashboardActivity) this.activity).setPowerLevel(status.getBattery().getIcon());
        // State 0 is the only state that shows no alarm screen: the alarm sound is stopped and the
        // partition value chooses between the armed and disarmed views.
        if (status.getBattery().getAlarmState() == 0) {
            ((DashboardActivity) this.activity).setArmingState(false, false);
            this.alarmSoundPlayer.stopAndRelease(this.tag + ".handleSystemStatus");
            // Partition -1 or 3 shows the disarmed view with the arming buttons; any other value
            // shows the armed view and hides the buttons.
            if (status.getBattery().getPartition() == -1 || status.getBattery().getPartition() == 3) {
                ((DashboardActivity) this.activity).showSystemDisarmed();
                ((DashboardActivity) this.activity).setArmingButtonsVisible(true);
            } else {
                ((DashboardActivity) this.activity).setArmingButtonsVisible(false);
                ((DashboardActivity) this.activity).showSystemArmed();
            }
            // Arm type 1 or 2 picks the day or night label and frame, and forced state 1 adds the
            // forced label, with a space only if a label is already there. Example: type 2 with
            // forced 1 gives "(<night> <forced>)"; type 0 with forced 0 gives "()", which stays
            // hidden because the label is empty.
            String armLabel = "";
            if (status.getBattery().getArmType() == 1) {
                armLabel = this.activity.getResources().getString(R.string.day_arm);
                ((DashboardActivity) this.activity).showAnimationFrame(R.drawable.system_armed_day);
            } else if (status.getBattery().getArmType() == 2) {
                armLabel = this.activity.getResources().getString(R.string.night_arm);
                ((DashboardActivity) this.activity).showAnimationFrame(R.drawable.system_armed_night);
            }
            if (status.getBattery().getArmForcedState() == 1) {
                armLabel = armLabel + (armLabel.length() > 0 ? " " : "") + this.activity.getResources().getString(R.string.forced_arm);
            }
            ((DashboardActivity) this.activity).showForcedStatus("(" + armLabel + ")");
            ((DashboardActivity) this.activity).setArmingForcedStatusVisible(armLabel.length() > 0);
            this.touchActivity();
        } else if (status.getBattery().getAlarmState() == 1) {
            ((DashboardActivity) this.activity).setArmingForcedStatusVisible(false);
            // States 1 to 6 each show their own alarm screen. States 3 to 6 pass true as the
            // second arming-state flag and hide the video layout, while states 1 and 2 do not;
            // only state 1 hides the forced status. Any other value leaves this area untouched.
            this.handleStatusChanged(prev);
            ((DashboardActivity) this.activity).setArmingState(true, false);
            ((DashboardActivity) this.activity).showBurglaryAlarm();
        } else if (status.getBattery().getAlarmState() == 2) {
            this.handleStatusChanged(prev);
            ((DashboardActivity) this.activity).setArmingState(true, false);
            ((DashboardActivity) this.activity).showPanicAlarm();
        } else if (status.getBattery().getAlarmState() == 3) {
            this.handleStatusChanged(prev);
            ((DashboardActivity) this.activity).setArmingState(true, true);
            ((DashboardActivity) this.activity).showWaterLeakageAlarm();
            ((DashboardActivity) this.activity).setVideoLayoutVisible(false);
        } else if (status.getBattery().getAlarmState() == 4) {
            this.handleStatusChanged(prev);
            ((DashboardActivity) this.activity).setArmingState(true, true);
            ((DashboardActivity) this.activity).showFireAlarm();
            ((DashboardActivity) this.activity).setVideoLayoutVisible(false);
        } else if (status.getBattery().getAlarmState() == 5) {
            this.handleStatusChanged(prev);
            ((DashboardActivity) this.activity).setArmingState(true, true);
            ((DashboardActivity) this.activity).showSafetyAlarm();
            ((DashboardActivity) this.activity).setVideoLayoutVisible(false);
        } else if (status.getBattery().getAlarmState() == 6) {
            this.handleStatusChanged(prev);
            ((DashboardActivity) this.activity).setArmingState(true, true);
            ((DashboardActivity) this.activity).showOtherAlarm();
            ((DashboardActivity) this.activity).setVideoLayoutVisible(false);
        }
        // The reception icon and alarm notes change only for poll results; -1 shows the no-SIM
        // icon, 0 to 5 the matching bar icon, and any other value keeps the current icon.
        if (type != null && type == TaskType.GET_STATUS) {
            switch (status.getBattery().getReceptionLevel()) {
                case -1:
                    ((DashboardActivity) this.activity).setGsmReceptionIcon(R.drawable.no_sim_icon);
                    break;
                case 0:
                    ((DashboardActivity) this.activity).setGsmReceptionIcon(R.drawable.gsm0);
                    break;
                case 1:
                    ((DashboardActivity) this.activity).setGsmReceptionIcon(R.drawable.gsm1);
                    break;
                case 2:
                    ((DashboardActivity) this.activity).setGsmReceptionIcon(R.drawable.gsm2);
                    break;
                case 3:
                    ((DashboardActivity) this.activity).setGsmReceptionIcon(R.drawable.gsm3);
                    break;
                case 4:
                    ((DashboardActivity) this.activity).setGsmReceptionIcon(R.drawable.gsm4);
                    break;
                case 5:
                    ((DashboardActivity) this.activity).setGsmReceptionIcon(R.drawable.gsm5);
                    break;
            }
            ((DashboardActivity) this.activity).setAlarmNotes(status.getBattery());
        }
        // When the alarm state differs from the previous status, the device list is requested
        // again through sendRequest, which does not stop polling.
        if (prev != null && prev.getBattery().getAlarmState() != status.getBattery().getAlarmState()) {
            this.sendRequest(new GetDevicesTask(this, null));
        }
    }

    private void handleStatusChanged(PanelInfo status) {
        // The argument is the previous status. A null prev (first poll or refresh) or a prev
        // already in an alarm state plays nothing, so the alert sounds only on a change from state
        // 0 into an alarm.
        if (status != null && status.getBattery().getAlarmState() == 0) {
            this.alarmSoundPlayer.playAlertSound();
        }
    }

    public final void sendRequest(QueuedCommand task) {
        // Sends straight to the command layer without stopping polling; polls and the device
        // refresh use this, while user actions go through handleRequest.
        this.comLayer.sendCommand(task);
    }

    public final void initialize() {
        // First starts polling at once if the flag is set, then loads user defaults, then resends
        // the push token if the stored flag is true, as onError leaves it after a failed upload.
        this.scheduleGetStatus(false);
        this.sendRequest(new GetUserDefaultsTask(this, SessionManager.getInstance().getUser()));
        if (this.mStorageUtil.getPreferences().getBoolean("SEND_REGISTRATION_TO_SERVER", false)) {
            this.sendRequest(new SetPushTokenRequest(this));
        }
    }

    /**
     * Current poll timer; null before the first schedule and after stopStatusPolling.
     */
    private Timer statusTimer;
    /**
     * Gate read by scheduleGetStatus; it is false from the constructor, so it must be set true
     * elsewhere for any poll to be scheduled.
     */
    public boolean polling;
    /**
     * Last mode passed to armSystem, or -1 before any call; read by armForced and
     * NoDevicesArmTask.
     */
    int armMode;
}
